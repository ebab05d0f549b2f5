package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * The device identity, network, logging and HL7 version every configured actor has.
 */
public interface HL7DeviceConfiguration {

	public String getDeviceID();

	public String getDeviceAssigningAuthorityName();

	public String getDeviceOrganization();

	public String getDeviceOrganizationAssigningAuthorityName();

	public HL7NetworkConfiguration getNetworkConfiguration();

	public LoggingConfiguration getLoggingConfiguration();

	public HL7Version getHL7Version();

}
