/*
 * Issues a signed SAML token in reply to a SOAP 1.2 WS-Trust Issue request. soap12Request first
 * verifies the WS-Security header and checks that the signer's public key is in the configured
 * trust list. evaluateBody then copies the RequestSecurityToken contents (user name, purpose of
 * use, audience, lifetime) into instance fields. The user's role and organization come from a
 * static per-username cache, or on a miss from the user directory plus an XML mapping file read
 * from the JBoss configuration directory. The token is wrapped in a WS-Trust response body, an
 * audit record is sent for success or failure, and any error is returned as a SOAP fault.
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
import com.lanbelor.authentication.plugin.request.IdentityAssertionCreationRequest;
import com.lanbelor.configuration.jboss.JBossConfigDir;
import com.lanbelor.ldap.objectclass.core.Organization;
import com.lanbelor.organisation.dataobject.ExtendedOrganisation;
import com.lanbelor.policyrepository.PolicyRepositoryException;
import com.lanbelor.saml.SAML2Utils;
import com.lanbelor.saml.WSTrustConstants;
import com.lanbelor.saml.issuer.ELGAIdATokenIssuer_ONLY_STS;
import com.lanbelor.saml.signer.GeneralSAMLException;
import com.lanbelor.security.soap.SignatureResult;
import com.lanbelor.security.soap.SoapSecurity;
import com.lanbelor.security.utilities.MicroCache;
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
import com.lanbelor.xml.reader.XmlReader;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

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
import org.apache.log4j.MDC;
import org.apache.log4j.NDC;
import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.opensaml.DefaultBootstrap;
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
 * A servlet endpoint built on SoapServer that keeps per-request values in instance fields. Both
 * evaluateBody and soap12Request write those fields, and soap12Request is synchronized, so on a
 * given instance only one request at a time runs through them.
 */
public class NOEMessageReceiver extends SoapServer {
	private static final long serialVersionUID = 4081034049977897800L;
	private final Logger l = Logger.getLogger(
			NOEMessageReceiver.class);
	/**
	 * Set once in init. conf supplies the trusted certificates, the issuer key, certificate and
	 * URI, and the authentication mechanism; jctx unmarshals the RequestSecurityToken in
	 * evaluateBody.
	 */
	private ServerXUAConfiguration conf = null;
	private JAXBContext jctx;

	/**
	 * Per-request values. soap12Request clears only username, created and expires at the start of
	 * each call; the others hold the previous request's values until evaluateBody or the
	 * directory/cache step overwrites them.
	 */
	private String audiencerestriction;
	private DateTime created;
	private DateTime expires;
	private String username;
	private String role;
	private String purposeOfUse;
	private String organizationID;
	private AuditRepositoryClientConfiguration aconf;
	private String organization;
	/**
	 * Parsed mapping document, stored by getJBossConfiguration. Once it is set, getElgaMapping
	 * returns it, so the file is read from disk only until the first successful read on this
	 * instance.
	 */
	private Document elgamapping;

	/**
	 * Each claim element's name attribute is compared against these two names; TRSNS is the
	 * namespace the ClaimValue child must carry for getClaimValue to accept it.
	 */
	private static final String USERNAME_CLAIM = "urn:tiani-spirit:sts:2016:noe-claims:username";
	private static final String PURPOSEOFUSE_CLAIM = "urn:tiani-spirit:sts:2016:noe-claims:purposeofuse";
	private static final String TRSNS = "urn:tiani-spirit:sts";
	/**
	 * Written as the TokenType of every response; evaluateBody only sets foundTokenType when the
	 * request names this same URI.
	 */
	private static final String TOKEN_TYPE = "http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0";
	
	/**
	 * Static, so it is shared by all instances and requests and keyed by username. A miss in
	 * soap12Request puts a new entry that replaces any older one; nothing in this class removes
	 * entries.
	 */
	private static final ConcurrentHashMap<String, MicroCache<NOECacheItem>> hm = new ConcurrentHashMap<String, MicroCache<NOECacheItem>>();
	
	/**
	 * OpenSAML must be bootstrapped before SAML2Utils.fromElement can turn the AppliesTo element
	 * into an XMLObject. Any configuration or JAXB failure is rethrown as ServletException, so the
	 * servlet fails to initialise instead of running without a context.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		try {
			System.out.println("************************************************");
			System.out.println("*  Custom Security Token Service starting      *");
			System.out.println("************************************************");		
			DefaultBootstrap.bootstrap();
			conf = ServerXUAConfiguration.getInstance();
			jctx = JAXBContext.newInstance("com.lanbelor.wstrust13");

			aconf = AuditRepositoryClientConfiguration.getInstance();
		} catch (ConfigurationException | JAXBException cne) {
			throw new ServletException(cne);
		}
	}

	/**
	 * Returns the JAXBContext built in init; evaluateBody creates a fresh Unmarshaller from it for
	 * each request.
	 */
	private synchronized JAXBContext getContext() {
		return jctx;
	}

