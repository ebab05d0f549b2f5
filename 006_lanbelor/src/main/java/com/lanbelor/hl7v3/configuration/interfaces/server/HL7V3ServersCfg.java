package com.lanbelor.hl7v3.configuration.interfaces.server;

import java.net.URL;

/**
 * Interface that defines the configuration of the HL7 v3 Responders
 * 
 * 
 *
 */
public interface HL7V3ServersCfg {

	/**
	 * Returns a {@link PixV3ManagerCfg} Interface, which allows access to all config parameter for the PIX Manager HL7 v3 Listeners.
	 * 
	 * @return PixManagerConfiguration
	 */
	public PixV3ManagerCfg getPIXManager();
	
	/**
	 * Returns a {@link PdqV3SupplierCfg} Interface, which allows access to all config parameters for the PDQ Supplier HL7 v3 Listeners. 
	 * 
	 * @return PdqSupplierConfiguration
	 */
	public PdqV3SupplierCfg getPDQSupplier();
	
	/**
	 * Returns a {@link XCPDRespondingCfg} Interface, which allows access to all config parameters for the XCPD Gateway HL7 v3 Listeners. 
	 * 
	 * @return XcpdSupplierConfiguration
	 */
	public XCPDRespondingCfg getXCPDRespondingGateway();
	
	/**
	 * determines whether the SAML Assertion shall be validated
	 * 
	 * @return true if it shall be validated otherwise false
	 */
	public boolean isSamlAssertionValidationEnabled();

	/**
	 * if set to true the system will not accept messages without SAML assertion
	 * @return true if user extraction is enforced otherwise false
	 */
	public boolean isSamlUserExtractionEnforced();
	
	/**
	 * determines whether the SAML Assertion shall be used for creating the author of a transaction
	 * if set to false a default user will be added
	 * 
	 * @return true if shall be enabled otherwise false
	 */
	public boolean isSamlUserExtractionEnabled();

	/**
	 * define the endpoint of the reload servlet
	 * @return URL of the reload servlet if configured
	 */
	public URL getReloadServletEndpoint();
}
