package com.lanbelor.susi.core.resource.endpoint;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.config.interfaces.EndpointCfg;
import com.lanbelor.config.interfaces.security.SSLConfig;
import com.lanbelor.config.interfaces.security.SSLConfigType;
import com.lanbelor.susi.core.resource.SSLConfigImpl;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

/**
 * Stand-in for the maker's "susi" configuration runtime (the endpoints' common part): the SSLConfig child of the asked type.
 */
public abstract class EndpointImpl extends SusiResourceImpl implements EndpointCfg {

	private static final long serialVersionUID = 1L;

	public String cfgKey() {
		return getKey();
	}

	public SSLConfig sslConfig(SSLConfigType type) {
		for (CodeObject c : getChilds()) {
			if (c instanceof SSLConfigImpl && ((SSLConfigImpl) c).type() == type) {
				return (SSLConfig) c;
			}
		}
		return null;
	}

}
