package com.lanbelor.audit.client.configuration;

import java.security.KeyStore;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.client.configuration.ConfigurationInterface):
 * where and how audit records are sent (syslog over UDP, TCP or TCP over TLS).
 */
public interface ConfigurationInterface {

	String getHost();

	boolean isUdp();

	boolean isTcpOverTls();

	int getUdpport();

	int getTcpsport();

	String getAppname();

	String getTlsProtocol();

	String getCiphersuite();

	KeyStore getMyKeystore();

	KeyStore getMyTruststore();

	String getMyKeystorePassword();

	int getSocketTimeout();

	boolean isIsthrowexception();
}
