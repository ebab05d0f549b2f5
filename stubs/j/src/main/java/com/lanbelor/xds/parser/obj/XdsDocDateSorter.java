/*
 * Stand-in for the maker's XDS library: sorts document entries newest first (creationTime).
 */
package com.lanbelor.xds.parser.obj;

import java.util.Comparator;

public class XdsDocDateSorter implements Comparator<XdsDoc> {
	private static String time(XdsDoc d) {
		Object v = XdsDoc.T_CreationTime.getXValue(d);
		return v != null ? v.toString() : "";
	}

	public int compare(XdsDoc a, XdsDoc b) {
		return time(b).compareTo(time(a));
	}
}
