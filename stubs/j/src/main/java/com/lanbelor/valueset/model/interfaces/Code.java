/*
 * Stand-in for the maker's value set library: one code (code, display value, coding scheme).
 */
package com.lanbelor.valueset.model.interfaces;

public interface Code {
	String getCode();

	String getValue();

	String getCodingScheme();
}
