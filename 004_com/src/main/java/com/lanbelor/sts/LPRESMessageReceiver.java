/*
 * Implements a SOAP 1.2 WS-Trust Issue endpoint that answers a RequestSecurityToken with a SAML
 * 2.0 assertion built from the configured issuer key and certificate. soap12Request verifies the
 * WS-Security header, takes the username from its UsernameToken and looks the user up.
 * evaluateBody then parses the request and stores the audience, lifetime and requested claims in
 * instance fields. soap12Request reads those fields back, filling a missing purpose of use from
 * configuration and a missing organization from the user's organization entry, and wraps the
 * assertion with createResponseBody and createSoapMessageResponse. Audit alerts are attempted on
 * success and on failure, and any failure becomes a SOAP fault; the fields are why the request
 * path is synchronized.
 */
package com.lanbelor.sts;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.AuditException;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.client.AuditTrail;
import com.lanbelor.audit.client.AuditTrailException;
import com.lanbelor.audit.client.configuration.AuditRepositoryClientConfiguration;
import com.lanbelor.audit.dicomsupp95.SecurityAlert;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;
import com.lanbelor.authentication.plugin.handler.IdentityAssertionCreator;
import com.lanbelor.authentication.plugin.request.IdentityAssertionCreationRequest;
import com.lanbelor.ldap.objectclass.core.Organization;
import com.lanbelor.organisation.dataobject.ExtendedOrganisation;
import com.lanbelor.organisation.manager.OrganisationManager;
import com.lanbelor.policyrepository.PolicyRepositoryException;
import com.lanbelor.saml.SAML2Utils;
import com.lanbelor.saml.WSTrustConstants;
import com.lanbelor.saml.signer.GeneralSAMLException;
import com.lanbelor.security.soap.SoapSecurity;
import com.lanbelor.security.soap.UsernameTokenResult;
import com.lanbelor.soap.SoapMessageCreator;
import com.lanbelor.soap.SoapServer;
import com.lanbelor.soap.fault.Fault;
import com.lanbelor.soap.fault.FaultCode;
import com.lanbelor.soap.fault.FaultNode;
import com.lanbelor.soap.fault.FaultReason;
import com.lanbelor.soap.fault.FaultRole;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.soap.parameter.SoapParameter;
import com.lanbelor.soap.util.SoapManipulation;
import com.lanbelor.soap.util.SoapMessagePrinter;
import com.lanbelor.user.dataobject.SpiritUser;
import com.lanbelor.user.manager.UserManager;
import com.lanbelor.wstrust.notgenerated.WSTUtils;
import com.lanbelor.wstrust13.ClaimsType;
import com.lanbelor.wstrust13.RequestSecurityTokenType;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;
import com.lanbelor.xua.configuration.server.XUAPLUSPLUSConf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPMessage;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.opensaml.DefaultBootstrap;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.ws.wsaddressing.Address;
import org.opensaml.ws.wsaddressing.impl.EndpointReferenceImpl;
import org.opensaml.ws.wspolicy.impl.AppliesToImpl;
import org.opensaml.xml.ConfigurationException;
import org.opensaml.xml.XMLObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * LPRES Security Token Service WS-Trust Implementation.
 * <p>
 * It evaluates the incoming WS-Trust request, creates a new SAML token and
 * returns it as the response.
 */
public class LPRESMessageReceiver extends SoapServer {
	private static final long serialVersionUID = -616728350677395109L;
	/**
	 * Logger instance
	 */
	private final Logger logger  = Logger.getLogger(LPRESMessageReceiver.class);
	/**
	 * Server configuration
	 */
	private ServerXUAConfiguration conf = null;
	/**
	 * JAXBContext instance
	 */
	private JAXBContext jctx;
	/**
	 * Per-request values written by evaluateBody and read by soap12Request. They live on the
	 * servlet instance, so they are only consistent because soap12Request is synchronized and
	 * clears them at its start.
	 */
	private String audiencerestriction;
	private DateTime created;
	private DateTime expires;
	private String requestedRole;
	private String requestedPoU;
	private String requestedSubjectId;
	private String requestedOrg;
	private String requestedOrgId;
	private AuditRepositoryClientConfiguration aconf;
	private XUAPLUSPLUSConf xuppconf;
	
