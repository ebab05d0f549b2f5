package com.lanbelor.hl7v3.ws.pdqsupplier;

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
	name = "PDQSupplier_Service", 
	wsdlLocation = "file:/home/devuser/work/workspaces/head/SpiritHL7Client/src/com/lanbelor/hl7v3/wsdl/PDQSupplier.wsdl", 
	targetNamespace = "urn:ihe:iti:pdqv3:2007")
public class PDQSupplierService extends Service {
	
	private final static URL PDQSUPPLIERSERVICE_WSDL_LOCATION;
	/**
	 * Declared before the static block on purpose: static initializers run in textual order, so
	 * the logger is already set when the catch below uses it.
	 */
	private final static Logger logger =
			Logger.getLogger(PDQSupplierService.class.getName());
	
	static {
		// Built in a local variable because the final field may be assigned only once, and
		// assigning it in both the try and the catch would not compile.
		URL url = null;
		try {
			URL baseUrl;
			baseUrl = PDQSupplierService.class.getResource(".");
			// The spec is an absolute file: URL, so it alone decides the result. A null baseUrl
			// from getResource is still accepted and treated as no context.
			url = new URL(baseUrl, "file:/home/devuser/work/workspaces/head/SpiritHL7Client/src/com/lanbelor/hl7v3/wsdl/PDQSupplier.wsdl");
		} catch (MalformedURLException e) {
			logger.warning("Failed to create URL for the wsdl Location: 'file:/home/devuser/work/workspaces/head/SpiritHL7Client/src/com/lanbelor/hl7v3/wsdl/PDQSupplier.wsdl', retrying as a local file");
			logger.warning(e.getMessage());
		}
		// Stays null when the URL could not be built; the no-argument constructor then passes null
		// as the WSDL location.
		PDQSUPPLIERSERVICE_WSDL_LOCATION = url;
	}
	
	/**
	 * Lets a caller supply a WSDL from another location; serviceName must name a service in that
	 * WSDL.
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
		// This QName must match both the port name in the WSDL and the @WebEndpoint name above.
		return super.getPort(new QName("urn:ihe:iti:pdqv3:2007", "PDQSupplier_Port_Soap12"), PDQSupplierPortType.class);
	}

	/**
	 * 
	 * @param features
	 * @return returns PDQSupplierPortType
	 */
	@WebEndpoint(name = "PDQSupplier_Port_Soap12")
	public PDQSupplierPortType getPDQSupplierPortSoap12(WebServiceFeature ... features) {
		return super.getPort(new QName("urn:ihe:iti:pdqv3:2007", "PDQSupplier_Port_Soap12"), PDQSupplierPortType.class, features);
	}

}
