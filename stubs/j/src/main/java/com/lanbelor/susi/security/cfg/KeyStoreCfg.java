/*
 * Stand-in for the maker's susi security library: a key or trust store file
 * (attributes file, password, type [JKS|PKCS12], alias, keyPassword).
 */
package com.lanbelor.susi.security.cfg;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.security.TrustStoreCfg;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KeyStoreCfg extends SusiResourceImpl implements TrustStoreCfg {
	private static final long serialVersionUID = 1L;

	private transient KeyStore keyStore;

	@Override
	public void afterInitCS() throws CodeSystemException {
		keyStore();
	}

	public synchronized KeyStore keyStore() throws CodeSystemException {
		if (keyStore == null) {
			String file = getAttrValNotNull("file");
			try (InputStream in = new FileInputStream(file)) {
				KeyStore ks = KeyStore.getInstance(getAttrVal("type", "JKS"));
				ks.load(in, password());
				keyStore = ks;
			} catch (Exception e) {
				throw new CodeSystemException("unable to load key store " + file + " of " + buildCfgHierarchyInfo(), e);
			}
		}
		return keyStore;
	}

	private char[] password() {
		String pw = getAttrVal("password");
		return pw != null ? pw.toCharArray() : null;
	}

	public String alias() throws CodeSystemException {
		String alias = getAttrVal("alias");
		if (alias != null)
			return alias;
		try {
			return Collections.list(keyStore().aliases()).get(0);
		} catch (Exception e) {
			throw new CodeSystemException("no alias in key store of " + buildCfgHierarchyInfo(), e);
		}
	}

	/** The private key of the alias. */
	public PrivateKey keyStoreAliasKey() throws CodeSystemException {
		try {
			return (PrivateKey) keyStore().getKey(alias(), getAttrVal("keyPassword", getAttrVal("password", "")).toCharArray());
		} catch (CodeSystemException e) {
			throw e;
		} catch (Exception e) {
			throw new CodeSystemException("unable to read the key of " + buildCfgHierarchyInfo(), e);
		}
	}

	/** The certificate chain of the alias. */
	public X509Certificate[] certificates() throws CodeSystemException {
		try {
			Certificate[] chain = keyStore().getCertificateChain(alias());
			if (chain == null)
				chain = new Certificate[] { keyStore().getCertificate(alias()) };
			X509Certificate[] r = new X509Certificate[chain.length];
			for (int i = 0; i < chain.length; i++)
				r[i] = (X509Certificate) chain[i];
			return r;
		} catch (CodeSystemException e) {
			throw e;
		} catch (Exception e) {
			throw new CodeSystemException("unable to read the certificates of " + buildCfgHierarchyInfo(), e);
		}
	}

	public java.nio.ByteBuffer trustStoreBytes() {
		try {
			return java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(getAttrValNotNull("file"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String trustStorePwd() {
		return getAttrVal("password");
	}

	@Override
	public List<X509Certificate> trustedCertificates() throws Exception {
		List<X509Certificate> l = new ArrayList<X509Certificate>();
		for (String a : Collections.list(keyStore().aliases())) {
			Certificate c = keyStore().getCertificate(a);
			if (c instanceof X509Certificate)
				l.add((X509Certificate) c);
		}
		return l;
	}
}
