package com.lanbelor.config.interfaces;

import com.lanbelor.config.interfaces.security.SSLConfig;
import com.lanbelor.config.interfaces.security.SSLConfigType;

/**
 * Stand-in for the maker's configuration interfaces (com.lanbelor.config.interfaces.EndpointCfg): an endpoint, with its SSL settings.
 */
public interface EndpointCfg {

	public String cfgKey();

	public boolean isSecure();

	/**
	 * Null when the endpoint has no SSL settings of that type.
	 */
	public SSLConfig sslConfig(SSLConfigType type);

}
