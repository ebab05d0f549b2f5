/*
 * Settings of a PIX v3 consumer, with the same notification domains and two switches as the v2
 * consumer. They sit on the v3 device base, so the device is named by ID and organization instead
 * of facility and application. Fields start null or false.
 */
package com.lanbelor.hl7v3.holder.configuration;

import com.lanbelor.hl7v3.interfaces.configuration.PIXV3ConsumerConfiguration;

/**
 * Holder implementation of the PIX V3 Consumer Configuration
 * 
 *
 */
public class PIXV3ConsumerConfigurationHolder extends
	HL7V3DeviceConfigurationHolder implements
	PIXV3ConsumerConfiguration {

	// Fields
	private String[] notificationDomains;
	private boolean extentedNotificationEnabled;
	private boolean abortTransactionIfNotificationFailsEnabled;

	// Access
	public String[] getNotificationDomains() {
		return notificationDomains;
	}

	public boolean isExtentedNotificationEnabled() {
		return extentedNotificationEnabled;
	}

	// Setters
	public void setNotificationDomains(String[] notificationDomains) {
		// Stores the caller's array without copying, so later edits to it change these domains.
		this.notificationDomains = notificationDomains;
	}

	public void setExtentedNotificationEnabled(
			boolean extentedNotificationEnabled) {
		this.extentedNotificationEnabled = extentedNotificationEnabled;
	}

	public void setAbortTransactionIfNotificationFailsEnabled(
			boolean abortTransactionIfNotificationFailsEnabled) {
		this.abortTransactionIfNotificationFailsEnabled = abortTransactionIfNotificationFailsEnabled;
	}

	public boolean isAbortTransactionIfNotificationFailsEnabled() {
		return abortTransactionIfNotificationFailsEnabled;
	}
}
