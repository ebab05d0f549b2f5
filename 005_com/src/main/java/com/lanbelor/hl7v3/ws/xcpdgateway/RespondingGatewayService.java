/*
 * JAX-WS client for the XCPD responding gateway: it builds a Service from the WSDL location
 * WSDLurl supplies, or from one the caller gives, and hands out SOAP 1.2 proxies typed as
 * RespondingGatewayPortType. Both port getters ask for the same port name.
 */
package com.lanbelor.hl7v3.ws.xcpdgateway;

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
	name = "RespondingGateway_Service", 
	wsdlLocation = "/com/lanbelor/hl7v3/wsdl/XCPDRespondingGateway.wsdl", 
	targetNamespace = "urn:ihe:iti:xcpd:2009")
public class RespondingGatewayService extends Service {
	
	/**
	 * Resolved once when the class loads and shared by every instance made with the no-argument
	 * constructor.
	 */
	private final static URL RESPONDINGGATEWAYSERVICE_WSDL_LOCATION;
	static {
		// The WSDL ships with the classes (com/lanbelor/hl7v3/wsdl); null when it is missing.
		RESPONDINGGATEWAYSERVICE_WSDL_LOCATION = new WSDLurl().getXCPDRespondingGatewayWSDL();
	}
	
	/**
	 * Lets a caller point at another WSDL or service name instead of the bundled location.
	 */
	public RespondingGatewayService(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}
	
	public RespondingGatewayService() {
		// This name has to match a service in the WSDL, or JAX-WS refuses to build the service.
		super(RESPONDINGGATEWAYSERVICE_WSDL_LOCATION, new QName("urn:ihe:iti:xcpd:2009", "RespondingGateway_Service"));
	}
	
	/**
	 * 
	 * @return returns RespondingGatewayPortType
	 */
	@WebEndpoint(name = "RespondingGateway_Port_Soap12")
	public RespondingGatewayPortType getRespondingGatewayPortSoap12() {
		return super.getPort(new QName("urn:ihe:iti:xcpd:2009", "RespondingGateway_Port_Soap12"), RespondingGatewayPortType.class);
	}

	/**
	 * 
	 * @param features
	 * @return returns RespondingGatewayPortType
	 */
	@WebEndpoint(name = "RespondingGateway_Port_Soap12")
	public RespondingGatewayPortType getRespondingGatewayPortSoap12(WebServiceFeature ... features) {
		// The given features, such as addressing or MTOM, are applied to the returned proxy.
		return super.getPort(new QName("urn:ihe:iti:xcpd:2009", "RespondingGateway_Port_Soap12"), RespondingGatewayPortType.class, features);
	}

}
