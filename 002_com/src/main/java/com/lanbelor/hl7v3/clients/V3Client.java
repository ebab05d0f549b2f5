/*
 * Subclasses configure an instance through the setters, ask for a typed port, send through it and
 * fill a V3Response with setResponseAcknowledgement or handleException. Every port getter goes
 * through port(), which builds the JAX-WS proxy once and caches it by port interface. Each
 * connection setter empties that cache, so the next getter call rebuilds the port with the new
 * settings, while ports already handed out keep their old configuration. Header ids, audit
 * settings and the last-exchange fields do not touch the cache. The ports map is not synchronized.
 */
package com.lanbelor.hl7v3.clients;

import com.lanbelor.hl7v3.clients.response.AcknowledgementDetail;
import com.lanbelor.hl7v3.clients.response.V3Response;
import com.lanbelor.hl7v3.ssl.CustomSSLSocketFactory;
import com.lanbelor.hl7v3.ssl.SSLConfiguration;
import com.lanbelor.hl7v3.util.MyStringBuffer;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Acknowledgement;
import com.lanbelor.hl7v3.ws.pdqsupplier.PDQSupplierPortType;
import com.lanbelor.hl7v3.ws.pdqsupplier.PDQSupplierService;
import com.lanbelor.hl7v3.ws.peconsumer.PEConsumerPortType;
import com.lanbelor.hl7v3.ws.peconsumer.PEConsumerService;
import com.lanbelor.hl7v3.ws.pixconsumer.PIXConsumerPortType;
import com.lanbelor.hl7v3.ws.pixconsumer.PIXConsumerService;
import com.lanbelor.hl7v3.ws.pixmanager.PIXManagerPortType;
import com.lanbelor.hl7v3.ws.pixmanager.PIXManagerService;
import com.lanbelor.hl7v3.ws.soap.AddressingHandler;
import com.lanbelor.hl7v3.ws.soap.ClientSOAPLoggingHandler;
import com.lanbelor.hl7v3.ws.xcpdgateway.RespondingGatewayPortType;
import com.lanbelor.hl7v3.ws.xcpdgateway.RespondingGatewayService;
import com.lanbelor.ws.soap.MessageInfo;
import com.sun.xml.ws.api.message.Headers;
import com.sun.xml.ws.developer.JAXWSProperties;
import com.sun.xml.ws.developer.WSBindingProvider;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import jakarta.xml.ws.BindingProvider;
import jakarta.xml.ws.handler.Handler;
import jakarta.xml.ws.handler.soap.SOAPHandler;
import jakarta.xml.ws.handler.soap.SOAPMessageContext;
import jakarta.xml.ws.soap.AddressingFeature;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base of the HL7 v3 clients: where and how a message is sent (endpoint, WS-Addressing reply-to,
 * TLS, SOAP handlers, SAML assertions), the ids of the message header, the audit switch, and what
 * was sent and received. The ports are SOAP 1.2 with WS-Addressing, built from the service classes
 * with the WSDL found on the class path (com/lanbelor/hl7v3/wsdl/&lt;service&gt;.wsdl) or else
 * asked from the endpoint (?wsdl); one port per client and port type, kept until a connection
 * setting changes.
 *
 * @param <O> the type of the raw outgoing message
 * @param <I> the type of the raw incoming message
 */
public abstract class V3Client<O, I> {

	/**
	 * getMessageInfo reports this address as the reply-to whenever no replyToEndpoint is set.
	 */
	private static final String ANONYMOUS = "http://www.w3.org/2005/08/addressing/anonymous";

	/**
	 * Namespace of the wsse:Security element that port() builds around the SAML assertions.
	 */
	private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

	/**
	 * Shared with subclasses; handleException copies its current text into the response.
	 */
	protected MyStringBuffer log = new MyStringBuffer();

