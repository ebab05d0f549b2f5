package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * A device the PIX manager sends notifications to.
 */
public interface NotificationDeviceConfiguration extends HL7DeviceConfiguration {

	public boolean isAbortTransactionIfNotificationFailsEnabled();

	public boolean isAttachSamlAssertionEnabled();

	/**
	 * An HL7v2MapperConfiguration or an HL7FhirMapperConfiguration, as the HL7 version needs.
	 */
	public Object getMapperConfiguration();

}
