package com.lanbelor.policyrepository;

import com.lanbelor.policyrepository.messages.PolicyRetrieverByPolicyID;
import com.lanbelor.policyrepository.messages.PolicyRetrieverByPolicySetID;
import com.lanbelor.saml.SAML2Utils;
import com.lanbelor.saml.WSTrustConstants;
import com.lanbelor.saml.issuer.SAMLResponseBuilder;
import com.lanbelor.saml.sign.validators.DefaultSignatureValidator;
import com.lanbelor.saml.signer.DefaultSAMLSigner;
import com.lanbelor.saml.signer.GeneralSAMLException;
import com.lanbelor.saml.validators.DefaultSAMLAssertionValidator;
import com.lanbelor.security.soap.SoapSecurity;
import com.lanbelor.wstrust13.ObjectFactory;
import com.lanbelor.wstrust13.RequestSecurityTokenResponseCollectionType;
import com.lanbelor.wstrust13.RequestSecurityTokenResponseType;
import com.lanbelor.wstrust13.RequestSecurityTokenType;
import com.lanbelor.xacml.utils.XACMLPolicyStatement;
import com.lanbelor.xacml.utils.XACMLUtilsException;
import com.lanbelor.xml.writer.XmlSerializer;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;
import com.melvitro.archive.log.ArchiveLogMessage;
import com.melvitro.archive.log.transaction.TransactionTimer;
import com.melvitro.cfg.ConfigProps;
import com.melvitro.dto.base.DTOBaseHandle;
import com.melvitro.dto.base.DtoGroupUtil;
import com.melvitro.dto.base.connect.DtoConnect;
import com.melvitro.dto.base.connect.DtoSqlFetcher;
import com.melvitro.dto.base.creator.DtoGroupCreatorFac;
import com.melvitro.dto.creator.DtoCreatorFacIDP;
import com.melvitro.dto.filter.Filter;
import com.melvitro.dto.filter.FilterElement;
import com.melvitro.dto.filter.FilterValue;
import com.melvitro.dto.pki.PRDto;
import com.melvitro.dto.pki.PRDtoHandle;
import com.melvitro.log.audittrail.AuditTrailException;
import com.melvitro.log.audittrail2.PolicyDeleted;
import com.melvitro.log.audittrail2.PolicySubmitted;
import com.melvitro.log.audittrail2.PolicyUpdated;
import com.melvitro.log.base.ActiveParticipant;
import com.melvitro.log.base.AuditMessage2;
import com.melvitro.log.base.ParticipantObject;
import com.melvitro.log.tables.AuditSourceType;
import com.melvitro.log.tables.ParticipantObjectIDType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPMessage;

import org.joda.time.DateTime;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Response;
import org.opensaml.saml2.core.Statement;
import org.opensaml.xacml.policy.IdReferenceType;
import org.opensaml.xacml.policy.PolicySetType;
import org.opensaml.xacml.policy.PolicyType;
import org.opensaml.xacml.profile.saml.XACMLPolicyQueryType;
import org.opensaml.xacml.profile.saml.XACMLPolicyStatementType;
import org.opensaml.xml.signature.KeyInfo;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.SignatureException;
import org.opensaml.xml.validation.ValidationException;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class provides methods to (1) process a message contained in a SOAPMessage
 * (2) store information in the database
 * The message passed can contain
 * (1) WS-Trust SUBMIT/UPDATE/DISCARD policies
 * (2) SAML Policy Query
 * 
 * Please note that the caller of this set of methodhs is responsible to sign and 
 * assign an assertion (possibly Holder Of Key type) to the message. This is not done
 * inside this class.
 */
public class PolicyRepositoryUtils {
	/**
	 * The fields hold the state of one request. setMessage, setAction and setSoapSecurity must be
	 * called before process, and getResponse after it.
	 */
	private ArchiveLogMessage logger;		
	private ServerXUAConfiguration conf;
	private SOAPMessage msg;
	private Element response;
	private String action;
	private SoapSecurity sec;
	private Document soapAsDocument;
	
	/**
	 * Set from the WS-Trust TokenType: submitpolicy gives SUBMIT, updatepolicy gives UPDATE and
	 * discardpolicy gives DELETE. Each one is refused unless it is enabled in the configuration.
	 */
	private enum ACTION_TYPE {
		SUBMIT, DELETE, UPDATE
	};

	/**
	 * Constructor. Please note that both the parameters must be non-null
	 * @param logger a logger to record actions
	 * @param conf a valid configuration to control the behavior of the current operation.
	 */
	public PolicyRepositoryUtils (ArchiveLogMessage logger, ServerXUAConfiguration conf) {
		// Both are used without further null checks in every method.
		if (logger == null || conf == null)
			throw new IllegalArgumentException("[1] No logger or conf passed");
		this.logger = logger;
		this.conf = conf;
	}