	/**
	 * Claim URIs compared with the name attribute of each claim element inside the request's
	 * Claims. A claim whose name matches none of these is ignored.
	 */
	private static final String REQUESTED_ROLE_CLAIM = "urn:lpres:2019:claims:requested-role";
	private static final String REQUESTED_POU_CLAIM = "urn:lpres:2019:claims:requested-purpose-of-use";
	private static final String REQUESTED_SUBJECT_ID_CLAIM = "urn:lpres:2019:claims:requested-subject-id";
	private static final String REQUESTED_ORGANIZATION_CLAIM = "urn:lpres:2019:claims:requested-organization";
	private static final String REQUESTED_ORG_ID_CLAIM = "urn:lpres:2019:claims:requested-organization-id";
	/**
	 * Namespace that the ClaimValue child of a claim must be in for getClaimValue to read it.
	 */
	private final static String TRSNS ="urn:tiani-spirit:sts";
	
	/**
	 * The supported token type
	 */
	private final static String TOKEN_TYPE = "http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0";
	/**
	 * Override the init method.
	 * <p>
	 * It logs information with the standard output, it creates the JAXBContext
	 * instance and initialises the required variables.
	 * @throws ServletException if the initialisation fails
	 * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
	 */
	@Override
	public void init(ServletConfig config) throws ServletException{
		// OpenSAML must be bootstrapped before SAML2Utils can parse AppliesTo or build the
		// assertion. Any failure here becomes a ServletException, so the container does not put
		// the servlet into service.
		super.init(config);
		try {
			System.out.println("************************************************");
			System.out.println("*        LPRES WS-Trust STS starting           *");
			System.out.println("************************************************");
			DefaultBootstrap.bootstrap();
			conf = ServerXUAConfiguration.getInstance();
			xuppconf = XUAPLUSPLUSConf.getInstance();
			// The JAXBContext is built once and shared. evaluateBody creates a fresh Unmarshaller
			// for each request because JAXB unmarshallers are not thread-safe, while the context
			// is.
			jctx = JAXBContext.newInstance("com.lanbelor.wstrust13");
			aconf = AuditRepositoryClientConfiguration.getInstance();
			
		} catch (ConfigurationException | JAXBException e) {
			throw new ServletException(e);
		}
	}

	/**
	 * Hands out the shared JAXBContext under the instance lock. Callers create their own
	 * Unmarshaller from it.
	 */
	private synchronized JAXBContext getContext(){
		return jctx;
	}
	@Override
	protected String getTargetNamespace() {
		return null;
	}

	@Override
	protected HashMap<String,String> getPortContextPathMap(){
		return null;
	}
	
	/**
	 * Only the WS-Trust Issue action is mapped, and its response action is the same URI.
	 * soap12Request also rejects any other action on its own.
	 */
	@Override
	protected HashMap<String,String> getRequestResponseActionMap(){
		final HashMap<String,String> map = new HashMap<String,String>();
		map.put("http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue", "http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue");
		return map;
	}

	@Override
	protected String getWsdlPath() {
		return null;
	}

	@Override
	protected String getWsdlName() {
		return null;
	}

	@Override
	protected String[] getWsdlHttpRequestExcludeParameter() {
		return null;
	}

	/**
	 * Plain HTTP requests that are not SOAP get no handling here.
	 */
	@Override
	protected void httpRequest(HttpServletRequest http_request,HttpServletResponse http_response) throws IOException {
	}

	@Override
	protected SOAPMessage soap11Request(SOAPMessage request_message,HttpServletRequest http_request, String request_action) throws IOException {
		// Only SOAP 1.2 is served; a SOAP 1.1 request is refused with an exception.
		throw new IllegalArgumentException("Soap 1.1 is not supported");
	}


