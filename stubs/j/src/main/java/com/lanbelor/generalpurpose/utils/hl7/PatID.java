/*
 * Stand-in for the maker's general purpose utilities: a patient identifier with its domain.
 */
package com.lanbelor.generalpurpose.utils.hl7;

public interface PatID {
	String getID();

	String getDomain();
}
