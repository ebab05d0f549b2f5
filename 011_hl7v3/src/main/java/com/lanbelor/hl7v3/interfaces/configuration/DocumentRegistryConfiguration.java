/*
 * Adds a domain string and two boolean switches to NotificationDeviceConfiguration, all as
 * read-only accessors.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

public interface DocumentRegistryConfiguration extends NotificationDeviceConfiguration {

	public String getNotificationDomain();
	
	public boolean isVirtualIdentifierCreationEnabled();
	
	public boolean isAbortTransactionIfNotificationFailsEnabled();

	
}