	/**
	 * The WSDL and port hooks here return null, and the asynchronous and plain HTTP hooks below
	 * have empty bodies. Replies are built only in soap12Request; soap11Request rejects every
	 * call.
	 */
	protected String getTargetNamespace() {
		return null;
	}

	protected HashMap<String, String> getPortContextPathMap() {
		return null;
	}

	/**
	 * Maps the WS-Trust Issue request action to itself; createSoapMessageResponse also reuses the
	 * request action as the reply action.
	 */
	protected HashMap<String, String> getRequestResponseActionMap() {
		HashMap<String, String> map = new HashMap<>();
		map.put("http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue",
				"http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue");
		return map;
	}

	protected String getWsdlPath() {
		return null;
	}

	protected String getWsdlName() {
		return null;
	}

	protected String[] getWsdlHttpRequestExcludeParameter() {
		return null;
	}

	protected void httpRequest(HttpServletRequest http_request,
			HttpServletResponse http_response) throws IOException {
	}

	protected void soap11RequestAsynchrone(SOAPMessage request_message,
			HttpServletRequest http_request, String request_action,
			String reply_to) {
	}

	protected SOAPMessage soap11Request(SOAPMessage request_message,
			HttpServletRequest http_request, String request_action) throws IOException {
		throw new IllegalArgumentException("Soap 1.1 is not supported");
	}

	protected void soap12RequestAsynchrone(SOAPMessage request_message,
			HttpServletRequest http_request, String request_action,
			String reply_to) {
	}

