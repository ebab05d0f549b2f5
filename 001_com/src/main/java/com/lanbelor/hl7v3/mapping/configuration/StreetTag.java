/*
 * Lists the two street choices the STREET_PATH option may name.
 */
package com.lanbelor.hl7v3.mapping.configuration;

public enum StreetTag {
	STREETADDRESSLINE,
	STREETNAME;
}
