/*
 * Stand-in for the maker's "susi" runtime: a configured LDAP directory (attributes url, baseDN,
 * user, password).
 */
package com.lanbelor.susi.core.directory;

import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

public class Directory extends SusiResourceImpl {
	private static final long serialVersionUID = 1L;

	public static final COBIteratorFilter COB_FILTER_DIRECTORY = new COBIteratorFilterClass(Directory.class);

	public String getBaseDN() {
		return getAttrVal("baseDN");
	}

	public String getUrl() {
		return getAttrVal("url");
	}
}
