/*
 * Stand-in for the maker's "susi" runtime: a configured thread pool (attribute size, default 10).
 */
package com.lanbelor.susi.core.service.threadpool;

import com.lanbelor.susi.core.resource.SusiResourceImpl;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SusiThreadPool extends SusiResourceImpl {
	private static final long serialVersionUID = 1L;

	private transient ExecutorService pool;

	public synchronized ExecutorService getPool() {
		if (pool == null)
			pool = Executors.newFixedThreadPool(getAttrValInt("size", 10));
		return pool;
	}
}
