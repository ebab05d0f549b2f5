/*
 * Settings of a PIX v2 consumer: a list of notification domains and two switches, one for extended
 * notification and one for aborting the transaction when notification fails, on top of the v2
 * device base. Fields start null or false and are stored as given.
 */
package com.lanbelor.hl7v3.holder.configuration;

import com.lanbelor.hl7v3.interfaces.configuration.PIXV2ConsumerConfiguration;

/**
 * Holder implementation of the PIX V2 Consumer Configuration
 * 
 *
 */
public class PIXV2ConsumerConfigurationHolder extends
	HL7V2DeviceConfigurationHolder implements
	PIXV2ConsumerConfiguration {

	// Fields
	private String[] notificationDomains;
	private boolean extentedNotificationEnabled;
	private boolean abortTransactionIfNotificationFailsEnabled;

	// Access
	public String[] getNotificationDomains() {
		// Returns the same array given to setNotificationDomains, or null if it was never set.
		return notificationDomains;
	}

	public boolean isExtentedNotificationEnabled() {
		return extentedNotificationEnabled;
	}

	// Setters
	public void setNotificationDomains(String[] notificationDomains) {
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
