/*
 * Serves WS-Trust token validation over SOAP 1.2. init bootstraps OpenSAML and loads the server
 * configuration into conf, which soap12Request later reads, so init must finish before any request
 * is handled. soap12Request optionally checks the security header timestamp, hands the request
 * body to ValidationHandler, and wraps the outcome in a RequestSecurityTokenResponseCollection
 * whose status is valid or invalid. Failures outside validation itself become a SOAP fault. The
 * SOAP 1.1 and plain HTTP hooks do nothing or return null.
 */
package com.lanbelor.sts.validator;

import com.lanbelor.policyrepository.PolicyRepositoryException;
import com.lanbelor.security.soap.SoapSecurity;
import com.lanbelor.security.soap.TimestampResult;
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
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLType;
import com.lanbelor.wstrust13.ObjectFactory;
import com.lanbelor.wstrust13.RequestSecurityTokenResponseCollectionType;
import com.lanbelor.wstrust13.RequestSecurityTokenResponseType;
import com.lanbelor.wstrust13.StatusType;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;
import com.melvitro.archive.log.ArchiveLogMessage;
import com.melvitro.log.base.Action;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.UUID;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.joda.time.DateTime;
import org.opensaml.DefaultBootstrap;
import org.opensaml.xml.ConfigurationException;
import org.w3c.dom.Document;

public class MessageReceiver extends SoapServer {

	private static final long serialVersionUID = -1403952827528968994L;
	/**
	 * Null until init succeeds; soap12Request reads it to decide whether a timestamp is required.
	 */
	private ServerXUAConfiguration conf = null;
	@Override
	public void init(ServletConfig config) throws ServletException {
		// The log is created before super.init so the start event is written by the finally block
		// whether bootstrapping succeeds or fails.
		ArchiveLogMessage log = new ArchiveLogMessage(STLType.Backend.name(),
				STLDevice.SpiritSecurity.name(), STLActor.IDP.name(),
				"SpiritIdentityProvider2", new Action("start"), "");
		super.init(config);
		try {
			System.out.println("************************************************");
			System.out.println("*  Security Token Service Validator starting   *");
			System.out.println("************************************************");

			// OpenSAML must be bootstrapped once before its SAML objects are built or parsed,
			// which ValidationHandler does for every request.
			DefaultBootstrap.bootstrap();
			conf = ServerXUAConfiguration.getInstance();
		} catch (ConfigurationException e) {
			log.addError(
					"Configuration exception: is the LDAP loaded correctly? Are the XML libraries properly endorsed?",
					e);
			// Rethrowing as ServletException makes the container fail this servlet's
			// initialization instead of serving requests with a null conf.
			throw new ServletException(e);
		} finally {
			log.log();
		}

	}

	protected String getTargetNamespace() {
		return null;
	}

	protected HashMap<String, String> getPortContextPathMap() {
		return null;
	}

	protected String getWsdlPath() {
		return null;
	}

