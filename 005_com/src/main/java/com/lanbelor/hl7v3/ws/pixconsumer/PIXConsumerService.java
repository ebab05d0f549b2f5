/*
 * Gives clients of the PIX Consumer web service a JAX-WS Service whose ports are proxies of
 * PIXConsumerPortType. The default constructor binds to the WSDL location resolved once at class
 * load and to the fixed service name. Each port getter then asks the base Service for the SOAP 1.2
 * port by its qualified name.
 */
package com.lanbelor.hl7v3.ws.pixconsumer;

import java.net.URL;

import javax.xml.namespace.QName;
import com.lanbelor.hl7v3.wsdl.WSDLurl;

import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebEndpoint;
import jakarta.xml.ws.WebServiceClient;
import jakarta.xml.ws.WebServiceFeature;

/**
 * Service Implementation Class
 * 
 */
@WebServiceClient(
	name = "PIXConsumer_Service", 
	wsdlLocation = "/com/lanbelor/hl7v3/wsdl/PIXConsumer.wsdl", 
	targetNamespace = "urn:ihe:iti:pixv3:2007")
public class PIXConsumerService extends Service {
	
	private final static URL PIXCONSUMERSERVICE_WSDL_LOCATION;
	static {
		// The WSDL ships with the classes (com/lanbelor/hl7v3/wsdl); null when it is missing.
		PIXCONSUMERSERVICE_WSDL_LOCATION = new WSDLurl().getPIXConsumerWSDL();
	}
	
	/**
	 * Lets a caller supply its own WSDL location and service name in place of the bundled ones.
	 */
	public PIXConsumerService(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}
	
	public PIXConsumerService() {
		super(PIXCONSUMERSERVICE_WSDL_LOCATION, new QName("urn:ihe:iti:pixv3:2007", "PIXConsumer_Service"));
	}
	
	/**
	 * 
	 * @return returns PIXConsumerPortType
	 */
	@WebEndpoint(name = "PIXConsumer_Port_Soap12")
	public PIXConsumerPortType getPIXConsumerPortSoap12() {
		// The port name must match a port declared in the WSDL, or getPort throws a
		// WebServiceException.
		return super.getPort(new QName("urn:ihe:iti:pixv3:2007", "PIXConsumer_Port_Soap12"), PIXConsumerPortType.class);
	}

	/**
	 * 
	 * @param features
	 * @return returns PIXConsumerPortType
	 */
	@WebEndpoint(name = "PIXConsumer_Port_Soap12")
	public PIXConsumerPortType getPIXConsumerPortSoap12(WebServiceFeature ... features) {
		return super.getPort(new QName("urn:ihe:iti:pixv3:2007", "PIXConsumer_Port_Soap12"), PIXConsumerPortType.class, features);
	}

}
