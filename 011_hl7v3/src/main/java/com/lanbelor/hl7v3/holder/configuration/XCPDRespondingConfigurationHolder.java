/*
 * Holds XCPD responding settings on top of the base HL7V3 device settings: a home community id,
 * two flags, a list of required parameter names, and arrays of local PDQ V2 and V3 supplier
 * configurations. No configuration interface is implemented here. Each getter returns its field
 * exactly as the setter stored it, with no copying or checks, and unset fields read null or false.
 */
package com.lanbelor.hl7v3.holder.configuration;

import com.lanbelor.hl7v3.interfaces.configuration.PDQV2SupplierConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PDQV3SupplierConfiguration;

import java.util.List;

public class XCPDRespondingConfigurationHolder extends HL7V3DeviceConfigurationHolder {

    private String homeCommunityID;
    private boolean limitToOneResponse;
    private boolean forceQueryParameters;
	/**
	 * The list and both arrays are kept by reference, so later changes made by the caller appear
	 * in what the getters return.
	 */
	private List<String> requiredParameters;
	private PDQV2SupplierConfiguration[] localPDQSuppliersV2;
	private PDQV3SupplierConfiguration[] localPDQSuppliersV3;
    
	public String getHomeCommunityID() {
		
		return homeCommunityID;
	}

	public boolean isLimitToOneResponse() {

		return limitToOneResponse;
	}

	public boolean isForceQueryParameters() {

		return forceQueryParameters;
	}

	public List<String> getRequiredParameters() {
		
		return requiredParameters;
	}

	public PDQV2SupplierConfiguration[] getLocalPDQSuppliersV2() {
		
		return localPDQSuppliersV2;
	}
	
	public PDQV3SupplierConfiguration[] getLocalPDQSuppliersV3() {
		
		return localPDQSuppliersV3;
	}

	public void setHomeCommunityID(String homeCommunityID) {

		this.homeCommunityID = homeCommunityID;
	}

	public void setLimitToOneResponse(boolean limitToOneResponse) {

		this.limitToOneResponse = limitToOneResponse;
	}

	public void setForceQueryParameters(boolean forceQueryParameters) {

		this.forceQueryParameters = forceQueryParameters;
	}

	public void setRequiredParameters(List<String> requiredParameters) {

		this.requiredParameters = requiredParameters;
	}

	public void setLocalPDQSuppliersV2(PDQV2SupplierConfiguration[] localPDQSuppliersV2) {

		this.localPDQSuppliersV2 = localPDQSuppliersV2;
	}
	
	public void setLocalPDQSuppliersV3(PDQV3SupplierConfiguration[] localPDQSuppliersV3) {
		
		this.localPDQSuppliersV3 = localPDQSuppliersV3;
	}

}