	/**
	 * Process the current request. The policy repository can receive two kind of request. 
	 * (a) a WS-Trust message requesting a SUBMIT/DISCARD/UPDATE data exchange
	 * (b) a SAML Policy Query (this is under the extended casting of a XUA request, not a policy
	 *     retrieval as defined by XUA)
	 * If the request is of the first type then the policies are submitted, updated or discarded in the database. If the request is
	 * of the second type a policy is retrieved (and returned in the response()) from the repository
	 * @throws PolicyRepositoryException when an error occurs
	 */
	public void process () throws PolicyRepositoryException {
		TransactionTimer tm = logger.addOrCreateTransactionTimer("processing inside PolicyRepositoryUtils");
		if (msg == null)
			throw new PolicyRepositoryException ("[2] No message was passed");

		try {
			// If the first child of the body is not an element, this cast throws
			// ClassCastException, which the outer catch reports as a malformed request.
			Element payload = (Element)msg.getSOAPBody().getFirstChild();
			if (payload == null)
				throw new PolicyRepositoryException ("[3] No payload found");

			// The body must hold exactly one node, so whitespace or comments around the payload
			// count as extra children and reject the request.
			if (msg.getSOAPBody().getChildNodes().getLength() != 1)
				throw new PolicyRepositoryException ("[4] Invalid soap message received. No child nodes found");

			// The payload is serialized only when finest logging is on, so its cost is paid only
			// then.
			if (logger.shouldLogFinest()){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				new XmlSerializer().serialize(payload, baos);
				logger.addFinest("Got payload: "+baos.toString());
			}


			///////////////////////////////
			///////////////////////////////
			/// (1) SAML_20 SOAP ACTION (POLICY_QUERY)

			if (this.action.equals("http://www.oasis-open.org/committees/security")) {
				TransactionTimer policyTimer = tm.addChild("SAML20_ACTION processing");
				XACMLPolicyQueryType xacmlStmt = null;
				try {
					xacmlStmt = (XACMLPolicyQueryType) SAML2Utils.fromElement(payload);
					if (logger.shouldLogFinest())
						logger.addFinest("Found a policy request");
					this.response = processPolicyQuery(xacmlStmt);
				}catch (Exception e) {
					// Only UnableToRetrievePolicyException is turned into a signed SAML response
					// with the Responder status; any other exception is rethrown and reaches the
					// outer catch.
					if (!(e instanceof UnableToRetrievePolicyException)) {
						throw new PolicyRepositoryException(e);
					}else {
						// We create and return a signed SAML response with the Responder status
						logger.addError(e.getMessage(), e);
						// The issuer value and the query ID are handed to the response builder, so
						// a query without an issuer cannot be answered and ends as an exception.
						if (xacmlStmt.getIssuer() == null)
							throw new GeneralSAMLException("[5] Issuer found null in the XACML statement");
						SAMLResponseBuilder responseBuilder = new SAMLResponseBuilder();
						Response res = responseBuilder.buildUnsignedResponse(null, xacmlStmt.getIssuer().getValue(), xacmlStmt.getID(), conf.getIssue_uri(), "urn:oasis:names:tc:SAML:2.0:status:Responder", e.getMessage(), logger);
						DefaultSAMLSigner signer = new DefaultSAMLSigner(logger);
						KeyInfo ki = signer.generateKeyInfo(conf.getIssuer_certificate());
						Signature sign = signer.generateSignature(ki, conf.getIssuer_certificate(), conf.getIssuer_signing_key());
						// The signature must be attached to the response before signAndConvert
						// signs it and returns it as a DOM element. The same sequence is used for
						// successful query responses.
						res.setSignature(sign);
						this.response = signer.signAndConvert(res, sign);
					}
				}finally {
					policyTimer.stopTimer();
				}
			}


			///////////////////////////////
			//////////////////////////////
			////// (2) WS-Trust SOAP ACTION (SUBMIT etc..)
			if (action.equals("http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue")) {
				TransactionTimer sudTimer = tm.addChild("Perform SUD Action");
				try {
					if (logger.shouldLogFinest())
						logger.addFinest("Instantiating the JAXB context, found a SUBMIT/DELETE/UPDATE");
					JAXBContext jctx = JAXBContext.newInstance("com.lanbelor.wstrust13");			
					if (logger.shouldLogFinest())
						logger.addFinest("Creating an unmarshaller");
					Unmarshaller unm = jctx.createUnmarshaller();			
					if (logger.shouldLogFinest())
						logger.addFinest("Unmarshalling");
					// Unmarshalling with an explicit declared type does not check the root
					// element's name, only that its content fits RequestSecurityTokenType.
					JAXBElement<RequestSecurityTokenType> rstElement = unm.unmarshal(payload, RequestSecurityTokenType.class);
					if (logger.shouldLogFinest())
						logger.addFinest("Unmarshalled the request");
					RequestSecurityTokenType rst = rstElement.getValue();
					if (rst.getAny() == null || rst.getAny().size() == 0)
						throw new Exception("[6] Empty RST received");

					int size = rst.getAny().size();
					if (logger.shouldLogFinest())
						logger.addFinest("Got: "+size+" child of RST");
					// This local variable shadows the SOAP action field inside the block.
					ACTION_TYPE action = null;
					Assertion assertionOpenSaml = null;
					// Items are read in order and later ones overwrite earlier ones, so with
					// several token types or several assertion elements the last of each wins. A
					// request without a known token type leaves action null.
					for (int i = 0; i < size; i++) {
						Object item = rst.getAny().get(i);				
						if (item instanceof JAXBElement) {
							@SuppressWarnings("unchecked")
							JAXBElement<String> jaxbElement = (JAXBElement<String>) item;
							logger.addFinest("Found WS-Trust element: "+jaxbElement.getValue()+" "+jaxbElement.getName().getLocalPart()+" "+jaxbElement.getName().getNamespaceURI());
							final QName tokenType = WSTrustConstants.TOKEN_TYPE_QNAME;
							final QName requestType = WSTrustConstants.REQUEST_TYPE_QNAME;
							// QName equality compares only the namespace URI and the local part.
							final QName obtainedQname = new QName (jaxbElement.getName().getNamespaceURI(), jaxbElement.getName().getLocalPart());
							logger.addFinest("Obtained QName is: "+obtainedQname);
							if (obtainedQname.equals(tokenType)) {
								logger.addFinest("Parsed a token type "+jaxbElement.getValue());
								if (jaxbElement.getValue().equals("urn:epsos:acs:acs:2010:submitpolicy")) {
									action = ACTION_TYPE.SUBMIT;
									// These refusals happen while the RST is parsed, before any
									// assertion is checked.
									if (!conf.isPolicyRepositoryAccept_submit()) {
										throw new UnableToRetrievePolicyException("[CONF1] This policy repository does not accept policy submit");
									}
								}

								if (jaxbElement.getValue().equals("urn:epsos:acs:acs:2010:updatepolicy")) {
									action = ACTION_TYPE.UPDATE;
									if (!conf.isPolicyRepositoryAccept_update()) {
										throw new UnableToRetrievePolicyException("[CONF2] This policy repository does not accept policy update");
									}
								}

								if (jaxbElement.getValue().equals("urn:epsos:acs:acs:2010:discardpolicy")) {
									action = ACTION_TYPE.DELETE;
									if (!conf.isPolicyRepositoryAccept_discard()) {
										throw new UnableToRetrievePolicyException("[CONF3] This policy repository does not accept policy discard");
									}
								}
							}

							if (obtainedQname.equals(requestType)) {
								logger.addFinest("Parsed a requestType "+jaxbElement.getValue());
								// A RequestType other than Issue rejects the whole request, even
								// after a valid token type.
								if (!jaxbElement.getValue().equals("http://docs.oasis-open.org/ws-sx/ws-trust/200512/Issue"))
									throw new PolicyRepositoryException("[7] Invalid request type passed: "+jaxbElement.getValue());
							}
						}

						// Any DOM element among the RST children is taken as the policy assertion;
						// if it does not parse to an Assertion, the cast throws.
						if (item instanceof Element) {
							logger.addFinest("Found an element, this is the assertion");
							Element assertion = (Element)item;
							logger.addFinest("Casted to element");
							assertionOpenSaml = (Assertion)SAML2Utils.fromElement(assertion);
							logger.addFinest("Marshalled to assertion");
						}
					}

					/// (2.1) Get the identity assertion 	
					if (sec == null || soapAsDocument == null) 
						throw new PolicyRepositoryException("[INTERNAL] The object is not in a valid state. Internal Error. No document given or no security given");

					final List<Element> assertions = sec.getSAML2Assertions(soapAsDocument);
					if (assertions == null) {
						throw new UnableToRetrievePolicyException("No assertion found");
					}

					if (assertions.size() == 0)
						throw new UnableToRetrievePolicyException("[8] No assertion found in the header");

					// Exactly one SAML 2 assertion is accepted in the header. Its subject NameID
					// value becomes the creator or modifier recorded for every stored, updated or
					// discarded item.
					if (assertions.size() != 1) 
						throw new UnableToRetrievePolicyException("[9] Wrong assertion count");

					Assertion identityAssertion = (Assertion)SAML2Utils.fromElement(assertions.get(0));
					if (logger.shouldLogFinest())
						logger.addFinest("Got assertion, as identity assertion. The ID is: "+identityAssertion.getID());

					
					/// (2.2) Validate the assertion
					final DefaultSAMLAssertionValidator validator = new DefaultSAMLAssertionValidator (logger);
					// The checks run in this order: signature and validity against the trusted
					// certificates, then the optional audience check, then issuer trust, and only
					// then the subject checks. The first failing one decides the error reported.
					validator.validate(identityAssertion, conf.getVal_trusted_certs());
					if (conf.doCheckAudienceRestriction()) {
						// we validate the audience restriction
						validator.checkAudienceRestrictionIsIn(identityAssertion, conf.getPolicy_repository_uri());
					}
					// check that the issuer of this assertion is considered trustworty
					SAML2Utils.checkIssuerTrusted(identityAssertion.getIssuer(), conf.getTrusted_sts());
					// These three checks guard
					// identityAssertion.getSubject().getNameID().getValue(), which
					// performSUDAction and its helpers dereference without checking again.
					if (identityAssertion.getSubject() == null)
						throw new UnableToRetrievePolicyException("[10] No subject in the identity assertion");

					if (identityAssertion.getSubject().getNameID() == null)
						throw new UnableToRetrievePolicyException("[11] No subject in the identity assertion (NameID)");

					if (identityAssertion.getSubject().getNameID().getValue() == null)
						throw new UnableToRetrievePolicyException("[12] No subject in the identity assertion (NameID value)");
					if (logger.shouldLogFinest())
						logger.addFinest("The assertion is valid");

					// the policy assertion carried in the body must be signed by a trusted entity
					if (assertionOpenSaml != null) {
						if (logger.shouldLogFinest())
							logger.addFinest("Checking the signature of the policy assertion");
						final DefaultSignatureValidator policySignatureValidator = new DefaultSignatureValidator(logger);
						policySignatureValidator.validate(assertionOpenSaml.getSignature(), conf.getVal_trusted_certs());
					}


					/// (2.3) Perform the required action
					if (logger.shouldLogFinest())
						logger.addFinest("The action is: "+action+" the subject performing is: "+identityAssertion.getSubject().getNameID().getValue());	

					this.performSUDAction(identityAssertion, assertionOpenSaml, action);

				}catch (Exception e) {
					logger.addError(e.getMessage(), e);
					throw new Exception (e);
				}finally {
					sudTimer.stopTimer();
				}
			}
		}catch (Throwable e) {
			// Every Throwable is wrapped once more, including Errors and exceptions already of
			// type PolicyRepositoryException. The bracketed code of the inner message appears in
			// this message.
			logger.addError("Unable to understand the request: "+e.getMessage(), e);
			throw new PolicyRepositoryException("Unable to understand the request, message is malformed. Code is "+e.getMessage(), e);
		}finally {
			tm.stopTimer();
		}	
	}	

	
	
	

