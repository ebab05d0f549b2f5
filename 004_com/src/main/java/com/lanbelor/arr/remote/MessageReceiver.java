/*
 * Serves audit repository queries as a SOAP servlet: the SoapServer base hands SOAP 1.1 and 1.2
 * calls to soap11Request and soap12Request, while the HTTP and asynchronous entry points throw.
 * When the configuration's audit-query flag is on, each request's first body element goes to
 * AuditRepositoryHelper with the peer certificates, the remote address and, if configuration
 * demands one, a validated SAML 2 assertion, and the helper's result is wrapped in a new SOAP
 * message. Any failure on that path is turned into a SOAP fault, and the per-request
 * ArchiveLogMessage is written in a finally block whatever the outcome. With the flag off, both
 * handlers answer with a fixed fault. init must run first so OpenSAML is bootstrapped before
 * assertions are unmarshalled.
 */
package com.lanbelor.arr.remote;

import com.lanbelor.saml.SAML2Utils;
import com.lanbelor.saml.signer.GeneralSAMLException;
import com.lanbelor.saml.validators.DefaultSAMLAssertionValidator;
import com.lanbelor.security.soap.SoapSecurity;
import com.lanbelor.security.soap.SoapSecurityException;
import com.lanbelor.soap.SoapMessageCreator;
import com.lanbelor.soap.SoapServer;
import com.lanbelor.soap.fault.Fault;
import com.lanbelor.soap.fault.FaultCode;
import com.lanbelor.soap.fault.FaultNode;
import com.lanbelor.soap.fault.FaultReason;
import com.lanbelor.soap.fault.FaultRole;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.soap.parameter.SoapParameter;
import com.lanbelor.soap.util.SoapMessagePrinter;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLType;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;
import com.melvitro.archive.log.ArchiveLogMessage;
import com.melvitro.dto.base.DtoGroupUtil;
import com.melvitro.dto.creator.DtoCreatorFacIDP;
import com.melvitro.log.base.Action;
import com.melvitro.log.util.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.opensaml.DefaultBootstrap;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.xml.ConfigurationException;
import org.opensaml.xml.validation.ValidationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MessageReceiver extends SoapServer {

	private static final long serialVersionUID = -1117261870750065434L;
	/**
	 * Configuration singleton read once per servlet instance; its audit-query flag gates both init
	 * setup and every request handler.
	 */
	private final ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Setup runs only when the audit query is enabled, matching the same check in the request
		// handlers, which otherwise never reach the helper or the SAML code.
		if (conf.isStartAuditQuery()) {
			try {
				System.out.println("************************************************");
				System.out.println("*  Audit Repository Query Starting             *");
				System.out.println("************************************************");
				// The DTO creator factory is registered and OpenSAML bootstrapped, which
				// OpenSAML's XML object unmarshalling needs before handleAssertion can read an
				// assertion.
				DtoGroupUtil.init(new DtoCreatorFacIDP());
				DefaultBootstrap.bootstrap();
			} catch (ConfigurationException e) {
				// Both failure kinds are wrapped in ServletException so the container fails the
				// servlet's initialisation; the generic branch also prints the stack trace.
				throw new ServletException(e);
			} catch (Exception e) {
				e.printStackTrace();
				throw new ServletException(e);
			}
		}
	}

	@Override
	protected String getTargetNamespace() {
		return "http://services.nhin.com/";
	}

	@Override
	protected HashMap<String, String> getPortContextPathMap() {
		throw new IllegalArgumentException("getPortContextPathMap, not implemented");
	}

	@Override
	protected HashMap<String, String> getRequestResponseActionMap() {
		// A single entry maps the audit query action to itself.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("http://services.nhin.com/AuditLogQuery/findAuditEventsRequest",
				"http://services.nhin.com/AuditLogQuery/findAuditEventsRequest");
		return map;
	}

	@Override
	protected String getWsdlPath() {
		return "WEB-INF/nhin.wsdl";
	}

	@Override
	protected String getWsdlName() {
		return "nhin.wsdl";
	}

	@Override
	protected String[] getWsdlHttpRequestExcludeParameter() {
		return null;
	}

	@Override
	protected void httpRequest(HttpServletRequest http_request,
			HttpServletResponse http_response) throws IOException {
		throw new IllegalArgumentException("No HTTP requests available");
	}

	@Override
	protected SOAPMessage soap11Request(SOAPMessage request_message,
			HttpServletRequest http_request, String request_action)
			throws IOException {
		String remote_addr = http_request.getRemoteAddr();
		// The peer certificate chain is read from a request attribute and passed unchecked to the
		// helper; it is null when the attribute is absent.
		X509Certificate[] certs = (X509Certificate[]) http_request.getAttribute("javax.net.ssl.peer_certificate");
		if (conf.isStartAuditQuery()) {
			// The audit logger level is reset from configuration on each request, before the log
			// message for this request is created.
			LogFactory.getAuditLogger("Identity Provider").setLevel(conf.getLogLevel());
			ArchiveLogMessage l = new ArchiveLogMessage(
					STLType.Backend.name(),
					STLDevice.SpiritSecurity.name(),
					STLActor.IDP.name(),
					"SpiritIdentityProvider2",
					new Action("Query for Audit"),
					""
			);
			// Assigned only on the fault path; the success path returns from inside the try, after
			// the finally block has run.
			SOAPMessage message;
			try {
				// The request is printed only at finest level; a printing failure is recorded as
				// an error and processing goes on.
				if (l.shouldLogFinest()) {
					l.addFinest("Starting query to the audit repository. Query from: " + remote_addr);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						SoapMessagePrinter.getInstance().printMessage(request_message, "Request", baos);
						l.bufferTrace(baos.toString(), "SOAP Request");
					} catch (SOAPException e) {
						l.addError("Unable to log the message!: " + e.getMessage(), e);
					}
				}
				try {
					SOAPBody body = request_message.getSOAPBody();
					Element payload = firstElementChild(body);

					AuditRepositoryHelper arh = new AuditRepositoryHelper();
					SoapParameter soap_parameter = new SoapParameter(new SoapEndpoint(http_request.getRemoteAddr(), "SOAP 1.1 Protocol"), request_action, UUID.randomUUID().toString(), null, null, null);
					// Arguments are evaluated left to right, so handleAssertion runs before
					// processPayload: a missing or invalid assertion throws into the catch below
					// and the repository is never queried. The reply gets a fresh random message
					// ID and reuses the request action.
					SOAPMessage soapMsg = new SoapMessageCreator().createSoap(soap_parameter, arh.processPayload(payload, l, certs, remote_addr, handleAssertion(request_message, l)));
					if (l.shouldLogFinest()) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						SoapMessagePrinter printer = SoapMessagePrinter.getInstance();
						printer.printMessage(soapMsg, "RESPONSE", baos);
						l.addFinest(baos.toString());
					}
					return soapMsg;
				} catch (Throwable e) {
					try {
						e.printStackTrace();
						// Structure fault
						Fault fault = new Fault();
						// The fault carries the caught exception's message as its reason, the
						// local host name as node and a fixed role.
						fault.addCode(new FaultCode("Request Failed"));
						fault.addReason(new FaultReason(null, e.getMessage()));
						fault.addNode(new FaultNode(InetAddress.getLocalHost().getHostName()));
						fault.addRole(new FaultRole("AuditQuery"));
						SoapEndpoint endpoint = new SoapEndpoint(remote_addr, "SOAP 1.1 Protocol");
						// The fault reply uses the addressing fault action and the request's
						// message ID from the base class, with no new ID of its own.
						SoapParameter soap_parameter = new SoapParameter(endpoint, "http://www.w3.org/2005/08/addressing/fault", null, getRequestMessageID(request_message), null);

						l.addError("Unable to complete the policy query", e);

						message = new SoapMessageCreator().createSoap(soap_parameter, fault.getDocument());
					} catch (Throwable e1) {
						// If building the fault fails, for example on host name lookup, only the
						// message survives, in an IOException.
						throw new IOException(e1.getMessage());
					}
				}
			} finally {

				// Runs on success, on the fault path and when the IOException escapes, so every
				// request is logged exactly once.
				l.log();
			}
			return message;
		} else {
			// With the flag off, a fixed "Method not implemented" fault is returned instead of
			// querying.
			return doUnimplementedFault(remote_addr, request_message, false);
		}
	}

	/**
	 * Builds the fault answered when the audit query service is not started.
	 * @param remote_addr
	 * @param request_message
	 * @param isSoap2 true for SOAP 1.2, false for SOAP 1.1
	 * @return the fault message
	 */

	private SOAPMessage doUnimplementedFault(String remote_addr,
			SOAPMessage request_message, boolean isSoap2) {
		try {
			// Structure fault
			Fault fault = new Fault();
			fault.addCode(new FaultCode("Request Failed"));
			fault.addReason(new FaultReason(null,
					"Method not implemented"));
			fault.addNode(new FaultNode(InetAddress.getLocalHost()
					.getHostName()));

			fault.addRole(new FaultRole("AuditQuery"));
			SoapEndpoint endpoint = new SoapEndpoint(remote_addr,
					isSoap2 ? "SOAP 1.2 Protocol" : "SOAP 1.1 Protocol");
			SoapParameter soap_parameter = new SoapParameter(endpoint,
					"http://www.w3.org/2005/08/addressing/fault", null,
					getRequestMessageID(request_message), null);
			return new SoapMessageCreator().createSoap(soap_parameter,
					fault.getDocument());
		} catch (Throwable e1) {
			// The method declares no checked exceptions, so any failure, host name lookup
			// included, is rethrown unchecked.
			throw new IllegalArgumentException(e1);
		}

	}

	@Override
	protected SOAPMessage soap12Request(SOAPMessage request_message,
			HttpServletRequest http_request, String request_action)
			throws IOException {
		String remote_addr = http_request.getRemoteAddr();
		X509Certificate[] certs = (X509Certificate[]) http_request.getAttribute("javax.net.ssl.peer_certificate");
		if (conf.isStartAuditQuery()) {
			LogFactory.getAuditLogger("Identity Provider").setLevel(conf.getLogLevel());
			// Unlike the SOAP 1.1 path, the log message uses the three-argument constructor and
			// the request trace is added with addFinest rather than bufferTrace.
			ArchiveLogMessage l = new ArchiveLogMessage(
					new Action("Query"),
					"Query Audit Repository",
					"Identity Provider");
			SOAPMessage message;
			try {
				if (l.shouldLogFinest()) {
					l.addFinest("Starting query to the audit repository. Query from: " + remote_addr);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						SoapMessagePrinter.getInstance().printMessage(request_message, "Request", baos);
						l.addFinest(baos.toString());
					} catch (SOAPException e) {
						l.addError("Unable to log the message!: " + e.getMessage(), e);
					}
				}
				try {
					SOAPBody body = request_message.getSOAPBody();
					Element payload = firstElementChild(body);

					AuditRepositoryHelper arh = new AuditRepositoryHelper();
					// The same flow as soap11Request, with the endpoint labelled SOAP 1.2 here and
					// in the fault below.
					SoapParameter soap_parameter = new SoapParameter(new SoapEndpoint(http_request.getRemoteAddr(), "SOAP 1.2 Protocol"), request_action, UUID.randomUUID().toString(), null, null, null);
					SOAPMessage soapMsg = new SoapMessageCreator().createSoap(soap_parameter, arh.processPayload(payload, l, certs, remote_addr, handleAssertion(request_message, l)));
					if (l.shouldLogFinest()) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						SoapMessagePrinter printer = SoapMessagePrinter.getInstance();
						printer.printMessage(soapMsg, "RESPONSE", baos);
						l.addFinest(baos.toString());
					}
					return soapMsg;
				} catch (Throwable e) {
					try {
						e.printStackTrace();
						// Structure fault
						Fault fault = new Fault();
						fault.addCode(new FaultCode("Request Failed"));
						fault.addReason(new FaultReason(null, e.getMessage()));
						fault.addNode(new FaultNode(InetAddress.getLocalHost().getHostName()));
						fault.addRole(new FaultRole("AuditQuery"));
						SoapEndpoint endpoint = new SoapEndpoint(remote_addr, "SOAP 1.2 Protocol");
						SoapParameter soap_parameter = new SoapParameter(endpoint, "http://www.w3.org/2005/08/addressing/fault", null, getRequestMessageID(request_message), null);

						l.addError("Unable to complete the policy query", e);
						message = new SoapMessageCreator().createSoap(soap_parameter, fault.getDocument());
					} catch (Throwable e1) {
						throw new IOException(e1.getMessage());
					}
				}
			} finally {
				l.log();
			}
			return message;
		} else {
			// The flag-off fault is built as SOAP 1.2.
			return doUnimplementedFault(remote_addr, request_message, true);
		}
	}

	/**
	 * Skips non-element children such as whitespace text or comments before the payload; returns
	 * null for a body with no element child, and that null is passed on to processPayload.
	 */
	private static Element firstElementChild(SOAPBody body) {
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * Returns null when configuration does not require an assertion; otherwise the request must
	 * carry exactly one SAML 2 assertion (none or two both throw IllegalStateException), which is
	 * unmarshalled and validated against the configured trusted certificates, with the validator
	 * logging into l.
	 */
	private Assertion handleAssertion(SOAPMessage request_message, ArchiveLogMessage l) throws SOAPException, SoapSecurityException, GeneralSAMLException, ValidationException {
		if (ServerXUAConfiguration.getInstance().isRequestingAssertionAuditQuery()) {
			SoapSecurity sec = new SoapSecurity();
			Document soapMessageAsDocument = SoapSecurity.toDocument(request_message);
			List<Element> assertions = sec.getSAML2Assertions(soapMessageAsDocument);
			if (assertions == null || assertions.size() == 0) {
				throw new IllegalStateException("No valid assertions found");
			} else if (assertions.size() != 1) {
				throw new IllegalStateException("Unable to deal with more than one assertion");
			}
			Assertion assertion = (Assertion) SAML2Utils.fromElement(assertions.get(0));
			new DefaultSAMLAssertionValidator(l).validate(assertion, conf.getVal_trusted_certs());
			return assertion;
		} else {
			return null;
		}
	}

	@Override
	protected void soap11RequestAsynchrone(SOAPMessage request_message,
			HttpServletRequest http_request, String request_action,
			String reply_to) {
		throw new IllegalArgumentException("Not implemented");
	}

	@Override
	protected void soap12RequestAsynchrone(SOAPMessage request_message,
			HttpServletRequest http_request, String request_action,
			String reply_to) {
		throw new IllegalArgumentException("Not implemented");
	}
}
