package com.lanbelor.config.interfaces.security;

import java.nio.ByteBuffer;

/**
 * Stand-in for the maker's configuration interfaces (com.lanbelor.config.interfaces (the key store of an SSLConfig)): the private key store and its password.
 */
public interface KeyStoreCfg {

	public ByteBuffer keyStoreBytes();

	public String keyStorePwd();

}
