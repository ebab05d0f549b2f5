/*
 * Stand-in for the maker's susi enforcement library: the XACML enforcement configuration: a
 * cache provider holding the referenced policies (child CacheProvider).
 */
package com.lanbelor.susi.enforce.cfg;

import com.lanbelor.cache.SusiBaseCacheProvider;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

public class EnforcementCfg extends SusiResourceImpl {
	private static final long serialVersionUID = 1L;

	public static final String COB_FILTER_ENFORCE_CFG = "EnforcementCfg";

	public SusiBaseCacheProvider cacheProvider() {
		for (CodeObject c : getChilds())
			if (c instanceof SusiBaseCacheProvider)
				return (SusiBaseCacheProvider) c;
		return null;
	}
}
