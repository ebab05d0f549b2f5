package com.lanbelor.susi.core;

import com.lanbelor.codesystem.exception.CodeSystemException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's "susi" configuration runtime (com.lanbelor.susi.core.SUSICfgAccess): opens a configuration code system by name; each one is
 * read once (see CS for where from) and then shared.
 */
public class SUSICfgAccess {

	private static final Map<String, SusiCfg> CODE_SYSTEMS = new HashMap<>();

	private final String csName;

	public SUSICfgAccess(String csName) {
		this.csName = csName;
	}

	public SusiCfg cfg() throws CodeSystemException {
		synchronized (CODE_SYSTEMS) {
			SusiCfg ret = CODE_SYSTEMS.get(csName);
			if (ret == null) {
				ret = new SusiCfg(csName);
				ret.load();
				CODE_SYSTEMS.put(csName, ret);
			}
			return ret;
		}
	}

}
