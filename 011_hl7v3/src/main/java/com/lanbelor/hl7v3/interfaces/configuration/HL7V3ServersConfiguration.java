package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * The whole HL7 v3 server configuration: PIX manager, PDQ supplier, XCPD responding gateway
 * and the SAML settings.
 */
public interface HL7V3ServersConfiguration {

	public PIXManagerConfiguration getPixManagerConfiguration();

	public PDQSupplierConfiguration getPdqSupplierConfiguration();

	public XCPDRespondingConfiguration getXcpdRespondingConfiguration();

	public boolean isSamlAssertionValidationEnabled();

	public boolean isSamlUserExtractionEnforced();

	public boolean isSamlUserExtractionEnabled();

}
