package com.lanbelor.susi.core.resource;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.susi.core.SusiFilter;
import java.io.Serializable;

/**
 * Stand-in for the maker's "susi" configuration runtime (com.lanbelor.susi.core.resource.SusiResourceImpl): the base of the configuration resources; filter()
 * looks up its children by key.
 */
public class SusiResourceImpl extends CodeObject implements SusiResource, Serializable {

	private static final long serialVersionUID = 1L;

	protected final transient SusiFilter filter = new SusiFilter(this);

	public SusiResourceImpl() {
	}

	protected SusiResourceImpl(SusiResourceImpl other) {
		super(other);
	}

	public SusiFilter filter() {
		return filter;
	}

}
