package com.lanbelor.hl7v3.configuration.interfaces.client;

/**
 * Defines configuration parameters for a PDQ Supplier
 * 
 * 
 */
public interface PdqSupplierCfg {
	
	/**
	 * Get the HL7 Endpoint configuration for the Pdq Supplier.
	 * 
	 * @return hl7ConsumerConfiguration
	 */
	public HL7ConsumerCfg getConnection();
}
