/*
 * Stand-in for the maker's WS-Security library: a WSS4J crypto whose trust store holds the given
 * certificates (and nothing else).
 */
package com.lanbelor.security.soap.wsse11;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import org.apache.wss4j.common.crypto.Merlin;

public class FakeCrypto extends Merlin {
	public void setX509Certificates(X509Certificate[] certs) throws Exception {
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		ks.load(null, null);
		for (int i = 0; i < certs.length; i++)
			ks.setCertificateEntry("trusted" + i, certs[i]);
		setTrustStore(ks);
		setKeyStore(ks);
	}
}
