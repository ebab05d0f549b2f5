/*
 * Stand-in for the maker's "susi" runtime: a service hosted by the runtime.
 */
package com.lanbelor.susi.core.service;

public interface SusiService {
	String getKey();
}
