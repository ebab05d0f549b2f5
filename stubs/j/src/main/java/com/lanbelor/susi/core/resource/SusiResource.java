package com.lanbelor.susi.core.resource;

import com.lanbelor.codesystem.access.CodeItem;
import com.lanbelor.susi.core.SusiFilter;

/**
 * Stand-in for the maker's "susi" configuration runtime (com.lanbelor.susi.core.resource.SusiResource): a configuration resource.
 */
public interface SusiResource extends CodeItem {

	public SusiFilter filter();

}
