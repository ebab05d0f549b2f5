/*
 * Stand-in for the maker's XDS library: a classification code (code, display name, coding scheme).
 */
package com.lanbelor.xds.metadata;

import java.util.ArrayList;
import java.util.List;

public class IHEClassification {
	private final String code;
	private final String scheme;

	public IHEClassification(String code, String display, String scheme) {
		this.code = code;
		this.scheme = scheme;
	}

	public String getNodeRepresentation() {
		return code;
	}

	public List<Object> getSchema() {
		List<Object> l = new ArrayList<Object>();
		l.add(scheme);
		return l;
	}
}
