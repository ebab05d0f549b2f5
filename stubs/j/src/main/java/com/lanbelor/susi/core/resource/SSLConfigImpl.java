package com.lanbelor.susi.core.resource;

import com.lanbelor.config.interfaces.security.KeyStoreCfg;
import com.lanbelor.config.interfaces.security.SSLConfig;
import com.lanbelor.config.interfaces.security.SSLConfigType;
import com.lanbelor.config.interfaces.security.TrustStoreCfg;
import com.lanbelor.codesystem.exception.CodeSystemException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Stand-in for the maker's "susi" configuration runtime (the COB class "SSLConfig"): type (Client or Server), cipherSuites (comma
 * separated), the key store and trust store files and their passwords.
 */
public class SSLConfigImpl extends SusiResourceImpl implements SSLConfig {

	private static final long serialVersionUID = 1L;

	private ByteBuffer keyStoreBytes;
	private ByteBuffer trustStoreBytes;

	@Override
	public void afterInitCS() throws CodeSystemException {
		keyStoreBytes = read(getAttrVal("keyStoreFile"));
		trustStoreBytes = read(getAttrVal("trustStoreFile"));
	}

	private static ByteBuffer read(String file) throws CodeSystemException {
		try {
			return file != null ? ByteBuffer.wrap(Files.readAllBytes(Paths.get(file))) : null;
		} catch (IOException e) {
			throw new CodeSystemException("Unable to read " + file, e);
		}
	}

	public SSLConfigType type() {
		return SSLConfigType.valueOf(getAttrVal("type", SSLConfigType.Client.name()));
	}

	public List<String> cipherSuites() {
		return getAttrValStrgList("cipherSuites", "");
	}

	public KeyStoreCfg keyStore() {
		if (keyStoreBytes == null && getAttrVal("keyStorePwd") == null) {
			return null;
		}
		return new KeyStoreCfg() {
			public ByteBuffer keyStoreBytes() {
				return keyStoreBytes;
			}

			public String keyStorePwd() {
				return getAttrVal("keyStorePwd");
			}
		};
	}

	public TrustStoreCfg trustStore() {
		if (trustStoreBytes == null && getAttrVal("trustStorePwd") == null) {
			return null;
		}
		return new TrustStoreCfg() {
			public ByteBuffer trustStoreBytes() {
				return trustStoreBytes;
			}

			public String trustStorePwd() {
				return getAttrVal("trustStorePwd");
			}
		};
	}

}
