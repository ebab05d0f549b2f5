/*
 * Stand-in for the maker's XDS library: a metadata value.
 */
package com.lanbelor.xds.parser.obj.values;

public class XdsValueString {
	private final Object value;

	public XdsValueString(Object value) {
		this.value = value;
	}

	@SuppressWarnings("unchecked")
	public <T> T value() {
		return (T) value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
