/*
 * Declares the same three accessors as PIXV2ConsumerConfiguration, but builds on
 * HL7V3DeviceConfiguration instead of the V2 device configuration.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

public interface PIXV3ConsumerConfiguration extends HL7V3DeviceConfiguration {

	public String[] getNotificationDomains();

	public boolean isExtentedNotificationEnabled();

	public boolean isAbortTransactionIfNotificationFailsEnabled();

}