	/**
	 * Perform a SUBMIT/DELETE/UPDATE on the passed assertion (which is assumed to be a signed statement about one or more policy, 
	 * coming from a certain subject).
	 * @param identityAssertion is the identity assertion (from the saml security header)
	 * @param assertionOpenSaml is the assertion (in an action-module independent format, the same)
	 * @param action_type the action to perform (SUBMIT/DISCARD/UPDATE)
	 * @throws Exception when an error occurs
	 */
	private void performSUDAction(Assertion identityAssertion,
			Assertion assertionOpenSaml, 
			ACTION_TYPE action_type) throws PolicyRepositoryException, GeneralSAMLException, IOException, JAXBException, DOMException, ParserConfigurationException {
		// This check and the switch run outside the per-case catch. A null argument or a null
		// action_type therefore propagates out of process instead of becoming a Deny response.
		if (identityAssertion == null || assertionOpenSaml == null)
			throw new IllegalArgumentException("Wrong parameter count in performSUDAction");
		// Each case catches every Throwable and turns it into an Action-Deny response. A failed
		// submit, update or discard therefore does not make process throw, and the caller sees the
		// outcome only in the Status element from getResponse().
		switch (action_type) {
		case SUBMIT:try {
			submitPolicy(identityAssertion, assertionOpenSaml);this.createResponse(true, null);				
		} catch (Throwable e) {
			logger.addError(e.getMessage(), e);this.createResponse(false, e);
		}break;						 
		case UPDATE:try {
			updatePolicy(identityAssertion, assertionOpenSaml);this.createResponse(true, null);				
		} catch (Throwable e) {
			logger.addError(e.getMessage(), e);this.createResponse(false, e);
		}break;							
		case DELETE:try {
			discardPolicy(identityAssertion, assertionOpenSaml);this.createResponse(true, null);				
		} catch (Throwable e) {
			logger.addError(e.getMessage(), e);this.createResponse(false, e);
		}break;
		}
	}

