/*
 * Stand-in for the maker's cache library: an in-memory object cache (attribute timeToLive,
 * seconds, default 86400); providers of the same key share one cache.
 */
package com.lanbelor.cache;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.translog.log.msg.STL;
import java.util.concurrent.ConcurrentHashMap;

public class SusiBaseCacheProvider extends SusiResourceImpl {
	private static final long serialVersionUID = 1L;

	private static final ConcurrentHashMap<String, ConcurrentHashMap<String, Object[]>> CACHES = new ConcurrentHashMap<String, ConcurrentHashMap<String, Object[]>>();

	/** Providers of one key share their entries. */
	private ConcurrentHashMap<String, Object[]> entries() {
		return CACHES.computeIfAbsent(getKey(), k -> new ConcurrentHashMap<String, Object[]>());
	}

	public void put(String key, Object value) {
		entries().put(key, new Object[] { value, Long.valueOf(System.currentTimeMillis() + getAttrValInt("timeToLive", 86400) * 1000L) });
	}

	public Object get(String key) {
		Object[] e = entries().get(key);
		if (e == null)
			return null;
		if (((Long) e[1]).longValue() < System.currentTimeMillis()) {
			entries().remove(key);
			return null;
		}
		return e[0];
	}

	/** The object; an SException when the cache holds none. */
	public Object getNN(String key, STL stl) throws SException {
		Object o = get(key);
		if (o == null)
			throw new SException(SExceptionInfo.UnableToAccessConfigEntry, "no entry " + key + " in cache " + getKey(), buildCfgHierarchyInfo());
		return o;
	}

	public void remove(String key) {
		entries().remove(key);
	}
}
