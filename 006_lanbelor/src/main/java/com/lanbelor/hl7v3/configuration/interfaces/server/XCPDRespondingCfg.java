package com.lanbelor.hl7v3.configuration.interfaces.server;

import com.lanbelor.hl7v3.configuration.interfaces.client.PdqSupplierCfg;

import java.util.List;

/**
 * Interface that defines the configuration of an XCPD Responding Gateway
 * 
 * 
 *
 */
public interface XCPDRespondingCfg extends HL7ServerDeviceCfg {
	
	/**
	 * home community id for XCPD
	 * 
	 * @return identifier
	 */
	public String getHomeCommunityID();
	
	/**
	 * determines if only one response is allowed
	 * @return true if only one response is allowed otherwise false
	 */
	public boolean isLimitToOneResponse();
	
	/**
	 * configures that certain query parameters need to be present in a query
	 * @return true if query parameters are forced otherwise false
	 */
	public boolean isForceQueryParameters();
	
	/**
	 * Returns a list of IDs of the required parameters
	 *
	 * @return List of required parameters
	 */
	public List<String> getRequiredParameters();
	
	/**
	 * Returns a list of all local PDQ Suppliers.
	 * 
	 * @return
	 */
	public List<PdqSupplierCfg> getLocalPDQSuppliers();

	/**
	 * returns the community ID of the master domain for the XCPD responding gateway
	 *
	 * @return identifier
	 */
	public String getMasterDomain();

	/**
	 * returns the default algorithm for the XCPD responding gateway
	 *
	 * @return PDQAlgorithm as string
	 */
	public String getDefaultPDQSupplierAlgorithm();

}
