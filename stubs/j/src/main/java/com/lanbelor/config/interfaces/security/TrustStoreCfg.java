package com.lanbelor.config.interfaces.security;

import java.nio.ByteBuffer;

/**
 * Stand-in for the maker's configuration interfaces (com.lanbelor.config.interfaces.security.TrustStoreCfg): the trust store and its password.
 */
public interface TrustStoreCfg {

	public ByteBuffer trustStoreBytes();

	public String trustStorePwd();


	/** The certificates of the trust store (010). */
	public default java.util.List<java.security.cert.X509Certificate> trustedCertificates() throws Exception {
		java.security.KeyStore ks = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
		ks.load(new java.io.ByteArrayInputStream(trustStoreBytes().array()), trustStorePwd() != null ? trustStorePwd().toCharArray() : null);
		java.util.List<java.security.cert.X509Certificate> ret = new java.util.ArrayList<>();
		for (String alias : java.util.Collections.list(ks.aliases())) {
			if (ks.getCertificate(alias) instanceof java.security.cert.X509Certificate) {
				ret.add((java.security.cert.X509Certificate) ks.getCertificate(alias));
			}
		}
		return ret;
	}
}
