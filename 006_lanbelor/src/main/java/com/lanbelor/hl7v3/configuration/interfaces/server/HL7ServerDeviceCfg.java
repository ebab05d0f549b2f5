package com.lanbelor.hl7v3.configuration.interfaces.server;

import com.lanbelor.hl7v3.configuration.interfaces.client.HL7DeviceCfg;

/**
 * Interface that defines the configuration of HL7 v3 Device Parameter, which are needed on the Responding Side for all further messages/processing.
 * These parameters are:
 * <ul>
 * 	<li>HL7Device
 * </li>
 * </ul>
 * 
 *
 */
public interface HL7ServerDeviceCfg {

	/**
	 * This Configuration is used to configure the HL7 v3 Device, e.g. the Organization and the Device Identifier
	 * which is used throughout all further processing/validation etc.
	 * 
	 * @return	HL7DeviceConfiguration
	 */
	public HL7DeviceCfg getHL7DeviceConfiguration();
	
	/**
	 * This configuration is used to configure Logging Settings
	 * 
	 * @return logging configuration
	 */
	public LoggingCfg getLoggingConfiguration();
}
