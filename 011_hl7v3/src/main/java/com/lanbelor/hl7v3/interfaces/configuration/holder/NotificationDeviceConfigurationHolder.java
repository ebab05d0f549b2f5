/*
 * Adds two notification flags and an untyped mapper configuration to the device holder; PIX
 * consumers and document registries extend it. It stays abstract, and its fields start as false,
 * false and null.
 */
package com.lanbelor.hl7v3.interfaces.configuration.holder;

import com.lanbelor.hl7v3.interfaces.configuration.NotificationDeviceConfiguration;

/**
 * Holder implementation of a device that gets notifications.
 */
public abstract class NotificationDeviceConfigurationHolder extends HL7DeviceConfigurationHolder implements NotificationDeviceConfiguration {

	private boolean abortTransactionIfNotificationFailsEnabled;
	private boolean attachSamlAssertionEnabled;
	/**
	 * Typed Object, so any value is accepted; readers must cast it to the type they expect, and a
	 * wrong type fails only at that cast with a ClassCastException.
	 */
	private Object mapperConfiguration;

	public boolean isAbortTransactionIfNotificationFailsEnabled() {
		return abortTransactionIfNotificationFailsEnabled;
	}

	public void setAbortTransactionIfNotificationFailsEnabled(boolean abortTransactionIfNotificationFailsEnabled) {
		this.abortTransactionIfNotificationFailsEnabled = abortTransactionIfNotificationFailsEnabled;
	}

	public boolean isAttachSamlAssertionEnabled() {
		return attachSamlAssertionEnabled;
	}

	public void setAttachSamlAssertionEnabled(boolean attachSamlAssertionEnabled) {
		this.attachSamlAssertionEnabled = attachSamlAssertionEnabled;
	}

	public Object getMapperConfiguration() {
		return mapperConfiguration;
	}

	public void setMapperConfiguration(Object mapperConfiguration) {
		this.mapperConfiguration = mapperConfiguration;
	}

}
