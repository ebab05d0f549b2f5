/*
 * Stores the device settings shared by the concrete holders, which extend it to add their own
 * fields. Each getter returns exactly what the matching setter last stored, with no checks or
 * copying, and each field is null until set. The class is abstract, so a holder is built through a
 * subclass and then filled by setters. Nothing is synchronized, so the settings should be filled
 * in before the object is shared between threads.
 */
package com.lanbelor.hl7v3.interfaces.configuration.holder;

import com.lanbelor.hl7v3.interfaces.configuration.HL7DeviceConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.HL7NetworkConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;
import com.lanbelor.hl7v3.interfaces.configuration.LoggingConfiguration;

/**
 * Holder implementation of the device part every configured actor has.
 */
public abstract class HL7DeviceConfigurationHolder implements HL7DeviceConfiguration {

	private String deviceID;
	private String deviceAssigningAuthorityName;
	private String deviceOrganization;
	private String deviceOrganizationAssigningAuthorityName;
	/**
	 * Stored by reference, so later changes to the passed object show through
	 * getNetworkConfiguration.
	 */
	private HL7NetworkConfiguration networkConfiguration;
	private LoggingConfiguration loggingConfiguration;
	private HL7Version hl7Version;

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getDeviceAssigningAuthorityName() {
		return deviceAssigningAuthorityName;
	}

	public void setDeviceAssigningAuthorityName(String deviceAssigningAuthorityName) {
		this.deviceAssigningAuthorityName = deviceAssigningAuthorityName;
	}

	public String getDeviceOrganization() {
		return deviceOrganization;
	}

	public void setDeviceOrganization(String deviceOrganization) {
		this.deviceOrganization = deviceOrganization;
	}

	public String getDeviceOrganizationAssigningAuthorityName() {
		return deviceOrganizationAssigningAuthorityName;
	}

	public void setDeviceOrganizationAssigningAuthorityName(String deviceOrganizationAssigningAuthorityName) {
		this.deviceOrganizationAssigningAuthorityName = deviceOrganizationAssigningAuthorityName;
	}

	public HL7NetworkConfiguration getNetworkConfiguration() {
		return networkConfiguration;
	}

	public void setNetworkConfiguration(HL7NetworkConfiguration networkConfiguration) {
		this.networkConfiguration = networkConfiguration;
	}

	public LoggingConfiguration getLoggingConfiguration() {
		return loggingConfiguration;
	}

	public void setLoggingConfiguration(LoggingConfiguration loggingConfiguration) {
		this.loggingConfiguration = loggingConfiguration;
	}

	/**
	 * getHL7Version and setHL7Version keep the capitals, so JavaBeans introspection names this
	 * property HL7Version, not hl7Version.
	 */
	public HL7Version getHL7Version() {
		return hl7Version;
	}

	public void setHL7Version(HL7Version hl7Version) {
		this.hl7Version = hl7Version;
	}

}
