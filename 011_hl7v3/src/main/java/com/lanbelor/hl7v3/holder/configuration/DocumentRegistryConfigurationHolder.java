/*
 * Holds the settings of a document registry that talks HL7 v2, adding a notification domain and
 * two switches to the facility, application, logging and network settings it inherits. Its other
 * getters answer the shared device questions from that v2 data: the device ID comes from the
 * application and the organization from the facility. The assigning authority names and mapper
 * configuration are fixed at null, and the SAML switch at false. Values are stored as given, with
 * no checks.
 */
package com.lanbelor.hl7v3.holder.configuration;

import com.lanbelor.hl7v3.interfaces.configuration.DocumentRegistryConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;

/**
 * Holder implementation of the Document Registry Device Configuration
 * 
 *
 */
public class DocumentRegistryConfigurationHolder extends HL7V2DeviceConfigurationHolder implements DocumentRegistryConfiguration {

	// Fields
	private String notificationDomain;
	private boolean virtualIdentifierCreationEnabled;
	private boolean abortTransactionIfNotificationFailsEnabled;
	
	// Access
	public String getNotificationDomain()
	{
		return notificationDomain;
	}
	
	public boolean isVirtualIdentifierCreationEnabled()
	{
		return virtualIdentifierCreationEnabled;
	}

	// Setters
	public void setNotificationDomain(String notificationDomain) {
		this.notificationDomain = notificationDomain;
	}

	public void setVirtualIdentifierCreationEnabled(
			boolean virtualIdentifierCreationEnabled) {
		this.virtualIdentifierCreationEnabled = virtualIdentifierCreationEnabled;
	}

	public void setAbortTransactionIfNotificationFailsEnabled(
			boolean abortTransactionIfNotificationFailsEnabled) {
		this.abortTransactionIfNotificationFailsEnabled = abortTransactionIfNotificationFailsEnabled;
	}

	public boolean isAbortTransactionIfNotificationFailsEnabled() {
		return abortTransactionIfNotificationFailsEnabled;
	}

	// An HL7 v2 device is named by its application and facility.
	public String getDeviceID() {
		// Returns null until setDeviceApplication has been called.
		return getDeviceApplication();
	}

	public String getDeviceAssigningAuthorityName() {
		return null;
	}

	public String getDeviceOrganization() {
		// Null until setDeviceFacility has been called.
		return getDeviceFacility();
	}

	public String getDeviceOrganizationAssigningAuthorityName() {
		return null;
	}

	public HL7Version getHL7Version() {
		// A constant, so callers can branch on the protocol version without looking at any field.
		return HL7Version.HL7V2;
	}

	public boolean isAttachSamlAssertionEnabled() {
		return false;
	}

	public Object getMapperConfiguration() {
		return null;
	}
}
