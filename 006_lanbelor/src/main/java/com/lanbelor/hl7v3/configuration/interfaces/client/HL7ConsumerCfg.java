package com.lanbelor.hl7v3.configuration.interfaces.client;

import com.lanbelor.config.interfaces.EndpointCfg;

/**
 * Defines all Consumer configuration parameters, independent from transport (REST/SOAP)
 * 
 * 
 */
public interface HL7ConsumerCfg {
	
	/**
	 * Get endpoint according to Abstract EndpointConfiguration
	 * 
	 * @return endpoint; if null, then no endpoint is needed
	 */
	public EndpointCfg getConnection();
	
	/**
	 * Get Device Configuration
	 * @return device
	 */
	public HL7DeviceCfg getHL7DeviceConfiguration();
}
