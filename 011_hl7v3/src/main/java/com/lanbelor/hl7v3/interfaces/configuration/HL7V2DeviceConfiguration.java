/*
 * Read-only accessors that group a device's facility and application names with its logging and
 * network settings.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

public interface HL7V2DeviceConfiguration {

	public String getDeviceFacility();

	public String getDeviceApplication();
	
	public LoggingConfiguration getLoggingConfiguration();

	public HL7V2NetworkConfiguration getNetworkConfiguration();

}
