/*
 * Stand-in for the maker's cache library: an in-memory object cache (attribute timeToLive,
 * seconds, default 86400).
 */
package com.lanbelor.cache;

import com.lanbelor.susi.core.resource.SusiResourceImpl;
import java.util.concurrent.ConcurrentHashMap;

public class SusiBaseCacheProvider extends SusiResourceImpl {
	private static final long serialVersionUID = 1L;

	private final transient ConcurrentHashMap<String, Object[]> entries = new ConcurrentHashMap<String, Object[]>();

	public void put(String key, Object value) {
		entries.put(key, new Object[] { value, Long.valueOf(System.currentTimeMillis() + getAttrValInt("timeToLive", 86400) * 1000L) });
	}

	public Object get(String key) {
		Object[] e = entries.get(key);
		if (e == null)
			return null;
		if (((Long) e[1]).longValue() < System.currentTimeMillis()) {
			entries.remove(key);
			return null;
		}
		return e[0];
	}

	public void remove(String key) {
		entries.remove(key);
	}
}
