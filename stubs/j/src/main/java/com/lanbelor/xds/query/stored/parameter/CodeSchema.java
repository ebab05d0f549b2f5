/*
 * Stand-in for the maker's XDS library: a code and its coding scheme.
 */
package com.lanbelor.xds.query.stored.parameter;

public class CodeSchema {
	private final String code;
	private final String scheme;

	public CodeSchema(String code, String scheme) {
		this.code = code;
		this.scheme = scheme;
	}

	/** The code as a stored query writes it: 'code^^^scheme'. */
	public String queryValue() {
		return "'" + code + "^^^" + scheme + "'";
	}
}
