/*
 * Stand-in for the maker's cache library: access to a cache provider.
 */
package com.lanbelor.cache.access;

import com.lanbelor.cache.SusiBaseCacheProvider;
import com.lanbelor.cache.entry.ObjectCacheEntry;
import com.lanbelor.translog.log.msg.STL;

public class ObjectCacheAccess {
	private final STL stl;
	private final SusiBaseCacheProvider provider;

	public ObjectCacheAccess(STL stl, SusiBaseCacheProvider provider) {
		this.stl = stl;
		this.provider = provider;
	}

	public void add(ObjectCacheEntry e) {
		stl.debug("cache " + provider.getKey() + ": add " + e.getKey());
		provider.put(e.getKey(), e.getValue());
	}

	public Object get(String key) {
		return provider.get(key);
	}

	public void remove(String key) {
		stl.debug("cache " + provider.getKey() + ": remove " + key);
		provider.remove(key);
	}
}
