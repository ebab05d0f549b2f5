package com.lanbelor.hl7v3.ws.peconsumer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebEndpoint;
import jakarta.xml.ws.WebServiceClient;
import jakarta.xml.ws.WebServiceFeature;

/**
 * Service Implementation Class
 * 
 */
@WebServiceClient(
	name = "PEConsumer_Service", 
	wsdlLocation = "file:/home/devuser/work/workspaces/head/SpiritHL7Client/src/com/lanbelor/hl7v3/wsdl/PEConsumer.wsdl", 
	targetNamespace = "urn:ihe:iti:pam:2013")
public class PEConsumerService extends Service {
	
	private final static URL PECONSUMERSERVICE_WSDL_LOCATION;
	/**
	 * Declared before the static block so the logger is already set when the catch below uses it;
	 * static initializers run in textual order.
	 */
	private final static Logger logger =
			Logger.getLogger(PEConsumerService.class.getName());
	
	static {
		// Built in a local variable because the final field may be assigned only once, and
		// assigning it in both branches would not compile.
		URL url = null;
		try {
			URL baseUrl;
			baseUrl = PEConsumerService.class.getResource(".");
			// The absolute file: spec alone decides the result, and a null baseUrl is accepted as
			// no context.
			url = new URL(baseUrl, "file:/home/devuser/work/workspaces/head/SpiritHL7Client/src/com/lanbelor/hl7v3/wsdl/PEConsumer.wsdl");
		} catch (MalformedURLException e) {
			logger.warning("Failed to create URL for the wsdl Location: 'file:/home/devuser/work/workspaces/head/SpiritHL7Client/src/com/lanbelor/hl7v3/wsdl/PEConsumer.wsdl', retrying as a local file");
			logger.warning(e.getMessage());
		}
		// Stays null if the URL could not be built; the no-argument constructor then passes that
		// null on.
		PECONSUMERSERVICE_WSDL_LOCATION = url;
	}
	
	/**
	 * Lets a caller supply a WSDL from another location; serviceName must name a service in that
	 * WSDL.
	 */
	public PEConsumerService(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}
	
	public PEConsumerService() {
		// Service and port names use the IHE namespace, not the urn:hl7-org:v3 namespace used for
		// message elements.
		super(PECONSUMERSERVICE_WSDL_LOCATION, new QName("urn:ihe:iti:pam:2013", "PEConsumer_Service"));
	}
	
	/**
	 * 
	 * @return returns PEConsumerPortType
	 */
	@WebEndpoint(name = "PEConsumer_Port_Soap12")
	public PEConsumerPortType getPEConsumerPortSoap12() {
		// Must match both the WSDL port name and the @WebEndpoint name above.
		return super.getPort(new QName("urn:ihe:iti:pam:2013", "PEConsumer_Port_Soap12"), PEConsumerPortType.class);
	}

	/**
	 * 
	 * @param features
	 * @return returns PEConsumerPortType
	 */
	@WebEndpoint(name = "PEConsumer_Port_Soap12")
	public PEConsumerPortType getPEConsumerPortSoap12(WebServiceFeature ... features) {
		return super.getPort(new QName("urn:ihe:iti:pam:2013", "PEConsumer_Port_Soap12"), PEConsumerPortType.class, features);
	}

}
