/*
 * Handles one XACML authorization decision query carried in a SOAP body, and answers it with a
 * signed SAML response. setSoapBody parses the query, checks its signature, destination, issue
 * instant and version, and stores its options, request and policies in fields. process then merges
 * those policies, or a default policy file when the query carries none, into one policy set. It
 * has the configured PDP decide the request and wraps the decision in a signed assertion and
 * response. Call the constructor, then setSoapBody, then process, then read getResponse or
 * getPdpResponse.
 */
package com.lanbelor.remotepdp;

import com.lanbelor.saml.SAML2Utils;
import com.lanbelor.saml.issuer.SAMLResponseBuilder;
import com.lanbelor.saml.issuer.XUASignedTokenIssuer;
import com.lanbelor.saml.sign.validators.DefaultSignatureValidator;
import com.lanbelor.saml.signer.DefaultSAMLSigner;
import com.lanbelor.saml.signer.GeneralSAMLException;
import com.lanbelor.xacml.pep.EnforcePolicy;
import com.lanbelor.xacml.pep.EnforcePolicyException;
import com.lanbelor.xacml.pep.EnforcePolicyHerasaf;
import com.lanbelor.xacml.pep.EnforcePolicySunXACML;
import com.lanbelor.xacml.utils.PolicyUtils;
import com.lanbelor.xacml.utils.XACMLAuthorizationResponse;
import com.lanbelor.xacml.utils.XACMLUtilsException;
import com.lanbelor.xml.reader.XmlReader;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;
import com.melvitro.archive.log.ArchiveLogMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPBody;

