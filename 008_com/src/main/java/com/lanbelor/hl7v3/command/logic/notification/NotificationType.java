package com.lanbelor.hl7v3.command.logic.notification;

/**
 * Kinds of notification; HL7Notification chooses mappers, SOAP operations and FHIR actions by
 * these.
 */
public enum NotificationType {
	XPID_NOTIFICATION,
	PATIENT_UPDATE_NOTIFICATION,
	EXTENDED_PATIENT_UPDATE_NOTIFICATION
}