	private String nameSpace;
	private String serviceName;
	private URL endpoint;
	private URL replyToEndpoint;
	private SSLConfiguration sslConfiguration;
	/**
	 * A single handler instance goes into the chain of every port this client builds, so
	 * configuring it through the getter affects all of them.
	 */
	private final ClientSOAPLoggingHandler soapLoggingHandler = new ClientSOAPLoggingHandler();
	private SOAPHandler<SOAPMessageContext> soapHandler;
	/**
	 * The array is not copied; its elements are imported into a new DOM document only when a port
	 * is built.
	 */
	private Element[] assertion;
	/**
	 * Cache of built ports keyed by port interface class. It is filled by port() and emptied by
	 * every connection setter.
	 */
	private final Map<Class<?>, Object> ports = new HashMap<>();

	/**
	 * These ids are never read by port(), so changing them does not rebuild ports. valid()
	 * requires only senderDevice and receiverDevice.
	 */
	private II senderDevice;
	private II senderOrganization;
	private II receiverDevice;
	private II receiverOrganization;
	private II authorOrPerformerPersonId;
	private II authorOrPerformerDeviceId;
	private II dataEntererId;

	private boolean auditEnabled;
	private AuditClientConfiguration auditConfiguration;

	/**
	 * These four fields are set only through their setters; this class never fills them from an
	 * exchange.
	 */
	private String incomingMessage;
	private String outgoingMessage;
	private O rawOutgoingMessage;
	private I rawIncomingMessage;

