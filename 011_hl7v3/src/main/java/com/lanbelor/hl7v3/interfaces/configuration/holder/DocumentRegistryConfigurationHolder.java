/*
 * Holds a document registry's settings as a mutable bean. It inherits the device and notification
 * fields and adds a notification domain string and a flag, each with a plain getter and setter
 * that do no checks.
 */
package com.lanbelor.hl7v3.interfaces.configuration.holder;

import com.lanbelor.hl7v3.interfaces.configuration.DocumentRegistryConfiguration;

/**
 * Holder implementation of a document registry that gets XPID notifications.
 */
public class DocumentRegistryConfigurationHolder extends NotificationDeviceConfigurationHolder implements DocumentRegistryConfiguration {

	/**
	 * Null until setNotificationDomain is called; nothing here checks it.
	 */
	private String notificationDomain;
	/**
	 * False until its setter is called.
	 */
	private boolean virtualIdentifierCreationEnabled;

	public String getNotificationDomain() {
		return notificationDomain;
	}

	public void setNotificationDomain(String notificationDomain) {
		this.notificationDomain = notificationDomain;
	}

	public boolean isVirtualIdentifierCreationEnabled() {
		return virtualIdentifierCreationEnabled;
	}

	public void setVirtualIdentifierCreationEnabled(boolean virtualIdentifierCreationEnabled) {
		this.virtualIdentifierCreationEnabled = virtualIdentifierCreationEnabled;
	}

}
