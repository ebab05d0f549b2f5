package com.lanbelor.hl7v3.interfaces.configuration;

import java.util.List;

public interface XCPDRespondingConfiguration extends HL7DeviceConfiguration {

	public String getHomeCommunityID();

	public boolean isLimitToOneResponse();

	public boolean isForceQueryParameters();

	public List<String> getRequiredParameters();

	/**
	 * Local suppliers may be v2 or v3; each one's HL7 version tells which.
	 */
	public List<PDQSupplierConfiguration> getLocalPDQSuppliers();

	public String getMasterDomain();

	public String getDefaultPDQSupplierAlgorithm();

	
}
