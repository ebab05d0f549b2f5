/*
 * Abstract base for HL7 v2 device settings, where a facility and an application name the device,
 * alongside logging and network settings. Subclasses add role-specific fields, and
 * DocumentRegistryConfigurationHolder builds its device ID and organization from these two names.
 * Every field starts null and is stored as given.
 */
package com.lanbelor.hl7v3.holder.configuration;

import com.lanbelor.hl7v3.interfaces.configuration.HL7V2DeviceConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.HL7V2NetworkConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.LoggingConfiguration;

/**
 * Holder implementation of the HL7 V2 Device Configuration
 * 
 *
 */
public abstract class HL7V2DeviceConfigurationHolder implements HL7V2DeviceConfiguration {
	
	// Fields
	private String deviceFacility;
	private String deviceApplication;
	private LoggingConfiguration loggingConfiguration;
	private HL7V2NetworkConfiguration networkConfiguration;
	
	// Access
	public String getDeviceFacility()
	{
		// Null until setDeviceFacility is called, and a subclass that maps its organization onto
		// this value passes that null on.
		return deviceFacility;
	}
	
	public String getDeviceApplication()
	{
		return deviceApplication;
	}
	
	public LoggingConfiguration getLoggingConfiguration()
	{
		return loggingConfiguration;
	}
	
	public HL7V2NetworkConfiguration getNetworkConfiguration()
	{
		return networkConfiguration;
	}

	// Setters
	public void setDeviceFacility(String deviceFacility) {
		this.deviceFacility = deviceFacility;
	}

	public void setDeviceApplication(String deviceApplication) {
		this.deviceApplication = deviceApplication;
	}

	public void setLoggingConfiguration(LoggingConfiguration loggingConfiguration) {
		this.loggingConfiguration = loggingConfiguration;
	}

	public void setNetworkConfiguration(
			HL7V2NetworkConfiguration networkConfiguration) {
		// Keeps the caller's object itself, so later changes to it show through this holder.
		this.networkConfiguration = networkConfiguration;
	}
}
