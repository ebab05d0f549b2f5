/*
 * Read-only accessors for a device ID and an organization, each paired with an assigning authority
 * name, plus network and logging settings.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

public interface HL7V3DeviceConfiguration {

	public String getDeviceID();
	public String getDeviceAssigningAuthorityName();

	public String getDeviceOrganization();
	public String getDeviceOrganizationAssigningAuthorityName();
	
	public HL7V3NetworkConfiguration getNetworkConfiguration();
	
	public LoggingConfiguration getLoggingConfiguration();
}