	// ------------------------------------------------------------------ connection

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
		// Clearing forces the next port getter to rebuild with the new value.
		ports.clear();
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
		ports.clear();
	}

	public URL getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(URL endpoint) {
		this.endpoint = endpoint;
		ports.clear();
	}

	public void setReplyToEndpoint(URL replyToEndpoint) {
		this.replyToEndpoint = replyToEndpoint;
		ports.clear();
	}

	public void setSSLConfiguration(SSLConfiguration sslConfiguration) {
		this.sslConfiguration = sslConfiguration;
		ports.clear();
	}

	public ClientSOAPLoggingHandler getSoapLoggingHandler() {
		return soapLoggingHandler;
	}

	/**
	 * A caller's handler, run before the logging handler.
	 */
	public void setSoapHandler(SOAPHandler<SOAPMessageContext> soapHandler) {
		this.soapHandler = soapHandler;
		ports.clear();
	}

	/**
	 * SAML assertions sent in a WS-Security header.
	 */
	public void setAssertion(Element[] assertion) {
		this.assertion = assertion;
		ports.clear();
	}

	public PIXManagerPortType getPIXManagerPort() throws HL7ClientException {
		// Each getter passes the port interface as cache key, the WSDL file base name, and a
		// factory that creates the SOAP 1.2 port with WS-Addressing.
		return port(PIXManagerPortType.class, "PIXManager", (wsdl, name) -> new PIXManagerService(wsdl, name).getPIXManagerPortSoap12(features()));
	}

	public PDQSupplierPortType getPDQSupplierPort() throws HL7ClientException {
		return port(PDQSupplierPortType.class, "PDQSupplier", (wsdl, name) -> new PDQSupplierService(wsdl, name).getPDQSupplierPortSoap12(features()));
	}

	public PEConsumerPortType getPEConsumerPort() throws HL7ClientException {
		return port(PEConsumerPortType.class, "PEConsumer", (wsdl, name) -> new PEConsumerService(wsdl, name).getPEConsumerPortSoap12(features()));
	}

	public RespondingGatewayPortType getRespondingGatewayPort() throws HL7ClientException {
		return port(RespondingGatewayPortType.class, "XCPDRespondingGateway",
				(wsdl, name) -> new RespondingGatewayService(wsdl, name).getRespondingGatewayPortSoap12(features()));
	}

	public PIXConsumerPortType getPIXConsumerPort() throws HL7ClientException {
		return port(PIXConsumerPortType.class, "PIXConsumer", (wsdl, name) -> new PIXConsumerService(wsdl, name).getPIXConsumerPortSoap12(features()));
	}

	/**
	 * AddressingFeature(true, true) means addressing is both enabled and required.
	 */
	private static AddressingFeature features() {
		return new AddressingFeature(true, true);
	}

	private <P> P port(Class<P> type, String wsdlName, BiFunction<URL, QName, P> create) throws HL7ClientException {
		// type.cast accepts null, so a missing entry simply falls through to building the port.
		P port = type.cast(ports.get(type));
		if (port != null) {
			return port;
		}
		// The null check runs outside the try, so its "endpoint must be set" exception reaches the
		// caller unwrapped.
		testValid(endpoint, "endpoint");
		try {
			// getResource returns null when the file is not on the class path; the endpoint URL is
			// then given as the WSDL location.
			URL wsdl = V3Client.class.getResource("/com/lanbelor/hl7v3/wsdl/" + wsdlName + ".wsdl");
			// QName turns a null nameSpace into the empty namespace but throws
			// IllegalArgumentException on a null serviceName, which the catch below wraps.
			port = create.apply(wsdl != null ? wsdl : endpoint, new QName(nameSpace, serviceName));
			BindingProvider provider = (BindingProvider) port;
			// This overrides whatever address the WSDL declares, so requests always go to
			// endpoint.
			provider.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint.toExternalForm());
			if (sslConfiguration != null) {
				// A new socket factory is created for each port build, from the configuration
				// current at that moment.
				provider.getRequestContext().put(JAXWSProperties.SSL_SOCKET_FACTORY, new CustomSSLSocketFactory(sslConfiguration));
			}
			@SuppressWarnings("rawtypes")
			List<Handler> chain = new ArrayList<>();
			if (replyToEndpoint != null) {
				AddressingHandler addressing = new AddressingHandler();
				addressing.setReplyTo(replyToEndpoint);
				chain.add(addressing);
			}
			if (soapHandler != null) {
				chain.add(soapHandler);
			}
			chain.add(soapLoggingHandler);
			// setHandlerChain replaces the binding's whole chain with this list.
			provider.getBinding().setHandlerChain(chain);
			if (assertion != null && assertion.length > 0) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				// A fresh namespace-aware document receives deep copies of the assertions through
				// importNode, so the caller's elements are left in their own documents.
				Document security = factory.newDocumentBuilder().newDocument();
				Element header = security.createElementNS(WSSE, "wsse:Security");
				security.appendChild(header);
				for (Element a : assertion) {
					header.appendChild(security.importNode(a, true));
				}
				((WSBindingProvider) port).setOutboundHeaders(Headers.create(header));
			}
		} catch (Exception e) {
			// Any failure while building, including runtime exceptions from the service classes,
			// is wrapped with the endpoint and the cause's message.
			throw new HL7ClientException("Cannot connect to " + endpoint + " [" + e.getMessage() + "]", e);
		}
		// The port is cached only after a successful build, so a failure leaves no entry and the
		// next call tries again.
		ports.put(type, port);
		return port;
	}

	/**
	 * What the audit records need about the exchange through the given port: the endpoint's
	 * host, its address, the reply-to address, the SOAP action and the endpoint.
	 */
	public MessageInfo getMessageInfo(BindingProvider port) {
		// The address is the one port() stored. For a port without it, new URL(null) throws and
		// both host and ip stay null.
		String to = (String) port.getRequestContext().get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY);
		String host = null;
		String ip = null;
		try {
			host = new URL(to).getHost();
			// The host is assigned before the DNS lookup, so a failed lookup still reports the
			// host with a null ip.
			ip = InetAddress.getByName(host).getHostAddress();
		} catch (Exception e) {
			// the address stays unknown
		}
		// The reply-to comes from this client's current setting, not from the port, so it can
		// differ from the reply-to of a port built earlier.
		return new MessageInfo(ip, host, replyToEndpoint != null ? replyToEndpoint.toExternalForm() : ANONYMOUS,
				(String) port.getRequestContext().get(BindingProvider.SOAPACTION_URI_PROPERTY), to, null, null);
	}

	// ------------------------------------------------------------------ message header ids

	public II getSenderDevice() {
		return senderDevice;
	}

	public void setSenderDevice(II senderDevice) {
		this.senderDevice = senderDevice;
	}

	public II getSenderOrganization() {
		return senderOrganization;
	}

	public void setSenderOrganization(II senderOrganization) {
		this.senderOrganization = senderOrganization;
	}

	public II getReceiverDevice() {
		return receiverDevice;
	}

	public void setReceiverDevice(II receiverDevice) {
		this.receiverDevice = receiverDevice;
	}

	public II getReceiverOrganization() {
		return receiverOrganization;
	}

	public void setReceiverOrganization(II receiverOrganization) {
		this.receiverOrganization = receiverOrganization;
	}

	public II getAuthorOrPerformerPersonId() {
		return authorOrPerformerPersonId;
	}

	public void setAuthorOrPerformerPersonId(II authorOrPerformerPersonId) {
		this.authorOrPerformerPersonId = authorOrPerformerPersonId;
	}

	public II getAuthorOrPerformerDeviceId() {
		return authorOrPerformerDeviceId;
	}

	public void setAuthorOrPerformerDeviceId(II authorOrPerformerDeviceId) {
		this.authorOrPerformerDeviceId = authorOrPerformerDeviceId;
	}

	public II getDataEntererId() {
		return dataEntererId;
	}

	public void setDataEntererId(II dataEntererId) {
		this.dataEntererId = dataEntererId;
	}

	// ------------------------------------------------------------------ audit

	public boolean isAuditEnabled() {
		return auditEnabled;
	}

	public void setAuditEnabled(boolean auditEnabled) {
		this.auditEnabled = auditEnabled;
	}

	public AuditClientConfiguration getAuditConfiguration() {
		return auditConfiguration;
	}

	public void setAuditConfiguration(AuditClientConfiguration auditConfiguration) {
		this.auditConfiguration = auditConfiguration;
	}

	// ------------------------------------------------------------------ last exchange

	public String getIncomingMessage() {
		return incomingMessage;
	}

	public void setIncomingMessage(String incomingMessage) {
		this.incomingMessage = incomingMessage;
	}

	public String getOutgoingMessage() {
		return outgoingMessage;
	}

	public void setOutgoingMessage(String outgoingMessage) {
		this.outgoingMessage = outgoingMessage;
	}

	public O getRawOutgoingMessage() {
		return rawOutgoingMessage;
	}

	public void setRawOutgoingMessage(O rawOutgoingMessage) {
		this.rawOutgoingMessage = rawOutgoingMessage;
	}

	public I getRawIncomingMessage() {
		return rawIncomingMessage;
	}

	public void setRawIncomingMessage(I rawIncomingMessage) {
		this.rawIncomingMessage = rawIncomingMessage;
	}

	// ------------------------------------------------------------------ checks and responses

	/**
	 * The sender and receiver devices are required; subclasses add their own checks.
	 */
	public boolean valid() throws HL7ClientException {
		// Going through the getters lets subclass overrides of them take part in the check.
		testValid(getSenderDevice(), "senderDevice");
		testValid(getReceiverDevice(), "receiverDevice");
		return true;
	}

	protected void testValid(Object value, String name) throws HL7ClientException {
		// Only null is rejected; any non-null value, even an empty II, passes.
		if (value == null) {
			throw new HL7ClientException(name + " must be set");
		}
	}

	/**
	 * Copies the acknowledgement's type code and details into the response.
	 */
	protected void setResponseAcknowledgement(Acknowledgement acknowledgement, V3Response response) {
		response.setAcknowledgmentTypeCode(acknowledgement.getTypeCode());
		// A null detail list is skipped, and only the type code is copied.
		if (acknowledgement.getAcknowledgementDetail() != null) {
			for (com.lanbelor.hl7v3.ws.interfaces.AcknowledgementDetail detail : acknowledgement.getAcknowledgementDetail()) {
				response.addAcknowledgementDetail(new AcknowledgementDetail(detail));
			}
		}
	}

	/**
	 * Turns a failure into the response: the exception, the given acknowledgement type, a detail
	 * with the exception's text, and the log so far.
	 */
	protected void handleException(Exception e, V3Response response, AcknowledgementType type) {
		// Details already in the response are kept; one more detail is added for the exception.
		response.setThrowable(e);
		response.setAcknowledgmentTypeCode(type);
		response.addAcknowledgementDetail(new AcknowledgementDetail(e));
		// The log is copied as it stands now; later log entries do not reach this response.
		response.setLog(log.toString());
	}
}