	/**
	 * Create the response to be send back based on a status code (success or deny) and on an exception
	 * thrown.
	 * @param value if true then Action-Success is put in the response. If false Action-Deny is put in the response and the message
	 * of the exception thrown is put as text content of the status element.
	 * @param e must be null if value==true, must contain the exception to put
	 * @throws JAXBException when an error occurs
	 * @throws DOMException when an error occurs
	 * @throws ParserConfigurationException when an error occurs
	 */
	private void createResponse(boolean value, Throwable e) throws JAXBException, DOMException, ParserConfigurationException {
		logger.addFinest("Creating the response");
		JAXBContext jctx = JAXBContext.newInstance("com.lanbelor.wstrust13");		
		ObjectFactory objFactory = new ObjectFactory();
		RequestSecurityTokenResponseCollectionType rstrc = objFactory.createRequestSecurityTokenResponseCollectionType();
		RequestSecurityTokenResponseType rstr = objFactory.createRequestSecurityTokenResponseType();

		DOMImplementation domImplementation = DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation();
		// Only the element made by createElement goes into the response, and it carries no
		// namespace. The document created here serves as its owner document.
		Document doc = domImplementation.createDocument("urn:epsos:2010:status", "Status", null);
		Element status = doc.createElement("Status");
		if (value)
			status.setAttribute("StatusCode", "urn:epsos:status:Success");
		else {
			status.setAttribute("StatusCode", "urn:epsos:status:Deny");

			String message = null;
			// A Deny without an exception still gets a text body, "No further details given".
			if (e == null) {
				message = "No further details given";
			}else 
				message = e.getMessage();

			status.setTextContent(message);

		}
		rstr.getAny().add(status);
		rstrc.getRequestSecurityTokenResponse().add(rstr);

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document body = dbf.newDocumentBuilder().newDocument();
		Marshaller marshaller = jctx.createMarshaller();
		// The collection is marshalled as the root of a fresh namespace-aware document under the
		// wst prefix, and that root becomes the response.
		marshaller.marshal(new JAXBElement(new QName("http://docs.oasis-open.org/ws-sx/ws-trust/200512","RequestSecurityTokenResponseCollection", "wst"),
				RequestSecurityTokenResponseCollectionType.class, rstrc), body);
		this.response = body.getDocumentElement();
		logger.addFinest("Finished calculating response");

	}

	/**
	 * Return the single XACML policy statement held by the passed assertion.
	 * @param policyAssertion is the processed assertion
	 * @throws PolicyRepositoryException if the assertion does not hold exactly one policy statement
	 * @return the statement retrieved
	 */
	private XACMLPolicyStatementType getPolicyStmt (Assertion policyAssertion) throws PolicyRepositoryException {
		// Exactly one XACML 2.0 policy statement is accepted. None or several make submit, update
		// and discard fail with [20], which performSUDAction turns into a Deny response.
		List<Statement> statements = policyAssertion.getStatements(XACMLPolicyStatementType.TYPE_NAME_XACML20);
		if (statements != null && statements.size() == 1) {
			return (XACMLPolicyStatementType) statements.get(0);
		}
		throw new PolicyRepositoryException("[20] No policy found to submit");
	}


	/**
	 * Submit the passed assertion as a new policy statement to the database. Throws an exception if errors occur. The passed identity
	 * assertion is given to notify who is submitting this policy, while the policy assertion is the content to submit
	 * @param identity is a signed saml assertion about an identity
	 * @param policyAssertion is a signed assertion about a new XACML authorization statement
	 * @throws Exception when an error occurs
	 */
	private void submitPolicy(Assertion identity, Assertion policyAssertion) throws PolicyRepositoryException, GeneralSAMLException, IOException, AuditTrailException {
		XACMLPolicyStatementType stmt = getPolicyStmt (policyAssertion);
		List<PolicyType> policies = stmt.getPolicies();
		List<PolicySetType> policySets = stmt.getPolicySets();

		if (logger.shouldLogFinest())
			logger.addFinest("Going to submit the policies");

		// Insert Policy
		for (int i = 0; i < policies.size();i++) {
			PolicyType policy = policies.get(i);
			Element policyEl = SAML2Utils.toElement(policy);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			new XmlSerializer().serialize(policyEl, baos);
			
			store(identity.getSubject().getNameID().getValue(), new DateTime(), true, baos.toString(), policy.getPolicyId(), null);

		}

		// Insert Policy Set
		for (int i = 0; i < policySets.size();i++) {
			PolicySetType policy = policySets.get(i);
			Element policyEl = SAML2Utils.toElement(policy);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			new XmlSerializer().serialize(policyEl, baos);
			
			store(identity.getSubject().getNameID().getValue(), new DateTime(), true, baos.toString(), policy.getPolicySetId(), null);

		}

	}

	/**
	 * Update the database based on a new assertion passed and marked as UPDATE policy assertion. Throws an 
	 * exception if unable to understand how to update the database or if another error occurs. The passed identity
	 * assertion holds who is requiring this action, while the policyAssertion contains the new set of content
	 * @param policyAssertion is the policy assertion to process
	 * @param identity is the signed saml assertion that has been asserted about an identity
	 * @throws Exception when an error occurs
	 */
	private void updatePolicy(Assertion identity, Assertion policyAssertion) throws PolicyRepositoryException, GeneralSAMLException, IOException, AuditTrailException {
		XACMLPolicyStatementType stmt = getPolicyStmt (policyAssertion);
		List<PolicyType> policies = stmt.getPolicies();
		List<PolicySetType> policySets = stmt.getPolicySets();

		if (logger.shouldLogFinest())
			logger.addFinest("Going to update the policies");

		// Update Policy
		for (int i = 0; i < policies.size();i++) {
			PolicyType policy = policies.get(i);
			Element policyEl = SAML2Utils.toElement(policy);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			new XmlSerializer().serialize(policyEl, baos);
			
			update(identity.getSubject().getNameID().getValue(), new DateTime(), true, baos.toString(), policy.getPolicyId(), null);
		
		}

		// Update Policy Set
		for (int i = 0; i < policySets.size();i++) {
			PolicySetType policy = policySets.get(i);
			Element policyEl = SAML2Utils.toElement(policy);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			new XmlSerializer().serialize(policyEl, baos);
			
			update(identity.getSubject().getNameID().getValue(), new DateTime(), true, baos.toString(), policy.getPolicySetId(), null);

		}


	}

