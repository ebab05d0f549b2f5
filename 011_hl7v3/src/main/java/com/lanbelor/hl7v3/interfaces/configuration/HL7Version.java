package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * Returned by LoggingConfiguration.getAuditHL7Version; only versions 2 and 3 are defined.
 */
public enum HL7Version {
	HL7V2, HL7V3
}
