package com.lanbelor.hl7v3.interfaces.configuration.mapping;

/**
 * Which street part of an address the HL7 v2 mapper fills.
 */
public enum StreetTag {
	STREETADDRESSLINE,
	STREETNAME;
}
