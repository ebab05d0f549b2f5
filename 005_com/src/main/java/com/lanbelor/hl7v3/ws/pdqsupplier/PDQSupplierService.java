/*
 * Builds client proxies for the PDQ supplier SOAP service. The static block resolves the WSDL
 * location once, and the no-argument constructor pairs it with the PDQSupplier_Service name. Both
 * getters then return typed PDQSupplierPortType proxies for the SOAP 1.2 port.
 */
package com.lanbelor.hl7v3.ws.pdqsupplier;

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
	name = "PDQSupplier_Service", 
	wsdlLocation = "/com/lanbelor/hl7v3/wsdl/PDQSupplier.wsdl", 
	targetNamespace = "urn:ihe:iti:pdqv3:2007")
public class PDQSupplierService extends Service {
	
	/**
	 * Set once at class initialisation and shared by every instance built with the no-argument
	 * constructor.
	 */
	private final static URL PDQSUPPLIERSERVICE_WSDL_LOCATION;
	static {
		// The WSDL ships with the classes (com/lanbelor/hl7v3/wsdl); null when it is missing.
		PDQSUPPLIERSERVICE_WSDL_LOCATION = new WSDLurl().getPDQSupplierWSDL();
	}
	
	/**
	 * Lets callers supply another WSDL copy or service name instead of the class-level location.
	 */
	public PDQSupplierService(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}
	
	public PDQSupplierService() {
		super(PDQSUPPLIERSERVICE_WSDL_LOCATION, new QName("urn:ihe:iti:pdqv3:2007", "PDQSupplier_Service"));
	}
	
	/**
	 * 
	 * @return returns PDQSupplierPortType
	 */
	@WebEndpoint(name = "PDQSupplier_Port_Soap12")
	public PDQSupplierPortType getPDQSupplierPortSoap12() {
		// The port QName has to match a port declared in the WSDL.
		return super.getPort(new QName("urn:ihe:iti:pdqv3:2007", "PDQSupplier_Port_Soap12"), PDQSupplierPortType.class);
	}

	/**
	 * 
	 * @param features
	 * @return returns PDQSupplierPortType
	 */
	@WebEndpoint(name = "PDQSupplier_Port_Soap12")
	public PDQSupplierPortType getPDQSupplierPortSoap12(WebServiceFeature ... features) {
		// Features passed here configure the returned proxy.
		return super.getPort(new QName("urn:ihe:iti:pdqv3:2007", "PDQSupplier_Port_Soap12"), PDQSupplierPortType.class, features);
	}

}
