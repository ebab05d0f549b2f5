/*
 * Stand-in for the maker's XDS library: the document entries of a query answer.
 */
package com.lanbelor.xds.parser.obj;

import java.util.ArrayList;

public class XdsDocs extends ArrayList<XdsDoc> {
	private static final long serialVersionUID = 1L;
}