import org.joda.time.DateTime;
import org.opensaml.common.SAMLVersion;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.Response;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResponseType;
import org.opensaml.xacml.policy.PolicySetType;
import org.opensaml.xacml.policy.PolicyType;
import org.opensaml.xacml.profile.saml.XACMLAuthzDecisionQueryType;
import org.opensaml.xacml.profile.saml.XACMLAuthzDecisionStatementType;
import org.opensaml.xml.signature.KeyInfo;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.SignatureException;
import org.opensaml.xml.validation.ValidationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ProcessAuthzQuery {

	private ServerXUAConfiguration conf;
	private ArchiveLogMessage l;
	/**
	 * These three flags default to true and are overwritten only when the query carries the
	 * matching attribute.
	 */
	private Boolean combinePolicies=true;
	private Boolean inputContextOnly=true;
	private String destination;
	private String request_id;
	private Boolean return_context=true;
	private DateTime issue_instant;
	private RequestType request;
	private List<PolicyType> policies;
	private List<PolicySetType> policySets;
	
	
	/**
	 * Raw XACML response element returned by the PDP, kept apart from the signed SAML response in
	 * the next field.
	 */
	private Element pdpResponse;
	private Element response;

	private XACMLAuthzDecisionQueryType xacmlQuery;
	
	
	public Element getPdpResponse(){
		return pdpResponse;
	}
	
	/**
	 * Both arguments are required because every other method reads the configuration and logs
	 * through the logger.
	 */
	public ProcessAuthzQuery(ServerXUAConfiguration conf,ArchiveLogMessage l) throws RemotePDPException{
		if (conf==null){
			throw new RemotePDPException("No configuration passed to the ProcessAtuhzQuery");
		}
		this.conf=conf;
		if (l==null){
			throw new RemotePDPException("No logger passed");
		}
		this.l=l;
	}
	
	public void setSoapBody(SOAPBody soapBody) throws GeneralSAMLException,SignatureException,RemotePDPException {
		try {
			if (soapBody==null){
				throw new RemotePDPException("No SoapBody passed");
			}
			l.addFinest("Obtaining the children elements");
			Element children=null;
			
			try {
				// The first XACMLAuthzDecisionQuery in the protocol namespace is searched for in
				// the whole reworked owner document, not only inside the body element.
				Document newdoc=PolicyUtils.workaround(soapBody.getOwnerDocument());
				children = (Element) newdoc.getElementsByTagNameNS("urn:oasis:names:tc:xacml:2.0:profile:saml2.0:v2:schema:protocol", "XACMLAuthzDecisionQuery").item(0);
			} catch (XACMLUtilsException e1) {
				throw new RemotePDPException(e1);
			}
			
			if (children==null){
				throw new RemotePDPException("No children found in the soap body");
			}
			
			try{
				xacmlQuery = (XACMLAuthzDecisionQueryType) SAML2Utils.fromElement(children);
				
				// Schema and spec validation run only when the configuration enables them; the
				// signature check below always runs.
				if (conf.isValidate_schema_in()){
					SAML2Utils.validateSchema(xacmlQuery);
					SAML2Utils.validateSpec(xacmlQuery);
				}
				
				l.addFinest("Checking the signature value");
				if (xacmlQuery.getSignature()==null){
					throw new RemotePDPException("The request is not signed");
				}
				DefaultSignatureValidator validator = new DefaultSignatureValidator(l);
				// The signature must verify against the configured trusted certificates, otherwise
				// the validator fails and the outer catch handles it.
				validator.validate(xacmlQuery.getSignature(), conf.getVal_trusted_certs());
				
				//TODO: Implement combine policies
				if (xacmlQuery.isCombinePolicies()!=null){
					this.combinePolicies=xacmlQuery.isCombinePolicies();
					l.addFinest("combinePolicies"+this.combinePolicies);
				}
				//TODO:Implement InputContextOnly
				if (xacmlQuery.isInputContextOnly()!=null){
					this.inputContextOnly=xacmlQuery.isInputContextOnly();
					l.addFinest("inputContextOnly"+this.inputContextOnly);
				}
				
				if (xacmlQuery.getDestination()!=null){
					destination=xacmlQuery.getDestination();
					l.addFinest("destination"+destination);
					// A Destination, when present, must equal the configured PDP URI exactly; a
					// query without one is accepted.
					if (!destination.equals(conf.getPdp_uri())){
						throw new RemotePDPException(destination +" is different than "+conf.getPdp_uri());
					}
				}
				
				if (xacmlQuery.getID()!=null){
					request_id=xacmlQuery.getID();
					l.addFinest("Request_id: "+request_id);
				}
				
				if (xacmlQuery.isReturnContext()!=null){
					return_context=xacmlQuery.isReturnContext();
					l.addFinest("Return context: "+return_context);
				}
				
				if (xacmlQuery.getIssueInstant()!=null){
					this.issue_instant=xacmlQuery.getIssueInstant();
					// The issue instant is compared with the current local time; a later instant
					// rejects the query.
					if (issue_instant.isAfter(new DateTime())){
						throw new GeneralSAMLException("Query issued in the future");
					}
				}
				
				if (!xacmlQuery.getVersion().equals(SAMLVersion.VERSION_20)){
					// The VersionMismatch URN is passed as the error message, so createResponse
					// gives Responder status with that URN as its text.
					createResponse(null, xacmlQuery.getIssuer().getValue(), xacmlQuery.getID(),"urn:oasis:names:tc:SAML:2.0:status:VersionMismatch");
					return;
				}
				
				
				
				
				Issuer issuer=xacmlQuery.getIssuer();
				if (issuer==null){
					throw new GeneralSAMLException("No issuer was found");
				}
				l.addFinest("NOT Checking if the issuer of this assertion is trusted");
				
				
				request = xacmlQuery.getRequest();
				if (request==null){
					throw new GeneralSAMLException("No request found in the assertion");
				}
				
				policies=xacmlQuery.getPolicies();
				policySets=xacmlQuery.getPolicySets();
				
				if (policies!=null)
					l.addFinest("Got policies: "+policies.size());
				if (policySets!=null)
					l.addFinest("Got policySets: "+policySets.size());
				else
					l.addFinest("Policies: "+policies.size()+ " policySets: none");
			} catch (GeneralSAMLException e){
				// Both exception kinds are rewrapped as RemotePDPException, which the outer catch
				// below then receives like any other failure.
				l.addError("Invalid BODY: "+e.getMessage(), e);
				throw new RemotePDPException("Invalid XACML AuthzDecision Query: "+e.getMessage(),e);
			} catch (ValidationException e) {
				l.addError("Invalid BODY: "+e.getMessage(), e); 
				throw new RemotePDPException("Invalid XACML AuthzDecision Query: "+e.getMessage(),e);
			}
		}catch (Throwable e){
			//Upps, something got wrong, try to return something meaningfull
			if (xacmlQuery==null || xacmlQuery.getIssuer()==null){//We don't know more so return the error
				// Only when the query and its issuer were parsed can a reply be addressed, so
				// earlier failures are thrown to the caller.
				throw new RemotePDPException(e);
			}
			// The failure is answered with a signed Responder response carrying the message, and
			// nothing is thrown.
			createResponse(null, xacmlQuery.getIssuer().getValue(), xacmlQuery.getID(), e.getMessage());
		}
	}
	
	/**
	 * Builds and signs the SAML response, storing it in the response field. A non-null errorMsg
	 * gives status Responder, otherwise Success. For example, a null message with one assertion
	 * yields a Success response holding that assertion.
	 */
	private void createResponse(Assertion[] authzDecision,String oldIssuer,String oldId, String errorMsg) throws GeneralSAMLException, SignatureException{
		l.addFinest("Creating a response.");
		String statusCode=null;
		
		if (errorMsg!=null){
			l.addError("ErrorMsg: "+errorMsg);
			statusCode="urn:oasis:names:tc:SAML:2.0:status:Responder";
		} else {
			statusCode="urn:oasis:names:tc:SAML:2.0:status:Success";
		}
		
		// The reply has to name the original query's issuer and ID, so it cannot be built without
		// them.
		if (oldIssuer==null || oldId==null){
			throw new IllegalStateException("No issuer or old ID found");
		}
		
		SAMLResponseBuilder responseBuilder=new SAMLResponseBuilder();
		Response res=responseBuilder.buildUnsignedResponse(authzDecision, oldIssuer, oldId, conf.getIssue_uri(), statusCode, errorMsg,l);
		//Sign the response
		DefaultSAMLSigner signer=new DefaultSAMLSigner(l);
		//Generate the keyInfo
		KeyInfo ki=signer.generateKeyInfo(conf.getIssuer_certificate());
		// The signature is attached to the response before signAndConvert, which signs it and
		// returns the DOM element.
		Signature sign=signer.generateSignature(ki, conf.getIssuer_certificate(), conf.getIssuer_signing_key());
		res.setSignature(sign);
		
		this.response=signer.signAndConvert(res,sign);
	}

	/**
	 * Depends on setSoapBody having filled the policy and policy set lists and the request. Plain
	 * policies go into the merged list before policy sets.
	 */
	public void process() throws GeneralSAMLException, XACMLUtilsException, ParserConfigurationException, EnforcePolicyException, RemotePDPException, SignatureException, FileNotFoundException, SAXException, IOException {
		int policyCount=this.policies.size();
		int policySetCount=this.policySets.size();
		List<Element> li=new LinkedList<Element>();
		for (int i=0;i<policyCount;i++){
			li.add(SAML2Utils.toElement(this.policies.get(i)));
		}
		for (int i=0;i<policySetCount;i++){
			li.add(SAML2Utils.toElement(this.policySets.get(i)));
		}
	
		
		if (!inputContextOnly){
			l.addFinest("To implement, how to relocate new policies");
		}
		
		l.addFinest("Created a policy array, now creating the policy set. Policy Array: "+li.size());
		PolicyUtils pu=new PolicyUtils(l);
		
		// A query with no policies and no policy sets is evaluated against the policy file read
		// from this path, relative to the working directory.
		if (policyCount==0 && policySetCount==0){
			l.addFinest("Creating a default policy");
			

			XmlReader xmlReader=new XmlReader();
			Document policy=xmlReader.read(new File("spiritCfg/proxy/policies/ser.xml"));
			li.add(policy.getDocumentElement());
		
		}
		//The policy set gets a fake ID and the configured default combining algorithm
		Document policyElement=pu.createPolicySet(li, "FakeID",conf.getDefaultPolicyCombiningAlgorithm());
		
		l.addFinest("Created the policy set");
		//Now enforce the policy using the PDP.
		EnforcePolicy o=null;
		// The PDP is picked by exact, case-sensitive match on the configured name, and any other
		// name fails below.
		if (this.conf.getPdpImplementation().equals("Herasaf")){
			l.addFinest("Using Herasaf");
			o=new EnforcePolicyHerasaf();
		}
		
		if (this.conf.getPdpImplementation().equals("SunXACML")){
			l.addFinest("Using SunXACML");
			o=new EnforcePolicySunXACML();
		}
		if (o==null){
			throw new RemotePDPException("Unknown PDP implementation: "+this.conf.getPdpImplementation());
		}
		Element requestElement=SAML2Utils.toElement(this.request);
		o.decide(policyElement.getDocumentElement(), requestElement);
		Element resp=o.getResponse();
		// The raw decision is stored before the assertion is built, so getPdpResponse still
		// returns it if createAuthzDecision fails.
		pdpResponse=resp;
		//Now we have a response from the PDP, so create the assertion holding the AuthzDecisionStatement.
		if (this.return_context){
			//Create the authorizationDecision
			//Create with context
			createAuthzDecision(resp,requestElement);
		} else {
			//Create without context
			createAuthzDecision(resp, null);
		}
	}

	/**
	 * Builds an assertion valid from now for the configured lifetime in minutes, so a lifetime of
	 * 5 makes it expire five minutes after creation. It holds the decision statement, and the
	 * request too when req is not null. The assertion is then passed to createResponse with
	 * Success status, replying to the stored query.
	 */
	private void createAuthzDecision(Element resp, Element req) throws RemotePDPException, GeneralSAMLException, XACMLUtilsException, SignatureException {
		if (resp==null)
			throw new RemotePDPException("No decision obtained");
		
		//To get a decision we need issueInstant,ID,Issuer,ResponseType and queryType.
		XUASignedTokenIssuer issuer=new XUASignedTokenIssuer(l);
		
		Assertion ass=issuer.createAssertion();
		ass.setConditions(issuer.createCondition(new DateTime(), new DateTime().plusMinutes(conf.getAssertion_lifetime()), null));//create conditions
		ass.setIssueInstant(new DateTime());
		// The underscore prefix keeps the ID a valid XML ID, since a UUID may begin with a digit.
		ass.setID("_"+UUID.randomUUID().toString());
		ass.setIssuer(issuer.createIssuer(conf.getIssue_uri(), null));
		 
		
		// The PDP's response document is run through the same workaround as the incoming query
		// before being unmarshalled.
		ResponseType rt = (ResponseType)SAML2Utils.fromElement(PolicyUtils.workaround(resp.getOwnerDocument()).getDocumentElement());
		
		RequestType reqt=null;
		if (req!=null)
			reqt =(RequestType) SAML2Utils.fromElement(req);
		
		XACMLAuthorizationResponse xar=new XACMLAuthorizationResponse(l);
		XACMLAuthzDecisionStatementType stmt=null;
		if (req==null){
			stmt=xar.createStatement(rt, null);	
		} else {
			stmt=xar.createStatement(rt, reqt);
		}
		ass.getStatements().add(stmt);
		//Now create the response containing the assertion.

		createResponse(new Assertion[]{ass},this.xacmlQuery.getIssuer().getValue(),this.xacmlQuery.getID(),null);
		
	}
	
	/**
	 * Holds the signed response from the last createResponse call, or null if none has been built
	 * yet.
	 */
	public Element getResponse() throws RemotePDPException{
		return response;
	}

}
