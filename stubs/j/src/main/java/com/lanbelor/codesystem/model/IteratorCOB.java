package com.lanbelor.codesystem.model;

import java.util.List;

/**
 * Stand-in for the maker's code system library (com.lanbelor.codesystem.model.IteratorCOB): the code objects a filter selected.
 */
public interface IteratorCOB<T> {

	public List<T> getList();

}
