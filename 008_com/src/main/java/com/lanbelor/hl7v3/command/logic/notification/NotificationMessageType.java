package com.lanbelor.hl7v3.command.logic.notification;

/**
 * Record event an extended update notification carries: added, revised or nullified.
 */
public enum NotificationMessageType {
	RECORD_ADDED, RECORD_REVISED, RECORD_NULLIFIED
}
