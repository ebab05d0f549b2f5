/*
 * Stand-in for the maker's susi security library: the named values of a transaction that the
 * issued assertions use (${name} in configured values).
 */
package com.lanbelor.susi.security.saml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SAMLAttributeValueResourceContainer {
	private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<String, Object>();

	public void put(String key, Object value) {
		if (value == null)
			values.remove(key);
		else
			values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public Set<String> keySet() {
		return values.keySet();
	}
}
