package com.lanbelor.config.interfaces.security;

import java.nio.ByteBuffer;

/**
 * Stand-in for the maker's configuration interfaces (com.lanbelor.config.interfaces.security.TrustStoreCfg): the trust store and its password.
 */
public interface TrustStoreCfg {

	public ByteBuffer trustStoreBytes();

	public String trustStorePwd();

}
