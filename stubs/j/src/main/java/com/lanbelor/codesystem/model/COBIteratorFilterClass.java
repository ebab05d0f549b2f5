package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeObject;

/**
 * Stand-in for the maker's code system library (com.lanbelor.codesystem.model.COBIteratorFilterClass): selects the code objects of a class.
 */
public class COBIteratorFilterClass implements COBIteratorFilter {

	private final Class<?> clazz;

	public COBIteratorFilterClass(Class<?> clazz) {
		this.clazz = clazz;
	}

	public boolean matches(CodeObject c) {
		return clazz.isInstance(c);
	}

}
