/*
 * Stand-in for the maker's transaction log (com.lanbelor.translog.log.obj.STLAction): a named
 * action (what the transaction does).
 */
package com.lanbelor.translog.log.obj;

public class STLAction {

	private final String value;

	public STLAction(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
