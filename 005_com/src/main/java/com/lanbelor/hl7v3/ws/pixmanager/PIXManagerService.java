/*
 * Gives clients of the PIX Manager web service a JAX-WS Service whose ports are proxies of
 * PIXManagerPortType. The default constructor uses the WSDL location resolved once when the class
 * loads, together with the fixed service name. Both port getters ask the base Service for the same
 * SOAP 1.2 port, one of them with extra features.
 */
package com.lanbelor.hl7v3.ws.pixmanager;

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
	name = "PIXManager_Service", 
	wsdlLocation = "/com/lanbelor/hl7v3/wsdl/PIXManager.wsdl", 
	targetNamespace = "urn:ihe:iti:pixv3:2007")
public class PIXManagerService extends Service {
	
	private final static URL PIXMANAGERSERVICE_WSDL_LOCATION;
	static {
		// The WSDL ships with the classes (com/lanbelor/hl7v3/wsdl); null when it is missing.
		PIXMANAGERSERVICE_WSDL_LOCATION = new WSDLurl().getPIXManagerWSDL();
	}
	
	/**
	 * Lets a caller point the client at another WSDL and service name than the bundled ones.
	 */
	public PIXManagerService(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}
	
	public PIXManagerService() {
		super(PIXMANAGERSERVICE_WSDL_LOCATION, new QName("urn:ihe:iti:pixv3:2007", "PIXManager_Service"));
	}
	
	/**
	 * 
	 * @return returns PIXManagerPortType
	 */
	@WebEndpoint(name = "PIXManager_Port_Soap12")
	public PIXManagerPortType getPIXManagerPortSoap12() {
		return super.getPort(new QName("urn:ihe:iti:pixv3:2007", "PIXManager_Port_Soap12"), PIXManagerPortType.class);
	}

	/**
	 * 
	 * @param features
	 * @return returns PIXManagerPortType
	 */
	@WebEndpoint(name = "PIXManager_Port_Soap12")
	public PIXManagerPortType getPIXManagerPortSoap12(WebServiceFeature ... features) {
		// The features, such as addressing, configure only the proxy returned here.
		return super.getPort(new QName("urn:ihe:iti:pixv3:2007", "PIXManager_Port_Soap12"), PIXManagerPortType.class, features);
	}

}
