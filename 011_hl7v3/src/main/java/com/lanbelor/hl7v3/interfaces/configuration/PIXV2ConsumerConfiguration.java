/*
 * Adds notification domains and two switches to the V2 device configuration, with the same methods
 * as PIXV3ConsumerConfiguration.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

public interface PIXV2ConsumerConfiguration extends HL7V2DeviceConfiguration {

	public String[] getNotificationDomains();

	public boolean isExtentedNotificationEnabled();

	public boolean isAbortTransactionIfNotificationFailsEnabled();
}
