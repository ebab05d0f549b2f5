package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * The HL7 version a device speaks: v2, v3 or FHIR.
 */
public enum HL7Version {
	HL7V2, HL7V3, FHIR
}