	/**
	 * Deletes the policies listed in the policyAssertion from the database. This method will delete policies marked as 
	 * DISCARD. The passed identity is the assertion of who is requiring this action.
	 * @param policyAssertion is the policy assertion to process
	 * @param identity is the signed saml assertion that has been asserted about an identity
	 * @throws Exception when an error occurs
	 */
	private void discardPolicy(Assertion identity, Assertion policyAssertion) throws PolicyRepositoryException, GeneralSAMLException, IOException, AuditTrailException {
		XACMLPolicyStatementType stmt = getPolicyStmt (policyAssertion);
		List<PolicyType> policies = stmt.getPolicies();
		List<PolicySetType> policySets = stmt.getPolicySets();

		if (logger.shouldLogFinest())
			logger.addFinest("Going to discard the policies");

		// Discard Policy
		for (int i = 0; i < policies.size();i++) {
			PolicyType policy = policies.get(i);
			Element policyEl = SAML2Utils.toElement(policy);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			new XmlSerializer().serialize(policyEl, baos);
			
			discard(identity.getSubject().getNameID().getValue(), new DateTime(), true, baos.toString(), policy.getPolicyId(), null);

		}

		// Discard Policy Set
		for (int i = 0; i < policySets.size();i++) {
			PolicySetType policy = policySets.get(i);
			Element policyEl = SAML2Utils.toElement(policy);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			new XmlSerializer().serialize(policyEl, baos);
			
			discard(identity.getSubject().getNameID().getValue(), new DateTime(), true, baos.toString(), policy.getPolicySetId(), null);

		}
	}
	
