package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's code system library (com.lanbelor.codesystem.model.IteratorCOBImpl): the code objects of a list a filter selects, in
 * their order.
 */
public class IteratorCOBImpl<T> implements IteratorCOB<T> {

	private final List<T> list = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public IteratorCOBImpl(List<CodeObject> childs, COBIteratorFilter filter) {
		if (childs != null) {
			for (CodeObject c : childs) {
				if (filter.matches(c)) {
					list.add((T) c);
				}
			}
		}
	}

	public IteratorCOBImpl(COBIteratorFilter filter, List<CodeObject> childs) {
		this(childs, filter);
	}

	public List<T> getList() {
		return list;
	}

}
