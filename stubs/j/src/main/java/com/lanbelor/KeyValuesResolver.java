/*
 * Stand-in for the maker's libraries: resolves a key to a value (audit templates).
 */
package com.lanbelor;

public interface KeyValuesResolver {
	String resolveKey(String key) throws Exception;
}
