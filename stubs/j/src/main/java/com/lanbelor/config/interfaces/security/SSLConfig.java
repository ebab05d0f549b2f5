package com.lanbelor.config.interfaces.security;

import java.util.List;

/**
 * Stand-in for the maker's configuration interfaces (com.lanbelor.config.interfaces.security.SSLConfig): the key store, trust store and cipher suites of a connection.
 */
public interface SSLConfig {

	public List<String> cipherSuites();

	public KeyStoreCfg keyStore();

	public TrustStoreCfg trustStore();

}