	/**
	 * Discard the policy with the given ID from the database. The policy is marked as inactive before being deleted.
	 * @param modifier the ID of who is discarding the policy
	 * @param cTime the time at which the policy has been created (not used)
	 * @param isActive not used
	 * @param policy the content (as an XACML with Policy root) associated with this item (not used)
	 * @param policyId the XACML Policy ID of the policy to discard
	 * @param resourceId the resource ID to protect [NOT YET USED]
	 * @throws PolicyRepositoryException when an error occurs
	 * @throws GeneralSAMLException when an error occurs
	 * @throws IOException when an error occurs
	 * @throws AuditTrailException when an error occurs
	 */
	private void discard (String modifier, DateTime cTime, boolean isActive, String policy, String policyId, String resourceId) throws PolicyRepositoryException, GeneralSAMLException, IOException, AuditTrailException {
		DtoConnect dtoConnect = new DtoConnect();
		dtoConnect.create(2);
		PRDto prDto = new PRDto(); // contains a DTO
		PRDtoHandle prHandle = new PRDtoHandle(); // accesses it
		Filter filter = new Filter();
		FilterElement filterElement = filter.createFetchResultAndRelation(prHandle);
		// match on the policy id
		filterElement.createANDFilterGroup(new FilterValue(1, "likeE", policyId));

		try {
			try {
				@SuppressWarnings("rawtypes")
				ArrayList listDtos = new DtoSqlFetcher(dtoConnect, filter).all();
				// An empty result makes get(0) throw IndexOutOfBoundsException, which the catch
				// below reports as "Unable to delete". With several matches only the first is
				// affected.
				prDto = (PRDto)listDtos.get(0);
				// The row is first marked inactive (1) and stamped with the modifier and time
				// before deleteWithPk removes it by primary key.
				prDto.setIsactive(1);
				prDto.setModifier(modifier);
				prDto.setMtime(new DateTime().getMillis());
				Vector<DTOBaseHandle> handles = new Vector<DTOBaseHandle>();		
				handles.add(prHandle);
				dtoConnect.deleteWithPk(prDto, handles);
			
				AuditMessage2 auditNew;
				try {
					// The success audit differs from the failure audit below only in its first
					// argument. Any exception in this block, including one from sending this
					// audit, leads to the failure audit and a PolicyRepositoryException.
					auditNew = new PolicyDeleted ("0", "Policy Repository", "Example Vendor Ltd", AuditSourceType.SPIRIT_PR, new ActiveParticipant (modifier, null), new ActiveParticipant(modifier, null), new ActiveParticipant("Policy Repository", null), ParticipantObjectIDType.IHE_TRANSACTION_PROVIDE_X_USER_ASSERTION, new ParticipantObject ("ResourceID", "RESOURCE_ID", null, "Timestamp", String.valueOf(0).getBytes(), "Outcome", "RESOURCE_ID".getBytes()));
				}catch (Exception e) {throw new PolicyRepositoryException (e);}
				auditNew.send("Policy Repository");
				if (logger.shouldLogFinest())
					logger.addFinest("Sent audit");
			}catch (Exception e) {
				AuditMessage2 auditNew;
				try {
					auditNew= new PolicyDeleted ("12", "Policy Repository", "Example Vendor Ltd", AuditSourceType.SPIRIT_PR, new ActiveParticipant (modifier, null), new ActiveParticipant(modifier, null), new ActiveParticipant("Policy Repository", null), ParticipantObjectIDType.IHE_TRANSACTION_PROVIDE_X_USER_ASSERTION, new ParticipantObject ("ResourceID", "RESOURCE_ID", null, "Timestamp", String.valueOf(0).getBytes(), "Outcome", "RESOURCE_ID".getBytes()));
				}catch (Exception e1) {throw new PolicyRepositoryException (e1);}
				auditNew.send("Policy Repository");
				if (logger.shouldLogFinest())
					logger.addFinest("Sent audit ");
				// The failure audit is sent before this exception is thrown. If building or
				// sending it fails, that exception is thrown instead and this message is lost.
				throw new PolicyRepositoryException("Unable to delete the policy with id: "+policyId+". "+e.getMessage(), e);
			}

		}finally {
			// An exception from remove() thrown here replaces any exception already propagating
			// from the blocks above, so the earlier cause and its message are dropped.
			try {
				dtoConnect.remove();
			}catch (Exception e) {
				e.printStackTrace();
				throw new PolicyRepositoryException("(even unable to disconnect) Unable to insert the policy: "+e.getMessage(), e);
			}
		}


	}
	
	
	/**
	 * Update the database with the given value. Throws an exception if unable to notify
	 * errors. The stored policy with the given ID is overwritten with the new content.
	 * The active bit of the policy is set to active = on if the active parameter
	 * is true.
	 * @param modifier the ID of who is modifying
	 * @param cTime the time of modification (not used, the current time is stored)
	 * @param isActive true if the rule must be enforced (true by default)
	 * @param policy the description of the policy
	 * @param policyId the ID of the policy that one wants to change (case sensitive)
	 * @param resourceId the ID of the resources [NOT YET USED]
	 * @throws PolicyRepositoryException when an error occurs
	 * @throws GeneralSAMLException when an error occurs
	 * @throws IOException when an error occurs
	 * @throws AuditTrailException when an error occurs
	 */
	private void update (String modifier, DateTime cTime, boolean isActive, String policy, String policyId, String resourceId) throws PolicyRepositoryException, GeneralSAMLException, IOException, AuditTrailException {
		logger.addFinest("Updating policy (or policy set) with ID: "+policyId);
		
		DtoConnect dtoConnect = new DtoConnect();
		dtoConnect.create(2);
		PRDto prDto = new PRDto(); // contains a DTO
		PRDtoHandle prHandle = new PRDtoHandle(); // accesses it
		Filter filter = new Filter();
		FilterElement filterElement = filter.createFetchResultAndRelation(prHandle);
		// match on the policy id
		filterElement.createANDFilterGroup(new FilterValue(1, "likeE", policyId));

		try {
			try {
				// An empty result makes get(0) below throw, reported as "Unable to update". With
				// several matches only the first is overwritten.
				@SuppressWarnings("rawtypes")
				ArrayList listDtos = new DtoSqlFetcher(dtoConnect, filter).all();
	          
				// take the first matching DTO
				prDto = (PRDto)listDtos.get(0);
				
				// 0 marks the policy as active, 1 as inactive
		    		if (isActive) {
		    			prDto.setIsactive(0);
		    		}
		    		else {
		    			prDto.setIsactive(1);
		    		}
	
	            	
				// update
				prDto.setModifier(modifier);
				prDto.setMtime(new DateTime().getMillis());
				// The policy ID is written back unchanged, so the row keeps the ID it was found
				// by. The content is replaced with the new XML encoded in the platform default
				// charset.
				prDto.setPolid(policyId);
				prDto.setPolicy(policy.getBytes());
				
				
				Vector<DTOBaseHandle> handles = new Vector<DTOBaseHandle>();		
				handles.add(prHandle);
				dtoConnect.updateWithPk(prDto, handles);
				
				
				AuditMessage2 auditNew;
				try {
					// As in discard, any exception in this block, including one from sending this
					// audit, leads to the failure audit and to "Unable to update the policy".
					auditNew = new PolicyUpdated ("0", "Policy Repository", "Example Vendor Ltd", AuditSourceType.SPIRIT_PR, new ActiveParticipant (modifier, null), new ActiveParticipant(modifier, null), new ActiveParticipant("Policy Repository", null), ParticipantObjectIDType.IHE_TRANSACTION_PROVIDE_X_USER_ASSERTION, new ParticipantObject ("ResourceID", "RESOURCE_ID", null, "Timestamp", String.valueOf(0).getBytes(), "Outcome", "RESOURCE_ID".getBytes()));
				}catch (Exception e) {throw new PolicyRepositoryException (e);}
				auditNew.send("Policy Repository");
				if (logger.shouldLogFinest())
					logger.addFinest("Sent audit ");
			}catch (Exception e) {
				AuditMessage2 auditNew;
				try {
					auditNew = new PolicyUpdated ("12", "Policy Repository", "Example Vendor Ltd", AuditSourceType.SPIRIT_PR, new ActiveParticipant (modifier, null), new ActiveParticipant(modifier, null), new ActiveParticipant("Policy Repository", null), ParticipantObjectIDType.IHE_TRANSACTION_PROVIDE_X_USER_ASSERTION, new ParticipantObject ("ResourceID", "RESOURCE_ID", null, "Timestamp", String.valueOf(0).getBytes(), "Outcome", "RESOURCE_ID".getBytes()));
				}catch (Exception e1) {throw new PolicyRepositoryException (e1);}
				auditNew.send("Policy Repository");
				if (logger.shouldLogFinest())
					logger.addFinest("Sent audit ");
				throw new PolicyRepositoryException("Unable to update the policy with id: "+policyId+". "+e.getMessage(), e);
			}

		}finally {
			// As in discard, a failure to disconnect replaces any exception already propagating.
			try {
				dtoConnect.remove();
			}catch (Exception e) {
				throw new PolicyRepositoryException("(even unable to disconnect) Unable to update the policy: "+e.getMessage(), e);
			}
		}
	}

	/**
	 * Set the message to be processed. The message must not be null. If null, and exception is thrown.
	 * @param requestMessage is the SOAPMessage received to process.
	 */
	public void setMessage(SOAPMessage requestMessage)  {
		if (requestMessage == null)
			throw new IllegalArgumentException("No request message was passed");
		this.msg = requestMessage;
	}

	/**
	 * Returns the response element, either a SUD response or the ADD Action Response. Must be called after
	 * process.
	 * @return the response as an element
	 */
	public Element getResponse () {
		// response is set by a successful query, a Responder answer or a SUD outcome. It stays
		// null if process threw before setting it or the action matched neither branch. process
		// never clears it, so on a reused instance it can hold the previous result.
		if (response == null)
			throw new IllegalStateException("No response calculated. Call process() before");
		return response;
	}


