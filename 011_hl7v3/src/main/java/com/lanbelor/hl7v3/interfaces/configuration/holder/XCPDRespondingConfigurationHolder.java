/*
 * Keeps the settings of an XCPD responding gateway in plain mutable fields, on top of the HL7
 * device settings inherited from HL7DeviceConfigurationHolder, and serves them through the
 * XCPDRespondingConfiguration getters. Each setter stores its argument as given and each getter
 * returns it unchanged, with no check or default. Until a setter runs, the strings and lists are
 * null and both flags are false.
 */
package com.lanbelor.hl7v3.interfaces.configuration.holder;

import com.lanbelor.hl7v3.interfaces.configuration.PDQSupplierConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.XCPDRespondingConfiguration;
import java.util.List;

/**
 * Holder implementation of the XCPD responding gateway configuration.
 */
public class XCPDRespondingConfigurationHolder extends HL7DeviceConfigurationHolder implements XCPDRespondingConfiguration {

	private String homeCommunityID;
	private boolean limitToOneResponse;
	private boolean forceQueryParameters;
	/**
	 * Kept by reference, not copied, so a change to the list passed in, or to the list the getter
	 * returns, shows in this configuration.
	 */
	private List<String> requiredParameters;
	private List<PDQSupplierConfiguration> localPDQSuppliers;
	private String masterDomain;
	private String defaultPDQSupplierAlgorithm;

	public String getHomeCommunityID() {
		return homeCommunityID;
	}

	public void setHomeCommunityID(String homeCommunityID) {
		this.homeCommunityID = homeCommunityID;
	}

	public boolean isLimitToOneResponse() {
		return limitToOneResponse;
	}

	public void setLimitToOneResponse(boolean limitToOneResponse) {
		this.limitToOneResponse = limitToOneResponse;
	}

	public boolean isForceQueryParameters() {
		return forceQueryParameters;
	}

	public void setForceQueryParameters(boolean forceQueryParameters) {
		this.forceQueryParameters = forceQueryParameters;
	}

	public List<String> getRequiredParameters() {
		return requiredParameters;
	}

	public void setRequiredParameters(List<String> requiredParameters) {
		this.requiredParameters = requiredParameters;
	}

	public List<PDQSupplierConfiguration> getLocalPDQSuppliers() {
		return localPDQSuppliers;
	}

	/**
	 * Like the required parameters, the supplier list is stored exactly as passed, null included.
	 */
	public void setLocalPDQSuppliers(List<PDQSupplierConfiguration> localPDQSuppliers) {
		this.localPDQSuppliers = localPDQSuppliers;
	}

	public String getMasterDomain() {
		return masterDomain;
	}

	public void setMasterDomain(String masterDomain) {
		this.masterDomain = masterDomain;
	}

	public String getDefaultPDQSupplierAlgorithm() {
		return defaultPDQSupplierAlgorithm;
	}

	public void setDefaultPDQSupplierAlgorithm(String defaultPDQSupplierAlgorithm) {
		this.defaultPDQSupplierAlgorithm = defaultPDQSupplierAlgorithm;
	}

}
