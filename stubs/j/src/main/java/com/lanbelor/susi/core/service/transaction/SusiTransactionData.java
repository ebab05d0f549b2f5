/*
 * Stand-in for the maker's "susi" runtime: the data of one request: HTTP request and response
 * and a cache of objects the handlers share.
 */
package com.lanbelor.susi.core.service.transaction;

import com.lanbelor.susi.core.SusiCacheObjectHandler;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SusiTransactionData {
	private final HttpServletRequest httpRq;
	private final HttpServletResponse httpRsp;
	private final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<String, Object>();

	public SusiTransactionData(HttpServletRequest httpRq, HttpServletResponse httpRsp) {
		this.httpRq = httpRq;
		this.httpRsp = httpRsp;
	}

	public HttpServletRequest httpRq() {
		return httpRq;
	}

	public HttpServletResponse httpRsp() {
		return httpRsp;
	}

	public Object getCachedObject(String key) {
		return cache.get(key);
	}

	public void storeCachedObject(String key, Object obj) {
		cache.put(key, obj);
	}

	public Map<String, Object> cachedObjects() {
		return cache;
	}

	/** The cached object, created once by the handler when absent. */
	public Object getCachedObjectSync(String key, SusiCacheObjectHandler h) throws Exception {
		synchronized (cache) {
			Object o = cache.get(key);
			if (o == null) {
				o = h.getObject4Chache(key);
				if (o != null)
					cache.put(key, o);
			}
			return o;
		}
	}
}