	/**
	 * Generate an assertion containing the retrieved policy matching the query. The assertion is sent back to the caller. 
	 * Only if no exception was thrown the assertion is returned. The assertion 
	 * is signed by the policy repository configuration certificate, thus you must use the policy repository certificate to 
	 * validate.
	 * @param stmt is the statement to evaluate. It must contain one or more Policy ID statement
	 * @return the assertion, as an element
	 * @throws UnableToRetrievePolicyException if unable to retrieve the policy
	 */
	private Element processPolicyQuery (XACMLPolicyQueryType stmt) throws UnableToRetrievePolicyException {

		try {
			// request validation
			logger.addFinest("in processPolicyQuery");
			// Schema and spec checks run only when configured; the signature and issuer-trust
			// checks below always run.
			if (conf.isValidate_schema_in()) {
				logger.addFinest("Checking the schema of the assertion");					
				SAML2Utils.validateSchema(stmt);
				logger.addFinest("Schema is ok, validating the spec");					
				SAML2Utils.validateSpec(stmt);
				logger.addFinest("Spec are also ok");					
			}

			logger.addFinest("Checking the signature");
			DefaultSignatureValidator validator = new DefaultSignatureValidator(logger);
			validator.validate(stmt.getSignature(), conf.getVal_trusted_certs());

			logger.addFinest("Checking if the issuer of this query is trusted");
			SAML2Utils.checkIssuerTrusted(stmt.getIssuer(), conf.getTrusted_sts());

			logger.addFinest("The assertion is valid");
			return retrievePolicyAndPolicySets (stmt);
		}catch(Exception e) {
			throw new UnableToRetrievePolicyException (e);
		}
	}



	/**
	 * Retrieve a policy or a policy set (or more) and generate a policy statement containing this item. The returned
	 * element is a signed Response holding an Assertion containing a policy statement with 0/n Policy element and 0/n PolicySet element.
	 * @param stmt is the policy statement query (containing 1...n policy id or policy set id)
	 * @return the signed response (as described before) in XML DOM format
	 * @throws Exception when an error occurs (for instance, there is no policy or policy set in the repository)
	 */
	private Element retrievePolicyAndPolicySets (XACMLPolicyQueryType stmt) throws ValidationException, PolicyRepositoryException, XACMLUtilsException, GeneralSAMLException, SignatureException, UnableToRetrievePolicyException {
		Response res = null; Element ass = null;
		if (stmt == null)
			throw new ValidationException("The statement is null");
		List<IdReferenceType> listPolicyId = stmt.getPolicyIdReferences();
		List<IdReferenceType> listPolicySetId = stmt.getPolicySetIdReferences();

		List<Element> policyRetrieved = new LinkedList<Element>();
		List<Element> policySetRetrieved = new LinkedList<Element>();		
		if (listPolicyId.size() > 0) {
			logger.addFinest("Retrieving "+listPolicyId.size()+" policies");
			PolicyRetrieverByPolicyID retriever = new PolicyRetrieverByPolicyID(this.logger);
			try {
				policyRetrieved = retriever.retrieve(listPolicyId);
			}catch (Exception e) {
				// Retrieval errors are wrapped here and again by processPolicyQuery, so they also
				// end as a signed Responder response.
				throw new PolicyRepositoryException (e);
			}
		}

		if (listPolicySetId.size() > 0) {
			logger.addFinest("Retrieving "+listPolicySetId.size()+" policy sets");
			PolicyRetrieverByPolicySetID retriever = new PolicyRetrieverByPolicySetID(this.logger);
			try {
				policySetRetrieved = retriever.retrieve(listPolicySetId);
			}catch (Exception e) {
				throw new PolicyRepositoryException (e);
			}
		}

		//Build the statement for both the items
		logger.addFinest("Creating the policy statement");
		int policyCount = policyRetrieved.size();
		int policySetCount = policySetRetrieved.size();

		logger.addFinest("Policy retrieved: "+policyCount);
		logger.addFinest("PolicySet retrieved: "+policySetCount);
		// With no match at all, the query fails only when isPolicyFound() is set; otherwise a
		// signed assertion holding no policies is returned.
		if(policyCount+policySetCount == 0) {
			if (conf.isPolicyFound()) 
				throw new UnableToRetrievePolicyException ("No policies found with the given id");
		}
		// Policies come first, then policy sets. With 2 policies and 1 policy set, indices 0 and 1
		// hold the policies and index 2 the set.
		Element []policies = new Element[policyCount+policySetCount];
		for (int i = 0; i < policyCount;i++)
			policies[i] = policyRetrieved.get(i);
		for (int i = 0; i < policySetCount;i++)
			policies[i+policyCount] = policySetRetrieved.get(i);

		XACMLPolicyStatement policyStmt = new XACMLPolicyStatement(logger);
		ass = policyStmt.createSignedXACMLPolicyAssertion(policies, conf.getIssuer_certificate(), conf.getIssuer_signing_key(), conf.getIssue_uri(), conf.getIssue_uri(), conf.getAssertion_lifetime());

		logger.addFinest("Created the policy statment");				

		//// create the response for the assertion
		Assertion assertion = (Assertion)SAML2Utils.fromElement(ass);
		if (conf.isValidate_schema_out())
			SAML2Utils.validateSchema(assertion);      
		SAMLResponseBuilder responseBuilder = new SAMLResponseBuilder();
		if (stmt.getIssuer() == null)
			throw new GeneralSAMLException("Issuer is null");
		// The success response carries the new assertion. It is built with the same issuer-value
		// and query-ID arguments as the Responder response in process.
		res = responseBuilder.buildUnsignedResponse(new Assertion[] {assertion}, stmt.getIssuer().getValue(), stmt.getID(), conf.getIssue_uri(), "urn:oasis:names:tc:SAML:2.0:status:Success", null, logger);
		logger.addFinest("Created the response");

		if (conf.isValidate_schema_out()) {
			SAML2Utils.validateSpec(res);
			SAML2Utils.validateSchema(res);
		}

		logger.addFinest("Signing the response");
		//Sign the response
		DefaultSAMLSigner signer = new DefaultSAMLSigner(logger);
		KeyInfo ki = signer.generateKeyInfo(conf.getIssuer_certificate());
		Signature sign = signer.generateSignature(ki, conf.getIssuer_certificate(), conf.getIssuer_signing_key());
		res.setSignature(sign);
		return signer.signAndConvert(res, sign);

	}