	@Override
	public synchronized SOAPMessage soap12Request(SOAPMessage request_message, HttpServletRequest http_request,
			String request_action) throws IOException {
		// Synchronized on the servlet instance, so requests are handled one at a time. The field
		// reset below keeps claims or a lifetime from a previous request from leaking into this
		// one.
		logger.debug("Got a connection");
		logger.debug("April 3rd they should be all null: "+"requestedRole-"+requestedRole+"-requestedPoU-"+requestedPoU+"-requestedSubjectId-"+requestedSubjectId+"-requestedOrg-"+requestedOrg+"-requestedOrgId-"+requestedOrgId);
		//Reset all the variables that are extracted from the body
		requestedRole = null;
		requestedPoU = null;
		requestedSubjectId = null;
		requestedOrg = null;
		requestedOrgId = null;
		audiencerestriction = null;
		created = null;
		expires = null;
		logger.debug("April 3rd they should be all null: "+"requestedRole-"+requestedRole+"-requestedPoU-"+requestedPoU+"-requestedSubjectId-"+requestedSubjectId+"-requestedOrg-"+requestedOrg+"-requestedOrgId-"+requestedOrgId);
		long serviceStart = System.currentTimeMillis();
		// The remote host is taken before the try block so that both the success audit and the
		// failure audit and fault can report it.
		final String remoteAddr = http_request.getRemoteHost();
		try {
			if(!request_action.equals("http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue")){
				throw new ServletException("The action provided ("+request_action+") is not implemented by this class");
			}
			logger.info("Connection received from: "+remoteAddr);
			if(logger.isDebugEnabled()){
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				final SoapMessagePrinter smp = SoapMessagePrinter.getInstance();
				smp.printMessage(request_message, "REQUEST", baos);
				logger.debug(baos.toString());
			}
			
			// Security Header
			long securityHeaderStart = System.currentTimeMillis();
			logger.debug("Translating the envelope to a document");
			// The envelope is converted to a DOM Document for signature and token checks against
			// the configured trusted certificates. The username token result is handled by the
			// digest callback set on the SoapSecurity instance.
			final Document envelopeAsDocument = SoapSecurity.toDocument(request_message);
			SoapSecurity security = new SoapSecurity();
			UsernameTokenDigestCallback cbk = new UsernameTokenDigestCallback();
			security.setCallback(cbk);
			security.verifySecurityHeader(envelopeAsDocument,conf.getTrusted_certs(),true);
			UsernameTokenResult usernameResults = security.getUsernameTokenResult();
			// Without a UsernameToken result there is no username to issue for, so the request
			// fails and ends up in the fault path below.
			if(usernameResults == null){
				throw new InvalidSignatureException("No usernameResults result found");
			}
			String username = usernameResults.getName();
			// End - Security Header
			long securityHeaderStop = System.currentTimeMillis();
			long securityHeaderTotal = securityHeaderStop - securityHeaderStart;
			logger.debug("securityHeaderTotal "+securityHeaderTotal);
			UserManager userManager = new UserManager();
			SpiritUser user = null;
			// Any failure of the user lookup, including errors, is logged and rethrown as a
			// ServletException. The outer catch then turns it into a fault.
			try {
				user = userManager.getUserForUID(username);
			} catch (Throwable e) {
				logger.error("Unable to bind to ldap",e);
				throw new ServletException(e);
			}
			// Evaluate the body
			long startEvaluatingBody = System.currentTimeMillis();
			// Must run before the parameter is built, because it fills audiencerestriction,
			// created, expires and the requested claim fields read below.
			evaluateBody(request_message.getSOAPBody());
			long endEvaluatingBody = System.currentTimeMillis();
			long totalEvaluatingBody = endEvaluatingBody - startEvaluatingBody;
			logger.debug("totalEvaluatingBody"+totalEvaluatingBody);
			
			// Build the response
			long creatingTokenStart = System.currentTimeMillis();
			IdentityAssertionCreationRequest parameter = new IdentityAssertionCreationRequest();
			parameter.setAudienceRestrictions(new String[] 
					{audiencerestriction});
			parameter.setAuthnCtxClassReference(conf.getAuthentication_mechanism());
			parameter.setCert(conf.getIssuer_certificate());
			parameter.setIssuer(conf.getIssue_uri());
			parameter.setKey(conf.getIssuer_signing_key());
			// Five minutes is the default validity when the request carries no Lifetime.
			parameter.setMinutesValidity(5);
			// A Lifetime overrides the default with whole minutes between Created and Expires. For
			// example, Created 10:00:00Z and Expires 10:30:00Z give 30, and 10:00:00Z to 10:04:59Z
			// gives 4 because partial minutes are dropped. If only one bound was sent, Joda treats
			// the missing instant as the current time.
			if(created != null || expires != null){
				Period timePeriod = new Period(created,expires,PeriodType.minutes());
				parameter.setMinutesValidity(timePeriod.getMinutes());
			}
				// A purpose of use claim that was absent, or that had no ClaimValue child, falls
				// back to the configured purpose of use string.
				if(requestedPoU == null){
					logger.debug("Adding the purpose of use from the local configuration");
					requestedPoU = xuppconf.getPurposeOfUseString();
			}
			parameter.setPurposeOfUse(requestedPoU);
			parameter.setUser(username);
			//The LPRES version of the code will use the requested organization unless it has not been provided
			if(requestedOrg == null){
				logger.debug("No organization found, getting from the ldap");
				String tOrg = user.getO()[0];
			logger.debug("Checking for: "+tOrg);
			Organization org = new OrganisationManager().getOrganisationForName(tOrg);
			requestedOrg = org.getDN();
			}
			parameter.setXspaOrganization(requestedOrg);
			// The organization OID comes from the same first O value of the user when no
			// organization id claim was sent. The lookup is repeated rather than reusing the one
			// above, because either claim may be present independently.
			if(requestedOrgId == null) {
				String tOrg = user.getO()[0];
				logger.debug("Checking for: "+tOrg);
				Organization org = new OrganisationManager().getOrganisationForName(tOrg);
				ExtendedOrganisation eo = new ExtendedOrganisation(org);
				requestedOrgId = eo.getOID();
				
			} 
			parameter.setXspaOrganizationId(requestedOrgId);
			// The final organization, organization id and role, whether requested or filled in,
			// are checked against the user before any assertion is created. If the check fails,
			// nothing is issued and the caller gets a fault.
			if (!UserClaims.holds(user, requestedOrg, requestedOrgId, requestedRole)) {
				throw new ServletException("The user does not hold the requested organization or role");
			}
			parameter.setXspaRole(requestedRole);
			// The subject id is only set when the request supplied it; otherwise the parameter
			// keeps whatever IdentityAssertionCreator defaults to.
			if(requestedSubjectId != null) parameter.setXspaSubject(requestedSubjectId);
			
			logger.debug("April 3rd before creating the assertion: "+"requestedRole-"+requestedRole+"-requestedPoU-"+requestedPoU+"-requestedSubjectId-"+requestedSubjectId+"-requestedOrg-"+requestedOrg+"-requestedOrgId-"+requestedOrgId);
			
			IdentityAssertionCreator creator = new IdentityAssertionCreator();
			Assertion assertion = creator.createAssertion(parameter);
			
			// The assertion is converted to a DOM element so it can be imported into the WS-Trust
			// response document.
			Element assertionElement = SAML2Utils.toElement(assertion);
			long creatingTokenStop = System.currentTimeMillis();
			long creatingTokenTotal = creatingTokenStop - creatingTokenStart;
			logger.debug("Creating token"+creatingTokenTotal);
			long creatingResponseStart = System.currentTimeMillis();
			final Document body = createResponseBody(assertionElement);
			long creatingResponseEnd = System.currentTimeMillis();
			long creatingResponseTotal = creatingResponseEnd - creatingResponseStart;
			logger.debug("Creating Response Total: "+creatingResponseTotal);
			
			
			// Create and return the response
			long serviceEnd = System.currentTimeMillis();
			long serviceTotal = serviceEnd - serviceStart;
			logger.debug("serviceTotal "+serviceTotal);
			long creatingAuditStart = System.currentTimeMillis();
			// A success security alert naming the username and remote address is sent before the
			// response is returned. If sending it throws, control goes to the catch below, and the
			// client gets a fault even though an assertion was built.
			SecurityAlert sa = new SecurityAlert.Builder(EventOutcomeIndicatorCodes.NOMINAL_SUCCESS, SecurityAlert.USER,
					new ActiveParticipant("Spirit Identity Provider v2", "LPRES Token Issuer",null))
					.setAlertSubject(new ParticipantObject(null, null, null, null, ("Token issued for "+username+" from "+remoteAddr).getBytes())).setPerformingPerson(new ActiveParticipant("ARR","Audit Record Repository")).build();
			org.w3c.dom.Element back = sa.getXML();
			AuditTrail.getInstance().send(back.getOwnerDocument(), aconf);
			long creatingAuditEnd = System.currentTimeMillis();
			long creatingAuditTotal = creatingAuditEnd - creatingAuditStart;
			logger.debug("creatingAuditTotal"+creatingAuditTotal);
			// The response is correlated with the request through its message ID inside
			// createSoapMessageResponse.
			return createSoapMessageResponse(remoteAddr, request_message,http_request, request_action, body);
			
		} catch (Throwable e) {
			e.printStackTrace();
			long creatingAuditStart = System.currentTimeMillis();
			try {
				// The failure alert is sent on a best-effort basis. Audit errors are only printed,
				// so the fault below is still returned.
				SecurityAlert sa = new SecurityAlert.Builder(12, SecurityAlert.USER,
						new ActiveParticipant("Spirit Identity Provider v2", "LPRES Token Issuer",null))
						.setAlertSubject(new ParticipantObject(null, null, null, null, ("Token not issued from "+remoteAddr).getBytes())).setPerformingPerson(new ActiveParticipant("ARR","Audit Record Repository")).build();
				org.w3c.dom.Element back = sa.getXML();
				AuditTrail.getInstance().send(back.getOwnerDocument(), aconf);
				long creatingAuditEnd = System.currentTimeMillis();
				long creatingAuditTotal = creatingAuditEnd - creatingAuditStart;
				logger.debug("creatingAuditTotal"+creatingAuditTotal);
			} catch (AuditException | AuditTrailException e1) {
				e1.printStackTrace();
			}
			// Creating a fault response
			try {
				final Fault fault = new Fault();
				// The exception message fills both the code and the reason. The node is the local
				// host name and the role is fixed.
				fault.addCode(new FaultCode("Request Failed:" + e.getMessage()));
				fault.addReason(new FaultReason(null, e.getMessage()));
				fault.addNode(new FaultNode(InetAddress.getLocalHost().getHostName()));
				fault.addRole(new FaultRole("STS"));
				final SoapEndpoint endpoint = new SoapEndpoint(remoteAddr,"SOAP 1.2 Protocol");
				// The fault uses the WS-Addressing fault action and carries the request's message
				// ID so the caller can relate it to its request.
				final SoapParameter soap_parameter = new SoapParameter(endpoint,"http://www.w3.org/2005/08/addressing/fault", null, getRequestMessageID(request_message), null);
				return new SoapMessageCreator().createSoap(soap_parameter, fault.getDocument());
			} catch (Throwable e1) {
				// If even the fault cannot be built, the failure surfaces to the container as an
				// IOException.
				throw new java.io.IOException(e1.getMessage());
			}
		}
	}
	
	
	/**
	 * Builds the SOAP 1.2 response around the RSTRC document. The request's message ID is passed
	 * as the relation and a random UUID serves as the new message ID.
	 */
	private synchronized SOAPMessage createSoapMessageResponse(final String remote_addr, final SOAPMessage request_message, HttpServletRequest http_request,final String request_action,
			final Document responseBody) throws Exception{
		logger.debug("Robin, 18 September 2020, entering the createSoapMessageResponse synchronized, since the SOAPMessageCreator has a bug");
		final SoapManipulation sm =  new SoapManipulation();
		String msgId = null;
		try {
			// A request whose message ID cannot be read yields no response. The exception is
			// rethrown wrapped, and soap12Request's catch turns it into a fault.
			msgId = sm.getMessageID(request_message);
			logger.debug("MsgId is: "+msgId);
		} catch (Exception e1) {
			throw new PolicyRepositoryException(e1);
		}
		
		final SoapParameter soap_parameter = new SoapParameter(new SoapEndpoint(remote_addr,"SOAP 1.2 Protocol"),request_action,UUID.randomUUID().toString(), msgId,null,null);
		logger.debug("Created the soap_parameter");
		final SOAPMessage soapMsg = new SoapMessageCreator().createSoap(soap_parameter, responseBody);
		if(logger.isDebugEnabled()){
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final SoapMessagePrinter printer = SoapMessagePrinter.getInstance();
			printer.printMessage(soapMsg, "RESPONSE", baos);
			logger.debug(baos.toString());
		}
		return soapMsg;
	}
	
