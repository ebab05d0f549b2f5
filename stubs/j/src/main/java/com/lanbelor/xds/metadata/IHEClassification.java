/*
 * Stand-in for the maker's XDS library: a classification code (code, display name, coding scheme).
 */
package com.lanbelor.xds.metadata;

import java.util.ArrayList;
import java.util.List;

public class IHEClassification {
	private final String code;
	private final String scheme;
	private final String display;

	public IHEClassification(String code, String display, String scheme) {
		this.code = code;
		this.display = display;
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

	public String getDisplay() {
		return display;
	}
}
