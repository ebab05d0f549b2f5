package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeObject;

/**
 * Stand-in for the maker's code system library (com.lanbelor.codesystem.model.COBIteratorFilter): selects code objects.
 */
public interface COBIteratorFilter {

	public boolean matches(CodeObject c);

}
