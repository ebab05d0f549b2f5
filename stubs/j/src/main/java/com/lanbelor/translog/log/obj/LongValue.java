/*
 * Stand-in for the maker's transaction log (com.lanbelor.translog.log.obj.LongValue): a number
 * recorded in a log under a tag.
 */
package com.lanbelor.translog.log.obj;

public class LongValue {

	private final STLTag tag;
	private final long value;

	public LongValue(STLTag tag, long value) {
		this.tag = tag;
		this.value = value;
	}

	@Override
	public String toString() {
		return tag + "=" + value;
	}
}
