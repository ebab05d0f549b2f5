package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * The kinds of content a transaction log may hold or exclude.
 */
public enum ContentType {
	SQL, SOAP, HL7v2, FHIR
}
