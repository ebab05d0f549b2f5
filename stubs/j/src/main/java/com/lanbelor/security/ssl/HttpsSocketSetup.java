package com.lanbelor.security.ssl;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the maker's SSL library (com.lanbelor.security.ssl.HttpsSocketSetup): key and trust
 * managers from key stores given as bytes (JKS or PKCS12).
 */
public final class HttpsSocketSetup {

	private static final HttpsSocketSetup INSTANCE = new HttpsSocketSetup();

	public static HttpsSocketSetup getInstance() {
		return INSTANCE;
	}

	public KeyManager[] getPrivateKeyManager(byte[] keystore, char[] password) throws Exception {
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(load(keystore, password), password);
		return factory.getKeyManagers();
	}

	/**
	 * @return null (the JVM's default trust) when no trust store is given
	 */
	public TrustManager[] getTrustedKeyManager(byte[] truststore, char[] password) throws Exception {
		if (truststore == null) {
			return null;
		}
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(load(truststore, password));
		return factory.getTrustManagers();
	}

	static KeyStore load(byte[] data, char[] password) throws Exception {
		KeyStore store = KeyStore.getInstance("JKS");
		store.load(new ByteArrayInputStream(data), password);
		return store;
	}
}
