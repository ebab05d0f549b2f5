/*
 * Stand-in for the maker's value set library: a set of codes.
 */
package com.lanbelor.valueset.model.interfaces;

import java.util.List;

public interface SchemeSet {
	List<Code> codes();

	Code code(String code);
}