	/**
	 * Builds the nesting RequestSecurityTokenResponseCollection, one RequestSecurityTokenResponse,
	 * and inside it TokenType followed by RequestedSecurityToken holding the assertion.
	 */
	private Document createResponseBody(Element assertion) throws DOMException, ParserConfigurationException{
		WSTUtils utils = new WSTUtils();
		Element rstrc = utils.createRSTRC();
		utils.addRSTRC(rstrc);
		Element rstr = utils.createRSTR();
		utils.addRSTR(new Element[]{rstr}, rstrc);
		Element rstd = utils.createRSTD();
		Element tt = utils.createTokenType(TOKEN_TYPE);
		// The TokenType and assertion elements belong to other documents. Appending them without
		// importNode would fail with a wrong-document DOM error.
		Node tempTT = rstr.getOwnerDocument().importNode(tt, true);
		rstr.appendChild(tempTT);
		Node tempAssertion = rstd.getOwnerDocument().importNode(assertion, true);
		rstd.appendChild(tempAssertion);
		// TokenType is appended to the RSTR before addRSTD is called with the
		// RequestedSecurityToken.
		utils.addRSTD(new Element[]{rstd}, rstr);
		return utils.getAsDocument();
	}

	
	/**
	 * Parses the single RequestSecurityToken in the body into the instance fields. It throws a
	 * ServletException on anything unexpected, or when RequestType Issue, AppliesTo or the SAML
	 * 2.0 TokenType is missing.
	 */
	private void evaluateBody(final SOAPBody soapBody) throws ServletException, JAXBException {
		if(soapBody == null){
			throw new ServletException("The body passed is NULL");
		}
		logger.debug("April 3rd: Looping over the requestSecurityToken");
		final NodeList requestSecurityTokenNL = soapBody.getElementsByTagNameNS("http://docs.oasis-open.org/ws-sx/ws-trust/200512", "RequestSecurityToken");
		final int size = requestSecurityTokenNL.getLength();
		// Zero or several RequestSecurityToken elements are both rejected.
		if(size != 1){
			throw new ServletException("Malformed RST");
		}
		final Node requestSecurityToken = requestSecurityTokenNL.item(0);
		logger.debug("Unmarshalling");
		Unmarshaller unm = getContext().createUnmarshaller();
		JAXBElement<RequestSecurityTokenType> rst = unm.unmarshal(requestSecurityToken,RequestSecurityTokenType.class);
		RequestSecurityTokenType rstElem  = rst.getValue();
		// Known WS-Trust children arrive as JAXBElements and other-namespace content such as
		// AppliesTo arrives as DOM Elements. Objects of any other type are skipped without error.
		List<Object> objList = rstElem.getAny();
		logger.debug("Iterating over the body elements");
		Iterator<Object> objIterator = objList.iterator();
		boolean foundRequestType = false;
		boolean foundAppliesTo = false;
		boolean foundTokenType = false;
		while(objIterator.hasNext()){
			Object obj = objIterator.next();
			if(obj instanceof JAXBElement){
				JAXBElement<?> jbe = (JAXBElement<?>) obj;
				logger.debug("Found element: "+jbe.getName());
				if(jbe.getName().equals(WSTrustConstants.REQUEST_TYPE_QNAME)){
					String value = (String) jbe.getValue();
					// A RequestType other than Issue is not rejected here, but foundRequestType
					// stays false, so the check at the end fails.
					if(value.equals("http://docs.oasis-open.org/ws-sx/ws-trust/200512/Issue")){
						logger.debug("Found a correct requestType");
						foundRequestType = true;
					}
					
				} else if(jbe.getName().equals(WSTrustConstants.LIFETIME_TYPE_QNAME)){
					// Created and Expires are read from the DOM, not from the JAXB value. The
					// RequestSecurityToken must contain exactly one Lifetime element.
					Element tDoc = (Element) requestSecurityToken;
					final NodeList ltNs = tDoc.getElementsByTagNameNS("http://docs.oasis-open.org/ws-sx/ws-trust/200512", "Lifetime");
					if(ltNs.getLength() != 1) throw new ServletException("No ltNs found"); 
					Element lifetimeEl = (Element) ltNs.item(0);
					final NodeList childNodes = lifetimeEl.getChildNodes();
					final int childNodesSize = childNodes.getLength();
					for(int i=0; i<childNodesSize; i++){
						Node child = childNodes.item(i);
						// Whitespace text nodes are skipped because only element children are
						// checked. Any element other than a non-empty wsu Created or Expires makes
						// the Lifetime malformed, and a repeated Created or Expires overwrites the
						// earlier one.
						if(child.getNodeType() == Node.ELEMENT_NODE){
							if(child.getLocalName().equals("Created") && child.getNamespaceURI().equals("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd") && ! child.getTextContent().isEmpty()){
								setCreated(new DateTime(child.getTextContent()));
							}else if(child.getLocalName().equals("Expires") && child.getNamespaceURI().equals("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd") && ! child.getTextContent().isEmpty()){
								setExpires(new DateTime(child.getTextContent()));
							}else{
								throw new ServletException("Malformed Lifetime");
							}
						}
					}
					
				} else if(jbe.getName().equals(WSTrustConstants.TOKEN_TYPE_QNAME)){
					// Any other token type leaves foundTokenType false, so the request fails the
					// final check.
					if(jbe.getValue().equals("http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0")){
						foundTokenType = true;
					}
				} else if(jbe.getName().equals(WSTrustConstants.CLAIMS_TYPE_QNAME)){
					ClaimsType claims = (ClaimsType) jbe.getValue();
					List<Object> objClaimsList = claims.getAny();
					logger.debug("April 3rd: Found "+objClaimsList+" elements");
					Iterator<Object> objClaimsListIterator = objClaimsList.iterator();
					while(objClaimsListIterator.hasNext()){
						Object o = objClaimsListIterator.next();
						// Every claim entry must be a DOM element. Each element is tested against
						// all five claim names, so an unknown name is silently ignored and a
						// repeated name keeps its last value.
						if(o instanceof Element){
							Element ele = (Element) o;
							logger.debug("April 3rd: In the objClaimsListIterator. Found an element: "+ele.getLocalName());
							if(ele.getAttribute("name").equals(REQUESTED_ROLE_CLAIM)) {
								setRequestedRole(getClaimValue(ele));
								logger.debug("April 3rd: added role: "+ele.getAttribute("name"));
							}
							if(ele.getAttribute("name").equals(REQUESTED_POU_CLAIM)){
								setRequestedPoU(getClaimValue(ele));
								logger.debug("April 3rd: added pou: "+ele.getAttribute("name"));
							}
							if(ele.getAttribute("name").equals(REQUESTED_SUBJECT_ID_CLAIM)){
								setRequestedSubjectId(getClaimValue(ele));
								logger.debug("April 3rd: added subjectid: "+ele.getAttribute("name"));
							}
							if(ele.getAttribute("name").equals(REQUESTED_ORGANIZATION_CLAIM)){
								setRequestedOrg(getClaimValue(ele));
								logger.debug("April 3rd: added requested org: "+ele.getAttribute("name"));
							}
							if(ele.getAttribute("name").equals(REQUESTED_ORG_ID_CLAIM)){
								setRequestedOrgId(getClaimValue(ele));
								logger.debug("April 3rd: added request org id: "+ele.getAttribute("name"));
							}
						} else{
							throw new ServletException("Invalid claim");
						}
					}
				}else{
					// Any JAXB child other than RequestType, Lifetime, TokenType or Claims fails
					// the whole request.
					throw new ServletException("Unknown element found");
				}
			} else if(obj instanceof Element){
				try {
					XMLObject xmlObject = SAML2Utils.fromElement((org.w3c.dom.Element) obj);
					if(xmlObject instanceof AppliesToImpl){
						AppliesToImpl appliesTo = (AppliesToImpl) xmlObject;
						List<XMLObject> uxo = appliesTo.getUnknownXMLObjects();
						// The AppliesTo must hold exactly one child, and that child must be an
						// EndpointReference with an Address. Its value becomes the audience
						// restriction.
						if(uxo.size() != 1){
							throw new ServletException("Too many UnkownXMLObjects in th AppliesTo");
						}
						Iterator<XMLObject> uxoIt = uxo.iterator();
						while(uxoIt.hasNext()){
							XMLObject o = uxoIt.next();
							if(o instanceof EndpointReferenceImpl){
								EndpointReferenceImpl er = (EndpointReferenceImpl) o;
								Address address = er.getAddress();
								if(address == null){
									throw new ServletException("Unkown address");
								}
								setAudienceRestriction(address.getValue());
								foundAppliesTo = true;
							} else{
								throw new ServletException("Unkown element in AppliesTo");
							}
						}
					} else{
						throw new ServletException("Invalid content found");
					}
				}catch (GeneralSAMLException e) {
					throw new ServletException(e);
				}
			}
		}
		// All three required parts must have been seen; Lifetime and Claims stay optional.
		if(foundRequestType && foundAppliesTo && foundTokenType){
			logger.debug("All the information are found!");
		} else{
			throw new ServletException("Not all the information can be found");
		}
	}
	
