package com.lanbelor.hl7v3.interfaces.configuration;

import java.util.List;

public interface XCPDRespondingConfiguration extends HL7V3DeviceConfiguration {

	public String getHomeCommunityID();

	public boolean isLimitToOneResponse();

	public boolean isForceQueryParameters();

	public List<String> getRequiredParameters();

	/**
	 * Local suppliers may be v2 or v3, so both arrays are kept side by side.
	 */
	public PDQV2SupplierConfiguration[] getLocalPDQSuppliersV2();

	public PDQV3SupplierConfiguration[] getLocalPDQSuppliersV3();

	
}
