package com.lanbelor.susi.core;

import com.lanbelor.codesystem.model.CS;

/**
 * Stand-in for the maker's "susi" configuration runtime (com.lanbelor.susi.core.SusiCfg): a configuration code system.
 */
public class SusiCfg extends CS {

	public SusiCfg(String name) {
		super(name);
	}

	/**
	 * Looks up the top-level objects.
	 */
	public SusiFilter filter() {
		return new SusiFilter(root);
	}

}
