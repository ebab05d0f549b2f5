/*
 * Builds client proxies for the PE consumer SOAP service. The WSDL location is resolved once in
 * the static block, and the no-argument constructor joins it to the PEConsumer_Service name. Both
 * getters hand back PEConsumerPortType proxies bound to the SOAP 1.2 port.
 */
package com.lanbelor.hl7v3.ws.peconsumer;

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
	name = "PEConsumer_Service", 
	wsdlLocation = "/com/lanbelor/hl7v3/wsdl/PEConsumer.wsdl", 
	targetNamespace = "urn:ihe:iti:pam:2013")
public class PEConsumerService extends Service {
	
	/**
	 * Resolved once per class load and reused by every instance from the no-argument constructor.
	 */
	private final static URL PECONSUMERSERVICE_WSDL_LOCATION;
	static {
		// The WSDL ships with the classes (com/lanbelor/hl7v3/wsdl); null when it is missing.
		PECONSUMERSERVICE_WSDL_LOCATION = new WSDLurl().getPEConsumerWSDL();
	}
	
	/**
	 * Lets callers use another WSDL or service name than the class-level defaults.
	 */
	public PEConsumerService(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}
	
	public PEConsumerService() {
		super(PECONSUMERSERVICE_WSDL_LOCATION, new QName("urn:ihe:iti:pam:2013", "PEConsumer_Service"));
	}
	
	/**
	 * 
	 * @return returns PEConsumerPortType
	 */
	@WebEndpoint(name = "PEConsumer_Port_Soap12")
	public PEConsumerPortType getPEConsumerPortSoap12() {
		// This QName must name a port present in the WSDL.
		return super.getPort(new QName("urn:ihe:iti:pam:2013", "PEConsumer_Port_Soap12"), PEConsumerPortType.class);
	}

	/**
	 * 
	 * @param features
	 * @return returns PEConsumerPortType
	 */
	@WebEndpoint(name = "PEConsumer_Port_Soap12")
	public PEConsumerPortType getPEConsumerPortSoap12(WebServiceFeature ... features) {
		// The given features adjust how the proxy is configured.
		return super.getPort(new QName("urn:ihe:iti:pam:2013", "PEConsumer_Port_Soap12"), PEConsumerPortType.class, features);
	}

}
