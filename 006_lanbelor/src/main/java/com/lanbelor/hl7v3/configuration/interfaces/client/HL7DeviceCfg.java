package com.lanbelor.hl7v3.configuration.interfaces.client;

import com.lanbelor.config.interfaces.hl7.IIResourceCfg;

/**
 * Defines the HL7 organization and device for a HL7 message (sending/receiving)
 * 
 * 
 */
public interface HL7DeviceCfg {
	
	/**
	 * Get DeviceID
	 * 
	 * @return
	 */
	public IIResourceCfg getDeviceId();
	
	/**
	 * Get Organization Configuration
	 * 
	 * @return
	 */
	public IIResourceCfg getOrganizationId();
}
