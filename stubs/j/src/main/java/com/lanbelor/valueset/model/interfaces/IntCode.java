/*
 * Stand-in for the maker's value set library: a code with an integer value and attributes.
 */
package com.lanbelor.valueset.model.interfaces;

public interface IntCode extends Code {
	boolean getAttrValBool(String name, boolean def);

	String stringValue();
}