	/**
	 * Set the current action to process
	 * @param requestAction the SOAP action of the request
	 */
	public void setAction(String requestAction) {
		this.action  = requestAction;
	}

	/**
	 * Set the soap security facility to process the saml assertion inside the soap header. The security must be correctly be said "checked" and the document 
	 * just passed must be signed (with a certain key, by a TC entity) and must contain the identity assertion in the soap header
	 * @param sec the security facility to return the assertions (must be already previously initialized)
	 * @param doc the document to process (will be returned by security)
	 * @throws PolicyRepositoryException when an error occurs
	 */
	public void setSoapSecurity(SoapSecurity sec, Document doc) throws PolicyRepositoryException {
		// Unlike the other setters, this one reports null arguments with a checked exception.
		if (sec == null || doc == null)
			throw new PolicyRepositoryException ("Parameter mismatch: internal error");
		this.sec = sec;
		this.soapAsDocument= doc;
	}
	
	/**
	 * Store (effectively insert) a new policy in the database at a certain creation time. The policy can or not be active, and will be marked as active
	 * by default. To insert a not-active policy, pas "isActive = false" to the arguments. In this case the policy will be kept inside the repository but
	 * not used.
	 * @param creator the ID of the creator (for instance, who create the first version of the policy in the current database)
	 * @param cTime the time at which the policy has been created
	 * @param isActive is true if you want to insert an active policy (reserved)
	 * @param policy the content (as an XACML with Policy root) associated with this item
	 * @param policyId the XACML Policy ID attached to this policy (eventually already present in the content)
	 * @param resourceId the resource ID to protect [NOT YET USED]
	 * @throws PolicyRepositoryException when an error occurs
	 * @throws AuditTrailException when an error occurs
	 */
	private void store (String creator, DateTime cTime, boolean isActive, String policy, String policyId, String resourceId) throws PolicyRepositoryException, AuditTrailException {	
		DtoConnect dtoConnect = new DtoConnect();
		try {

			try {
				ConfigProps.setDumpSql(true);
				dtoConnect.create(2);

				PRDto prDto = new PRDto(); // contains a DTO

				
				prDto.setCreator(creator);
				// These IllegalStateExceptions are caught below and end as a failure audit plus a
				// PolicyRepositoryException. cTime is checked only after the creator has been set
				// on the DTO.
				if (cTime == null) {
					logger.error ("No cTime was found");
					throw new IllegalStateException("No cTime was found");
				}
				prDto.setCtime(cTime.toDate().getTime());
	                	if (isActive) {
	                		// 0 marks the policy as active and 1 as inactive, the same convention
	                		// used by update.
	                		prDto.setIsactive(0);
	                	}
	                	else {
	                		prDto.setIsactive(1);
	                	}
	                	
				if (creator == null)
				{
					logger.error("No creator was found");
					throw new IllegalStateException("No creator was found");
				}
				prDto.setModifier(creator);
				// On insert the modification time equals the creation time, and the modifier is
				// the creator.
				prDto.setMtime(cTime.toDate().getTime());
				if (policy == null)  {
					logger.error ("No policy was found");
					throw new IllegalStateException("No policy was found");
				}
				// getBytes() uses the platform default charset, so the stored bytes depend on the
				// JVM's encoding.
				prDto.setPolicy(policy.getBytes());
				prDto.setPolid(policyId);
				// Every caller in this class passes null, so resourceId is stored as null.
				prDto.setResource(resourceId);
				Vector<DTOBaseHandle> handles = new Vector<DTOBaseHandle>();
				PRDtoHandle prHandle = new PRDtoHandle();
				handles.add(prHandle);

				dtoConnect.insert(prDto, handles);
				
				AuditMessage2 auditNew;
				try {
					// Any exception in this block, including one from sending this audit after
					// insert returned, leads to the failure audit below and to "Unable to insert
					// the policy".
					auditNew = new PolicySubmitted ("0", "Policy Repository", "Example Vendor Ltd", AuditSourceType.SPIRIT_PR, new ActiveParticipant (creator, null), new ActiveParticipant(creator, null), new ActiveParticipant("Policy Repository", null), ParticipantObjectIDType.IHE_TRANSACTION_PROVIDE_X_USER_ASSERTION, new ParticipantObject ("ResourceID", "RESOURCE_ID", null, "Timestamp", String.valueOf(0).getBytes(), "Outcome", "RESOURCE_ID".getBytes()));
				}catch (Exception e) {throw new PolicyRepositoryException(e);}
				auditNew.send("Policy Repository");
				if (logger.shouldLogFinest())
					logger.addFinest("Sent audit ");
			}catch (Exception e) {
				AuditMessage2 auditNew;
				try {
					auditNew = new PolicySubmitted ("12", "Policy Repository", "Example Vendor Ltd", AuditSourceType.SPIRIT_PR, new ActiveParticipant (creator, null), new ActiveParticipant(creator, null), new ActiveParticipant("Policy Repository", null), ParticipantObjectIDType.IHE_TRANSACTION_PROVIDE_X_USER_ASSERTION, new ParticipantObject ("ResourceID", "RESOURCE_ID", null, "Timestamp", String.valueOf(0).getBytes(), "Outcome", "RESOURCE_ID".getBytes()));
				}catch (Exception e1) {throw new PolicyRepositoryException(e1);}
				auditNew.send("Policy Repository");
				if (logger.shouldLogFinest())
					logger.addFinest("Sent audit ");
				throw new PolicyRepositoryException("Unable to insert the policy: "+e.getMessage(), e);
			}

		}finally {
			ConfigProps.setDumpSql(false);
			// As in discard, a failure to disconnect replaces any exception already propagating.
			try {
				dtoConnect.remove();
			}catch (Exception e) {
				throw new PolicyRepositoryException("(even unable to disconnect) Unable to insert the policy: "+e.getMessage(), e);
			}
			
		}
	}

	static {
		// Registers the DTO creator factory once, when the class is loaded. An exception is
		// printed and swallowed, so loading the class still succeeds.
		try {
			DtoGroupUtil.init(new DtoCreatorFacIDP());
			DtoGroupCreatorFac.registerDtoGroupCreatorFac(new DtoCreatorFacIDP());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