	/**
	 * Returns either the response carrying the issued token or, after any Throwable, a SOAP fault
	 * message. IOException escapes only when the fault itself cannot be built. Steps run in a
	 * fixed order: header check, body parsing, user lookup, token issue, response body, audit.
	 * Each later step reads fields filled by an earlier one.
	 */
	public synchronized SOAPMessage soap12Request(SOAPMessage request_message,
			HttpServletRequest http_request, String request_action)
			throws IOException {
		SOAPMessage message = null;
		l.debug("Got a connection");
		long serviceStart = System.currentTimeMillis();
		String remoteAddr = http_request.getRemoteHost();
		// Cleared so that the failure audit and Period computation cannot pick up the previous
		// request's user or lifetime.
		username = null;
		created = null;
		expires = null;
		
		try {
			// Any other action throws here and, like every other error, ends in the catch block as
			// a fault reply.
			if (!request_action
					.equals("http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue")) {
				throw new ServletException("The action provided ("
						+ request_action
						+ ") is not implemented by this class");
			}
			
			l.info("Connection received from: " + remoteAddr);			
			// The remote host is put in the log context as cid for every log line of this request;
			// finally removes it.
			MDC.put("cid", remoteAddr);			
					
			
			// Printing the whole request is skipped unless debug is on, because it serialises the
			// message into memory.
			if (l.isDebugEnabled()) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				SoapMessagePrinter smp = SoapMessagePrinter.getInstance();
				smp.printMessage(request_message, "REQUEST", baos);
				l.debug(baos.toString());
			}
			
			/* Verifying the SecurityHeader */
			long securityHeaderStart = System.currentTimeMillis();
			l.debug("Translating the envelope to a document");
			Document envelopeAsDocument = SoapSecurity
					.toDocument(request_message);

			SoapSecurity security = new SoapSecurity();
			// Verifies the header signature against the configured trusted certificates; the
			// resulting signature results are read next.
			security.verifySecurityHeader(envelopeAsDocument,
					conf.getTrusted_certs(), true);

			List<SignatureResult> signatureResult = security
					.getSignatureResult();

			if (signatureResult == null) {
				throw new InvalidSignatureException("No signature result found");
			}

			// The loop keeps only the certificate of the last signature result. If that last entry
			// has no certificate, the check below fails even if earlier entries had one.
			Iterator<SignatureResult> signatureResultIterator = signatureResult
					.iterator();
			X509Certificate remoteCertificate = null;
			while (signatureResultIterator.hasNext()) {
				SignatureResult signatureResultItem = signatureResultIterator
						.next();
				remoteCertificate = signatureResultItem.getCertificate();
			}

			if (remoteCertificate == null) {
				throw new InvalidSignatureException("No certificate found");
			}

			// Trust is decided by public-key equality in lookupInTrustStore, not by comparing
			// whole certificates.
			if (!lookupInTrustStore(remoteCertificate)) {
				throw new InvalidSignatureException(
						"Unable to find the certificate in the truststore");
			}
			
			
			long securityHeaderStop = System.currentTimeMillis();
			long securityHeaderTotal = securityHeaderStop - securityHeaderStart;
			
			/*
			 * Evaluating the body.
			 * 
			 * a) Identify the RequestType, TokenType and AppliesTo
			 * b) Identify the Lifetime
			 * c) Identify the PurposeOfUse
			 * d) Identify the Username
			 */
			long startEvaluatingBody = System.currentTimeMillis();
			// Fills audiencerestriction, created, expires, username and purposeOfUse, or throws if
			// the body lacks a required part.
			evaluateBody(request_message.getSOAPBody());
			long endEvaluatingBody = System.currentTimeMillis();
			long totalEvaluatingBody = (endEvaluatingBody - startEvaluatingBody);
			
			NDC.push("Evaluating body took " + totalEvaluatingBody);
			
			/*
			 * Reuse the user's data if it was looked up recently,
			 * otherwise read it from the LDAP.
			 */
			NOECacheItem it = getCacheFor(username);			
			String subjectID = null;
			
			// Cache miss: the user, the organization, its OID and its roles must all be present,
			// otherwise an IllegalStateException becomes a fault.
			if (it == null){				
				l.info("The " + username + " wasn't cached, HIT THE LDAP");					
				
				UserManager um = new UserManager();			
				SpiritUser su = um.getUserForUID(username);		
				if (su == null){
					throw new IllegalStateException("No username found for the uid: " + username);
				}
				
				Organization org = su.getOrganisation();
				
				if (org == null){
					throw new IllegalStateException("No organization found for user");
				}
				
				subjectID = su.getUserFullName();
				ExtendedOrganisation eo = new ExtendedOrganisation(org);
				String ldapOrganizationId = eo.getOID();
				
				if (ldapOrganizationId == null){
					throw new IllegalStateException("Invalid ldap organization id");
				}
				
				// Role selection takes the first organizational role and, from it, the first
				// authorization role for the module string; each null or empty step throws with
				// the organization name in the message.
				if (su.getOrganisationalRoles() == null){
					throw new IllegalStateException("ERROR: " +
							su.getOrganisation().getO() + " Organizational Roles are null");
				}
				if (su.getOrganisationalRoles().length == 0){
					throw new IllegalStateException("ERROR: " +
							su.getOrganisation().getO() + " Organizational Roles is empty");
				}
				if (su.getOrganisationalRoles()[0].getAuthorizationRolesForModule("SpiritEHR") == null){
					throw new IllegalStateException("ERROR: " + 
							su.getOrganisation().getO() + " Organization no Roles for SpiritEHR");
				}
				if (su.getOrganisationalRoles()[0].getAuthorizationRolesForModule("SpiritEHR").length == 0 ){
					throw new IllegalStateException("ERROR: " + 
							su.getOrganisation().getO() + " Organization empty Roles for SpiritEHR");
				}
				role = su.getOrganisationalRoles()[0].getAuthorizationRolesForModule("SpiritEHR")[0];
				// organizationID becomes the issuingAuthority attribute of the mapping entry whose
				// id equals the directory OID. For example, an entry with id "1.2.3" and
				// issuingAuthority "A" gives organizationID "A" for OID "1.2.3".
				organizationID = searchGDAFile(ldapOrganizationId);
				organization = eo.getO()[0];
				
				/*
				 * Cache this information.
				 */
				NOECacheItem nc = new NOECacheItem();
				nc.setRole(role);
				nc.setOrganizationID(organizationID);
				nc.setOrganization(organization);
				nc.setSubjectID(subjectID);
				
				// The new cache entry is stored under the username, replacing any older entry for
				// that name.
				MicroCache<NOECacheItem> myMc = 
						new MicroCache<NOECacheItem>(10);
				myMc.setPayload(nc);
				hm.put(username, myMc);
				
			} else {
				l.info("Found " + username + " cache");
				role = it.getRole();
				organizationID = it.getOrganizationID();
				organization = it.getOrganization();		
				subjectID = it.getSubjectID();
			}
			
			
			
			// Pushed here although it was measured earlier, so in the final log it appears after
			// the body-evaluation timing.
			NDC.push("Parsing the security header and validating signature took " + securityHeaderTotal);
			/**
			 *  Create the IdentityAssertionCreationRequest.
			 */
			long creatingTokenStart = System.currentTimeMillis();
			IdentityAssertionCreationRequest parameter = new IdentityAssertionCreationRequest();			
			parameter.setAudienceRestrictions(new String[]{audiencerestriction});
			parameter.setAuthnCtxClassReference(conf.getAuthentication_mechanism());
			parameter.setCert(conf.getIssuer_certificate());
			parameter.setIssuer(conf.getIssue_uri());
			parameter.setKey(conf.getIssuer_signing_key());
			
			// PeriodType.minutes expresses the whole span in minutes. For example, created 10:00
			// and expires 12:00 give 120, not 0, and that count becomes the validity.
			Period timePeriod = new Period(created,expires,PeriodType.minutes());			
			parameter.setMinutesValidity(timePeriod.getMinutes());			
			parameter.setPurposeOfUse(purposeOfUse);			
			parameter.setUser(username);			
			parameter.setXspaOrganization(organization);
			parameter.setXspaOrganizationId(organizationID);
			parameter.setXspaRole(role);
			parameter.setXspaSubject(subjectID);
			
			/* The mapping file elgaHCP-mapping.xml is read from the JBoss configuration directory:
			 * 
			 * <organizations>
			 * 		<organization id="" issuingAuthority="" />
			 * </organizations>
			 */
			
		    Document elgaMapping = getElgaMapping();
		    
		    if (elgaMapping == null) {
		        throw new Exception("ELGA Identity Assertion requested, but no 'elga-mapping.xml' can be found in jboss configuration");
		    }
			
		    String issuingAuthority = null;
		    
		    
		    // Looks up the organization id chosen above (directory result or cached value) in the
		    // mapping's id attributes; when several entries match, the last one wins.
		    NodeList nl = elgaMapping.getElementsByTagName("organization");
		    if (nl != null) {
		        for (int i = 0; i < nl.getLength(); i++) {
		            String organizationID = ((Element)nl.item(i)).getAttribute("id");
		            if (organizationID != null && organizationID.equals(parameter.getXspaOrganizationId())) {
		                issuingAuthority = ((Element)nl.item(i)).getAttribute("issuingAuthority");
		            }
		        }
		    }
		    
		    // DOM getAttribute returns an empty string rather than null for a missing attribute,
		    // so this is reached only when no id matched.
		    if (issuingAuthority == null) {
		        throw new Exception("ELGA Identity Assertion: found no mapping for organizationID "+parameter.getXspaOrganizationId());
		    }
		    
		    /**
		     * Use the ELGAIdATokenIssuer_ONLY_STS to get the ELGA token.
		     */
		    ELGAIdATokenIssuer_ONLY_STS sti = new ELGAIdATokenIssuer_ONLY_STS(l);
		    // The issuer receives the user, subject, role, organization name and id, purpose of
		    // use and issuing authority taken from parameter, and returns the assertion as a DOM
		    // element.
		    Element assertionElement = sti.issue(
						parameter.getUser(),
						parameter.getXspaSubject(),
						parameter.getXspaRole(), 
						parameter.getXspaOrganization(), 
						parameter.getXspaOrganizationId(), 
						parameter.getPurposeOfUse(),
						null,
						null,
						null,
						issuingAuthority);
		    
			long creatingTokenStop = System.currentTimeMillis();
			long creatingTokenTotal = creatingTokenStop - creatingTokenStart;
				
			NDC.push("Creation of the token took " + creatingTokenTotal);
			
			/** 
			 * Create the Response Body
			 */			
			long creatingResponseStart = System.currentTimeMillis();
			// Wraps the assertion in the WS-Trust response structure built by createResponseBody.
			Document body = createResponseBody(assertionElement);
			long creatingResponseEnd = System.currentTimeMillis();
			long creatingResponseTotal = creatingResponseEnd - creatingResponseStart;
			
			NDC.push("Creation of the response took " + creatingResponseTotal);			
			
			long serviceEnd = System.currentTimeMillis();
			long serviceTotal = serviceEnd - serviceStart;
	
			long creatingAuditStart = System.currentTimeMillis();
			// The success audit records the user name and remote host as the alert subject's
			// bytes.
			SecurityAlert sa = new SecurityAlert.Builder(
					EventOutcomeIndicatorCodes.NOMINAL_SUCCESS, 
					SecurityAlert.USER, 
					new ActiveParticipant(
							"Spirit Identity Provider v2",
							"NOE Token Issuer",
							null))
					.setAlertSubject(new ParticipantObject(null,null,null,null,
							("Token issued for " + username + " from " + remoteAddr).getBytes())
						)
					.setPerformingPerson(new ActiveParticipant("ARR", "Audit Record Repository"))
					.build();
			
			Element back = sa.getXML();
			// If sending the audit throws, control goes to the catch block, so the caller gets a
			// fault even though a token was already created.
			AuditTrail.getInstance().send(back.getOwnerDocument(), aconf);			
			long creatingAuditEnd = System.currentTimeMillis();
			long creatingAuditTotal = creatingAuditEnd - creatingAuditStart;
			
			NDC.push("Creation of the audit took " + creatingAuditTotal);
			
			NDC.push("Total execution of the services " + serviceTotal);			

			/*
			 * Return the soap message.
			 */
			return createSoapMessageResponse(remoteAddr, request_message, http_request,
					request_action, body);
		} catch (Throwable e) {
			// Every failure, including ones from the validation steps above, is audited as a
			// failure and then answered with a SOAP fault.
			e.printStackTrace();
			long creatingAuditStart = System.currentTimeMillis();
			try {
				// The failure audit uses outcome code 12 and names the user as known so far;
				// username is null when the failure happened before the claims were read.
				SecurityAlert sa = new SecurityAlert.Builder(
						12, 
						SecurityAlert.USER, 
						new ActiveParticipant(
								"Spirit Identity Provider v2",
								"NOE Token Issuer",
								null))
					.setAlertSubject(new ParticipantObject(null,null,null,null,
							("Token not issued for " + username + " from " + remoteAddr).getBytes())
							)
							
					.setPerformingPerson(new ActiveParticipant("ARR", "Audit Record Repository"))
					.build();
			
				Element back = sa.getXML();
				AuditTrail.getInstance().send(back.getOwnerDocument(), aconf);		
			
				long creatingAuditEnd = System.currentTimeMillis();
				long creatingAuditTotal = creatingAuditEnd - creatingAuditStart;
			
				l.debug("Creation of the audit took " + creatingAuditTotal);
			} catch (AuditException | AuditTrailException e1) {
				e1.printStackTrace();				
			}
			
			try {
				// The fault code and reason both carry the exception message, and the node names
				// the local host.
				Fault fault = new Fault();
				fault.addCode(new FaultCode("Request Failed:" + e.getMessage()));
				fault.addReason(new FaultReason(null, e.getMessage()));
				fault.addNode(new FaultNode(InetAddress.getLocalHost().getHostName()));
				fault.addRole(new FaultRole("STS"));
	
				SoapEndpoint endpoint = new SoapEndpoint(remoteAddr,
						"SOAP 1.2 Protocol");
				// The fault is sent with the WS-Addressing fault action and the request's message
				// ID.
				SoapParameter soap_parameter = new SoapParameter(endpoint,
						"http://www.w3.org/2005/08/addressing/fault", null,
						getRequestMessageID(request_message), null);
				message = new SoapMessageCreator().createSoap(soap_parameter,
						fault.getDocument());
			} catch (Throwable e1) {
				// Only when the fault itself cannot be built does the caller get an exception
				// instead of a message.
				throw new IOException(e1.getMessage());
			}
		} finally {
			// Pops every NDC entry, newest first, into one log line. Pushes in the order body,
			// header, token, response, audit, total are therefore logged as total, audit,
			// response, token, header, body.
			int size = NDC.getDepth();
			String s = "";
			for ( int i = 0; i < size; i++){
				s = s + " " + NDC.pop() + "\n";
			}
			l.info(s);
			MDC.remove("cid");
			// NDC.remove clears this thread's diagnostic context after the pops.
			NDC.remove();
		}
		
