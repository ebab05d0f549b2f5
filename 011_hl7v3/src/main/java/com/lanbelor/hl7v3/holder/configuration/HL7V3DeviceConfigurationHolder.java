/*
 * Abstract base for HL7 v3 device settings. It names the device by an ID and an organization, each
 * paired with an assigning authority name, alongside logging and network settings. Unlike the v2
 * base, these four identity values are stored directly rather than derived, and the setters accept
 * any value, including null. The PIX v3 consumer and PDQ v3 supplier holders add their
 * role-specific fields on top.
 */
package com.lanbelor.hl7v3.holder.configuration;

import com.lanbelor.hl7v3.interfaces.configuration.HL7V3DeviceConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.HL7V3NetworkConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.LoggingConfiguration;

/**
 * Holder implementation of the HL7 V3 Device Configuration
 * 
 *
 */
public abstract class HL7V3DeviceConfigurationHolder implements HL7V3DeviceConfiguration {
	
	// Fields
	private String deviceID;
	/**
	 * Kept apart from deviceID so that the ID and its issuing authority can be set, or left null,
	 * independently.
	 */
	private String deviceAssigningAuthorityName;
	private String deviceOrganization;
	private String deviceOrganizationAssigningAuthorityName;
	private LoggingConfiguration loggingConfiguration;
	private HL7V3NetworkConfiguration networkConfiguration;
	
	// Access
	public String getDeviceID()
	{
		return deviceID;
	}
	
	public String getDeviceAssigningAuthorityName()
	{
		return deviceAssigningAuthorityName;
	}

	public String getDeviceOrganization()
	{
		return deviceOrganization;
	}

	public String getDeviceOrganizationAssigningAuthorityName() {
		return deviceOrganizationAssigningAuthorityName;
	}
	
	public LoggingConfiguration getLoggingConfiguration()
	{
		return loggingConfiguration;
	}
	
	public HL7V3NetworkConfiguration getNetworkConfiguration()
	{
		return networkConfiguration;
	}

	// Setters
	public void setLoggingConfiguration(LoggingConfiguration loggingConfiguration) {
		this.loggingConfiguration = loggingConfiguration;
	}

	public void setNetworkConfiguration(
			HL7V3NetworkConfiguration networkConfiguration) {
		// Typed to the v3 network interface, which HL7V3NetworkConfigurationHolder implements, not
		// to the v2 one.
		this.networkConfiguration = networkConfiguration;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setDeviceAssigningAuthorityName(String deviceAssigningAuthorityName) {
		this.deviceAssigningAuthorityName = deviceAssigningAuthorityName;
	}

	public void setDeviceOrganization(String deviceOrganization) {
		this.deviceOrganization = deviceOrganization;
	}

	public void setDeviceOrganizationAssigningAuthorityName(
			String deviceOrganizationAssigningAuthorityName) {
		this.deviceOrganizationAssigningAuthorityName = deviceOrganizationAssigningAuthorityName;
	}

}
