/*
 * Stand-in for the maker's XDS library: a code parameter of a stored query.
 */
package com.lanbelor.xds.query.stored.parameter;

public class CodeQueryParameter {
	private final CodeSchema[] codes;
	private final String op;

	public CodeQueryParameter(CodeSchema[] codes, String op) {
		this.codes = codes;
		this.op = op;
	}

	/** The slot value: '(' code, ... ')' ("or" of the codes). */
	public String slotValue() {
		StringBuilder b = new StringBuilder("(");
		for (int i = 0; i < codes.length; i++)
			b.append(i > 0 ? "," : "").append(codes[i].queryValue());
		return b.append(")").toString();
	}

	public String op() {
		return op;
	}
}