		// Reached only from the catch path, where message holds the fault; the success path
		// returns inside try.
		return message;
	}

	/**
	 * Returns the issuingAuthority attribute of the last mapping entry whose id equals the given
	 * OID, and throws when none matches. soap12Request stores the result as organizationID.
	 */
	private String searchGDAFile(String ldapOrganizationId) throws Exception {	    	    
	    Document elgaMapping = getElgaMapping();
	    
	    String issuingAuthority = null;
	    l.debug("Searching for LdapOrganizationID" + ldapOrganizationId);
	    NodeList nl = elgaMapping.getElementsByTagName("organization");
	    if (nl != null) {
	        for (int i = 0; i < nl.getLength(); i++) {
	            String organizationID = ((Element)nl.item(i)).getAttribute("id");
	            l.debug("Found " + organizationID);
	            if (organizationID != null && organizationID.equals(ldapOrganizationId)) {
	                issuingAuthority = ((Element)nl.item(i)).getAttribute("issuingAuthority");
	                l.debug("MAtched an issuing authority");
	            } else {
	            	l.debug("No match");
	            }
	        }
	    }
	    
	    if (issuingAuthority == null) {
	        throw new Exception("ELGA Identity Assertion: found no mapping for organizationID "+ldapOrganizationId);
	    }
	    
	    return issuingAuthority;
	}

	
	/**
	 * Returns the cached payload only when an entry exists for the name and it reports a payload;
	 * otherwise it returns null, and soap12Request then queries the directory.
	 */
	public NOECacheItem getCacheFor(String username){	
		l.debug("Checking for cache for subject: " + username);
		MicroCache<NOECacheItem> myMc = hm.get(username);
		if ( myMc != null){
			if ( myMc.hasPayload() == true){
				l.debug("The certificate is in cache");
				return myMc.getPayload();
			}
		}		
		l.debug("Cache miss");
		return null;
	}
	
	/**
	 * Builds the SOAP 1.2 reply around responseBody. Failure to read the request's message ID is
	 * rethrown as PolicyRepositoryException, which soap12Request turns into a fault.
	 */
	private SOAPMessage createSoapMessageResponse(
			String remote_addr,
			SOAPMessage request_message, HttpServletRequest http_request,
			String request_action, Document responseBody) throws Exception {
		SoapManipulation sm = new SoapManipulation();
		String msgId = null;

		try {
			msgId = sm.getMessageID(request_message);
			l.debug("MsgId is: " + msgId);
		} catch (Exception e1) {
			throw new PolicyRepositoryException(
					e1);
		}

		// The reply reuses the request action, gets a fresh random UUID, and carries the request's
		// message ID.
		SoapParameter soap_parameter = new SoapParameter(new SoapEndpoint(
				remote_addr, "SOAP 1.2 Protocol"), request_action, UUID
				.randomUUID().toString(), msgId, null, null);

		l.debug("Created the soap_parameter");

		SOAPMessage soapMsg = new SoapMessageCreator().createSoap(
				soap_parameter, responseBody);

		if (l.isDebugEnabled()) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			SoapMessagePrinter printer = SoapMessagePrinter.getInstance();
			printer.printMessage(soapMsg, "RESPONSE", baos);
			l.debug(baos.toString());

		}

		return soapMsg;
	}

	/**
	 * Builds an RSTRC containing one RSTR, which holds the TokenType and then an RSTD that
	 * contains the assertion; the result is returned as a standalone document.
	 */
	private Document createResponseBody(Element assertion)
			throws DOMException, ParserConfigurationException {
		WSTUtils u = new WSTUtils();
		Element rstrc = u.createRSTRC();
		u.addRSTRC(rstrc);
		Element rstr = u.createRSTR();
		u.addRSTR(new Element[] { rstr }, rstrc);
		Element rstd = u.createRSTD();

		Element tt = u.createTokenType(TOKEN_TYPE);

		// The token-type and assertion elements belong to other documents, and DOM rejects
		// appending a node from a foreign document, so each is imported first.
		Node tempTT = rstr.getOwnerDocument().importNode(tt, true);
		rstr.appendChild(tempTT);

		Node tempAssertion = rstd.getOwnerDocument()
				.importNode(assertion, true);
		rstd.appendChild(tempAssertion);

		// The RSTD is attached to the RSTR after the TokenType was appended, so TokenType comes
		// first within the RSTR.
		u.addRSTD(new Element[] { rstd }, rstr);
		return u.getAsDocument();
	}

	private synchronized void setOrganizationID(String oid) {
		organizationID = oid;
	}

	/**
	 * Requires exactly one RequestSecurityToken and accepts only RequestType, Lifetime, TokenType
	 * and Claims as JAXB elements, plus an AppliesTo as a raw DOM element. Any other JAXB element
	 * throws; objects that are neither type are skipped. The five flags checked at the end make
	 * every part except Lifetime mandatory.
	 */
	private synchronized void evaluateBody(SOAPBody soapBody)
			throws ServletException, JAXBException {

		if (soapBody == null) {
			throw new ServletException("The body passed is NULL");
		}

		l.debug("Looping over the requestSecurityToken");		
		
		NodeList requestSecurityTokenNL = soapBody.getElementsByTagNameNS("http://docs.oasis-open.org/ws-sx/ws-trust/200512", "RequestSecurityToken");
		int size = requestSecurityTokenNL.getLength();
		
		// Zero or several RequestSecurityToken elements are both rejected.
		if ( size != 1 ){
			throw new ServletException("Malformed RST");
		}
		
		Node requestSecurityToken = requestSecurityTokenNL.item(0);

		l.debug("Unmarshalling");		
		
		Unmarshaller unm = getContext().createUnmarshaller();
		JAXBElement<RequestSecurityTokenType> rst = unm.unmarshal(
				requestSecurityToken, RequestSecurityTokenType.class);
		RequestSecurityTokenType rstElem = rst.getValue();
		List<Object> objList = rstElem.getAny();
		l.debug("Iterating over the body elements");
		Iterator<Object> objIterator = objList.iterator();
		boolean foundRequestType = false;
		boolean foundAppliesTo = false;
		boolean foundTokenType = false;

		boolean foundUsername = false;
		boolean foundPurposeofuse = false;

		while (objIterator.hasNext()) {
			Object obj = objIterator.next();
			if (obj instanceof JAXBElement) {
				JAXBElement<?> jbe = (JAXBElement<?>) obj;
				l.debug("Found element: " + jbe.getName());

				if (jbe.getName().equals(WSTrustConstants.REQUEST_TYPE_QNAME)) {
					// A RequestType with any other value is not an error here, but
					// foundRequestType then stays false and the final check fails.
					String value = (String) jbe.getValue();

					if (value
							.equals("http://docs.oasis-open.org/ws-sx/ws-trust/200512/Issue")) {
						l.debug("Found a correct requestType");
						foundRequestType = true;
					}

				} else if (jbe.getName().equals(
						WSTrustConstants.LIFETIME_TYPE_QNAME)) {
					/*
					 * Extract the lifetime from the DOM of the request.
					 */

					Element tDoc = (Element) requestSecurityToken;
					// The lifetime is read from the DOM of the request rather than from the
					// unmarshalled value, and exactly one Lifetime element must exist.
					NodeList ltNs = tDoc
							.getElementsByTagNameNS(
									"http://docs.oasis-open.org/ws-sx/ws-trust/200512",
									"Lifetime");

					if (ltNs.getLength() != 1) {
						throw new ServletException("No ltNs found");
					}

					Element lifetimeEl = (Element) ltNs.item(0);
					NodeList childNodes = lifetimeEl.getChildNodes();

					int childNodesSize = childNodes.getLength();

					for (int i = 0; i < childNodesSize; i++) {
						Node child = childNodes.item(i);
						if (child.getNodeType() == Node.ELEMENT_NODE) {
							// Only element children are checked, so whitespace text between them
							// is ignored. Each element must be a non-empty Created or Expires in
							// the WSS utility namespace, or the whole Lifetime is rejected.
							if (child.getLocalName().equals("Created")
									&& child.getNamespaceURI()
											.equals("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd")
									&& !child.getTextContent().isEmpty()) {
								setCreated(new DateTime(child
										.getTextContent()));
							} else if (child.getLocalName().equals("Expires")
									&& child.getNamespaceURI()
											.equals("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd")
									&& !child.getTextContent().isEmpty()) {
								setExpires(new DateTime(child
										.getTextContent()));
							} else {
								throw new ServletException(
										"Malformed Lifetime");
							}
						}
					}
				} else if (jbe.getName().equals(WSTrustConstants.TOKEN_TYPE_QNAME)) {
					if (jbe.getValue()
							.equals("http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0")) {
						foundTokenType = true;
					}
				} else if (jbe.getName().equals(WSTrustConstants.CLAIMS_TYPE_QNAME)) {
					ClaimsType claims = (ClaimsType) jbe.getValue();

					List<Object> objClaimsList = claims.getAny();

					int objClaimsListSize = objClaimsList.size();
					// Exactly two claims are required, each a DOM element. If both carry the
					// username name, foundPurposeofuse stays false and the final check fails.
					if (objClaimsListSize != 2) {
						throw new ServletException("Invalid claims");
					}

					Iterator<Object> objClaimsListIterator = objClaimsList
							.iterator();
					while (objClaimsListIterator.hasNext()) {
						Object o = objClaimsListIterator.next();
						if (!(o instanceof org.w3c.dom.Element)) {
							throw new ServletException("Invalid claim");
						}

						Element ele = (Element) o;

						// getClaimValue may return null, and the flag is set regardless, so a
						// claim without a ClaimValue still counts as found.
						if (ele.getAttribute("name").equals(USERNAME_CLAIM)) {
							setUsername(getClaimValue(ele));
							foundUsername = true;
						}

						if (ele.getAttribute("name").equals(PURPOSEOFUSE_CLAIM)) {
							setPurposeOfUse(getClaimValue(ele));
							foundPurposeofuse = true;
						}

					}
				} else {
					throw new ServletException("Unknown element found");
				}
			} else if (obj instanceof Element) {
				/*
				 * This should be the APPLIESTO.
				 */
				try {

					// The raw element must parse into an AppliesTo holding exactly one child, and
					// that child must be an EndpointReference with an Address; its value becomes
					// the audience restriction.
					XMLObject xmlObject = SAML2Utils.fromElement((Element) obj);
					if (xmlObject instanceof AppliesToImpl) {
						
						AppliesToImpl appliesTo = (AppliesToImpl) xmlObject;
						List<XMLObject> uxo = appliesTo.getUnknownXMLObjects();
						if (uxo.size() != 1) {
							throw new ServletException("Too many UnkownXMLObjects in th AppliesTo");
						}
						
						Iterator<XMLObject> uxoIt = uxo.iterator();
						while ( uxoIt.hasNext() ){
							XMLObject o = uxoIt.next();
							if ( o instanceof EndpointReferenceImpl){
								EndpointReferenceImpl er = (EndpointReferenceImpl) o;
								Address  address = er.getAddress();

								if ( address == null ){
									throw new ServletException("Unkown address");
								}

								setAudienceRestriction( address.getValue());
								foundAppliesTo = true;

							} else {
								throw new ServletException(
										"Unkown element in AppliesTo");
							}
						}
					} else {
						throw new ServletException("Invalid content found");
					}

				} catch (GeneralSAMLException e) {
					throw new ServletException(e);
				}

			}

		}

		/**
		 * Correctness check.
		 */
		if (foundRequestType == true && foundAppliesTo == true
				&& foundTokenType == true && foundUsername == true
				&& foundPurposeofuse == true) {
			l.debug("All the information are found!");
		} else {
			// Reached when any of the five flags is false. Lifetime is not among them, so created
			// and expires stay null when no Lifetime element is sent.
			throw new ServletException(
					"Not all the information can be found");
		}

	}

	/**
	 * Extract the claim value of this element, or null if there is none.
	 */
	private String getClaimValue(Element ele) {
		// Returns the text of the first child element named ClaimValue in the TRSNS namespace,
		// skipping text nodes; returns null when there is none.
		NodeList nl = ele.getChildNodes();

		int size = nl.getLength();
		for (int i = 0; i < size; i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Element.ELEMENT_NODE) {
				if (n.getLocalName().equals("ClaimValue")
						&& n.getNamespaceURI().equals(TRSNS)) {
					return n.getTextContent();
				}
			}
		}
		return null;
	}

	private synchronized void setUsername(String value) {
		username = value;
	}

	private Document getElgaMapping() throws Exception{
		
		// Returns the stored document when one exists; otherwise it reads the file, and
		// getJBossConfiguration stores the parsed result for later calls.
		if (elgamapping == null) {			
			System.out.println("Mapping the ELGA");			
			return getJBossConfiguration("elgaHCP-mapping.xml");			
		} else {
			System.out.println("Not mapping the ELGA");			
			return elgamapping;
		}				
	}

	/**
	 * Reads the named XML file and stores the parsed document in elgamapping as a side effect,
	 * whatever file name is passed.
	 */
	public Document getJBossConfiguration(String file) throws Exception{
		
		String jboss = JBossConfigDir.getJBossConfigDirURIString();
		
		String path = "";
		
		// Without a JBoss config directory the file is read from the working directory. Otherwise
		// the directory URI string is joined with the file name, parsed as a URL, and reduced to
		// its path for FileInputStream.
		if ( jboss == null ){		
			path = "." + "/" + file;
		} else {
			path = jboss + File.separator +  file;
			URL url = new URL(path);
			path = url.toURI().getPath();
		}

		l.debug("Reading from: "  + path  );		
		Document mapping;
		// try-with-resources closes the stream even when parsing throws; in that case elgamapping
		// stays unchanged.
		try (FileInputStream in = new FileInputStream(new File(path))) {
			mapping = new XmlReader().read(in);
		}
		
		elgamapping = mapping;
		return mapping;
	}
	
	private synchronized void setPurposeOfUse(String value) {
		purposeOfUse = value;
	}

	private synchronized void setAudienceRestriction(String value) {
		audiencerestriction = value;
	}

	private synchronized void setCreated(DateTime value) {
		created = value;
	}

	private synchronized void setExpires(DateTime value) {
		expires = value;
	}

	/**
	 * Returns true on the first trusted certificate whose public key equals the remote one, and
	 * false when none matches or the trusted list is empty.
	 */
	private boolean lookupInTrustStore(X509Certificate remoteCertificate) {
		X509Certificate trustedCerts[] = conf.getTrusted_certs();

		for (int i = 0; i < trustedCerts.length; i++) {

			l.debug("Comparing");
			l.debug(remoteCertificate.toString());
			l.debug("With");
			l.debug(trustedCerts[i].toString());

			if (remoteCertificate.getPublicKey().equals(
					trustedCerts[i].getPublicKey())) {
				return true;
			}
		}

		return false;
	}
}
