/*
 * Gathers the three actor configurations and three SAML flags into one object behind
 * HL7V3ServersConfiguration. Each actor configuration is held by reference, so a getter returns
 * the same instance that was passed to its setter, and later changes to that instance show
 * through. Unset actors read as null and unset flags as false. No setter checks its argument or
 * compares one flag with another, so every combination of the three flags is stored as given.
 */
package com.lanbelor.hl7v3.interfaces.configuration.holder;

import com.lanbelor.hl7v3.interfaces.configuration.HL7V3ServersConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PDQSupplierConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.XCPDRespondingConfiguration;

/**
 * Holder implementation of the whole HL7 v3 server configuration.
 */
public class HL7V3ServersConfigurationHolder implements HL7V3ServersConfiguration {

	/**
	 * Typed by the interfaces, so any implementation can be set, not only the holder classes.
	 */
	private PIXManagerConfiguration pixManagerConfiguration;
	private PDQSupplierConfiguration pdqSupplierConfiguration;
	private XCPDRespondingConfiguration xcpdRespondingConfiguration;
	/**
	 * The three SAML flags are independent booleans and default to false.
	 */
	private boolean samlAssertionValidationEnabled;
	private boolean samlUserExtractionEnforced;
	private boolean samlUserExtractionEnabled;

	public PIXManagerConfiguration getPixManagerConfiguration() {
		return pixManagerConfiguration;
	}

	public void setPixManagerConfiguration(PIXManagerConfiguration pixManagerConfiguration) {
		this.pixManagerConfiguration = pixManagerConfiguration;
	}

	public PDQSupplierConfiguration getPdqSupplierConfiguration() {
		return pdqSupplierConfiguration;
	}

	public void setPdqSupplierConfiguration(PDQSupplierConfiguration pdqSupplierConfiguration) {
		this.pdqSupplierConfiguration = pdqSupplierConfiguration;
	}

	public XCPDRespondingConfiguration getXcpdRespondingConfiguration() {
		return xcpdRespondingConfiguration;
	}

	public void setXcpdRespondingConfiguration(XCPDRespondingConfiguration xcpdRespondingConfiguration) {
		this.xcpdRespondingConfiguration = xcpdRespondingConfiguration;
	}

	public boolean isSamlAssertionValidationEnabled() {
		return samlAssertionValidationEnabled;
	}

	public void setSamlAssertionValidationEnabled(boolean samlAssertionValidationEnabled) {
		this.samlAssertionValidationEnabled = samlAssertionValidationEnabled;
	}

	public boolean isSamlUserExtractionEnforced() {
		return samlUserExtractionEnforced;
	}

	public void setSamlUserExtractionEnforced(boolean samlUserExtractionEnforced) {
		this.samlUserExtractionEnforced = samlUserExtractionEnforced;
	}

	public boolean isSamlUserExtractionEnabled() {
		return samlUserExtractionEnabled;
	}

	public void setSamlUserExtractionEnabled(boolean samlUserExtractionEnabled) {
		this.samlUserExtractionEnabled = samlUserExtractionEnabled;
	}

}