	/**
	 * Maps only the WS-Trust Validate request action, to itself as the reply action.
	 */
	protected HashMap<String, String> getRequestResponseActionMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Validate", "http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Validate");
		return map;
	}

	protected String getWsdlName() {
		return null;
	}

	protected String[] getWsdlHttpRequestExcludeParameter() {
		return null;
	}

	@Override
	protected void httpRequest(
			HttpServletRequest http_request,
			HttpServletResponse http_response) throws IOException {

	}

	@Override
	protected void soap11RequestAsynchrone(SOAPMessage request_message,
			HttpServletRequest http_request, String request_action,
			String reply_to) {

	}

	@Override
	protected SOAPMessage soap11Request(SOAPMessage request_message,
			HttpServletRequest http_request, String request_action)
			throws IOException {
		return null;
	}

	@Override
	protected void soap12RequestAsynchrone(SOAPMessage request_message,
			HttpServletRequest http_request, String request_action,
			String reply_to) {
	}

	@Override
	protected SOAPMessage soap12Request(SOAPMessage request_message,
			HttpServletRequest http_request, String request_action)
			throws IOException {
		// This is the remote host name, possibly an IP, and is used for the console trace and the
		// fault endpoint; the normal response endpoint uses getRemoteAddr instead.
		String remoteAddr = http_request.getRemoteHost();
		ArchiveLogMessage log = new ArchiveLogMessage(
				STLType.Backend.name(), STLDevice.SpiritSecurity.name(),
				STLActor.IDP.name(), "SpiritIdentityProvider2", new Action(
						"start"), "");

		System.out.println("I am in the token validator: " + remoteAddr);
		// The request is printed only at finest level; a print failure becomes an IOException
		// here, before the main try, so in that case the log is never written.
		if (log.shouldLogFinest()) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				SoapMessagePrinter.getInstance().printMessage(request_message,
						"REQUEST", baos);
			} catch (SOAPException e) {
				throw new IOException(e.getMessage());
			}
			log.addFinest(baos.toString());
		}

		try {
			
			//applies pki verification
			SoapSecurity sec = new SoapSecurity();
			Document soapMessageAsDocument = SoapSecurity.toDocument(request_message);
			// The timestamp is verified only when the configuration requires it; the created,
			// expiry and current times are logged so clock skew can be compared.
			if (conf.isRequire_timestamp()) {
				sec.verifySecurityHeader(soapMessageAsDocument, null);
				TimestampResult tsres = sec.getTimestampResult();
				log.addFinest("The message was created: "+tsres.getCreated());
				log.addFinest("The message expires: "+tsres.getExpires());
				log.addFinest("Now is: "+new DateTime());
			}

			// The constructor throws IllegalArgumentException when no RequestSecurityToken exists;
			// since it sits outside the inner try, that case produces a SOAP fault rather than an
			// invalid status.
			ValidationHandler validationHandler = new ValidationHandler(request_message.getSOAPBody(), log);
			Document responseDocument; 
			// A token that fails validation is a normal answer, not a fault: any Throwable from
			// process yields the invalid status with the exception message as reason, while
			// success yields the valid status with no reason.
			try { 
				validationHandler.process();
				responseDocument = createResponseBody("http://docs.oasis-open.org/ws-sx/ws-trust/200512/status/valid", null);
			} catch (Throwable e) { 
				responseDocument = createResponseBody("http://docs.oasis-open.org/ws-sx/ws-trust/200512/status/invalid", e.getMessage());
			}
			if (log.shouldLogFinest())
				log.addFinest("Validated token");
			
			//MAKE THE RESPONSE
			// get the messageID from the request
			SoapManipulation sm = new SoapManipulation();
			String msgId = null;
			// A request whose message ID cannot be read is aborted; the wrapped exception reaches
			// the outer catch and becomes a fault.
			try {
				msgId = sm.getMessageID(request_message);
				log.addFinest("MsgId is: "+msgId);
			} catch (Exception e1) {
				throw new PolicyRepositoryException(e1);
			}			
			// The response gets the same action as the request, a fresh random UUID, and the
			// request's message ID.
			SoapParameter soap_parameter = new SoapParameter(new SoapEndpoint(http_request.getRemoteAddr(),
					"SOAP 1.2 Protocol"), request_action, UUID.randomUUID().toString(), msgId, null, null);

			log.addFinest("Created the soap_parameter");
			
			SOAPMessage soapMsg = new SoapMessageCreator().createSoap(soap_parameter, responseDocument);

			if (log.shouldLogFinest()) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				SoapMessagePrinter printer = SoapMessagePrinter.getInstance();
				printer.printMessage(soapMsg, "RESPONSE", baos);
				log.addFinest(baos.toString());
			}
				
			return soapMsg;
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				Fault fault = new Fault();
				fault.addCode(new FaultCode("Request Failed:" + e.getMessage()));
				fault.addReason(new FaultReason(null, "Identity Provider Error: " +
						e.getMessage()));
				fault.addNode(new FaultNode(InetAddress.getLocalHost().getHostName()));
				fault.addRole(new FaultRole("STS"));

				SoapEndpoint endpoint = new SoapEndpoint(remoteAddr, "SOAP 1.2 Protocol");
				// The fault uses the addressing fault action, a null in the slot where the normal
				// response puts a new UUID, and the request's message ID.
				SoapParameter soap_parameter = new SoapParameter(endpoint,
						"http://www.w3.org/2005/08/addressing/fault", null,
						getRequestMessageID(request_message), null);
				log.addError("Unable to complete the given query", e);
				return new SoapMessageCreator().createSoap(soap_parameter,
						fault.getDocument());
			} catch (Throwable e1) {
				throw new IOException(e1.getMessage());
			}
		} finally { 
			// Runs on every outcome of the try: response, fault, or IOException.
			log.log();
		}	}
	
	/**
	 * Builds one RequestSecurityTokenResponse holding a Status (code plus optional reason) and a
	 * SAML 2.0 TokenType, puts it in a collection, and marshals that into a new DOM document; for
	 * example, a successful check gives status code valid and no Reason element.
	 */
	private Document createResponseBody(String validTokenUri, String reason) throws Exception { 
		
		JAXBContext jctx = createJaxbContext();
		com.lanbelor.wstrust13.ObjectFactory objFactory = new com.lanbelor.wstrust13.ObjectFactory();
		
		RequestSecurityTokenResponseCollectionType rstrc = objFactory.createRequestSecurityTokenResponseCollectionType();
		RequestSecurityTokenResponseType rstr = objFactory.createRequestSecurityTokenResponseType();
		StatusType status = objFactory.createStatusType();
		status.setCode(validTokenUri);
		if (reason != null)
			status.setReason(reason);
		JAXBElement<String> tokenType = objFactory.createTokenType("urn:oasis:names:tc:SAML:2.0:assertion");
		rstr.getAny().add(objFactory.createStatus(status));
		rstr.getAny().add(tokenType);
		rstrc.getRequestSecurityTokenResponse().add(rstr);
		
		
		try { 
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Namespace awareness keeps the WS-Trust namespace on the marshalled elements when the
			// document becomes the SOAP body.
			dbf.setNamespaceAware(true);
			Document doc = dbf.newDocumentBuilder().newDocument();
	        Marshaller marshaller = jctx.createMarshaller();
	        // The collection type is wrapped in a JAXBElement to give it its element name and the
	        // wst prefix.
	        marshaller.marshal(new JAXBElement<RequestSecurityTokenResponseCollectionType>(new QName("http://docs.oasis-open.org/ws-sx/ws-trust/200512", "RequestSecurityTokenResponseCollection", "wst"),
        			RequestSecurityTokenResponseCollectionType.class, rstrc), doc);
			return doc;
		} catch (Throwable t) { 
			throw new Exception(t);
		}
	}
	
	
	/**
	 * A new JAXB context for the wstrust13 package is built on every call, so each response pays
	 * that cost; JAXBException is wrapped in a plain Exception.
	 */
	private JAXBContext createJaxbContext() throws Exception {
		try {
			JAXBContext jctx = JAXBContext.newInstance("com.lanbelor.wstrust13");
			return jctx;
		} catch (JAXBException e1) {
			throw new Exception(e1);
		}
		
	}
}