	/**
	 * Returns the text of the first direct ClaimValue child in the TRSNS namespace. It returns
	 * null when there is none, and soap12Request treats that null like an absent claim.
	 */
	private String getClaimValue(final Element ele){
		final NodeList nl = ele.getChildNodes();
		final int size = nl.getLength();
		for(int i=0; i<size; i++){
			Node n = nl.item(i);
			if(n.getNodeType() == Node.ELEMENT_NODE){
				if(n.getLocalName().equals("ClaimValue") && n.getNamespaceURI().equals(TRSNS)){
					return n.getTextContent();
				}
			}
		}
		return null;
	}
	
	/**
	 * These setters take the same instance lock that soap12Request already holds when evaluateBody
	 * calls them.
	 */
	private synchronized void setAudienceRestriction(final String value){
		audiencerestriction = value;
	}
	
	private synchronized void setCreated(final DateTime value){
		created = value;
	}

	private synchronized void setExpires(final DateTime value){
		expires = value;
	}
	@Override
	protected void soap11RequestAsynchrone(SOAPMessage request_message,
			HttpServletRequest http_request, String request_action,
			String reply_to) {
	}

	@Override
	protected void soap12RequestAsynchrone(SOAPMessage request_message,
			HttpServletRequest http_request, String request_action,
			String reply_to) {
	}

	/**
	 * The public accessors share the instance lock with soap12Request, so a caller on another
	 * thread waits until a running request finishes. It then sees the values of the last request
	 * processed.
	 */
	public synchronized String getRequestedRole() {
		return requestedRole;
	}

	public synchronized void setRequestedRole(String requestedRole) {
		this.requestedRole = requestedRole;
	}

	public synchronized String getRequestedPoU() {
		return requestedPoU;
	}

	public synchronized void setRequestedPoU(String requestedPoU) {
		this.requestedPoU = requestedPoU;
	}

	public synchronized String getRequestedSubjectId() {
		return requestedSubjectId;
	}

	public synchronized void setRequestedSubjectId(String requestedSubjectId) {
		this.requestedSubjectId = requestedSubjectId;
	}

	public synchronized String getRequestedOrg() {
		return requestedOrg;
	}

	public synchronized void setRequestedOrg(String requestedOrg) {
		this.requestedOrg = requestedOrg;
	}

	public synchronized String getRequestedOrgId() {
		return requestedOrgId;
	}

	public synchronized void setRequestedOrgId(String requestedOrgId) {
		this.requestedOrgId = requestedOrgId;
	}
}
