/*
 * Stand-in for the maker's "susi" runtime: creates an object for the transaction cache.
 */
package com.lanbelor.susi.core;

public interface SusiCacheObjectHandler {
	Object getObject4Chache(String key) throws Exception;
}
