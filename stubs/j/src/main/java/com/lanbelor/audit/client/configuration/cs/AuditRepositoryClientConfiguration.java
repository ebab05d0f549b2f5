package com.lanbelor.audit.client.configuration.cs;

import com.lanbelor.audit.client.configuration.ConfigurationInterface;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Properties;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.client.configuration.cs.AuditRepositoryClientConfiguration):
 * the server's audit repository settings. Read once from the properties file named by the system
 * property "spirit.audit.repository", else from the class path resource "auditrepository.properties",
 * else the defaults: syslog over UDP to localhost:514.
 * Keys: host, transport (udp, tcp or tls), udpport, tcpport, appname, throwexception, sockettimeout.
 * With tls the JVM's default key and trust stores are used.
 */
public final class AuditRepositoryClientConfiguration implements ConfigurationInterface {

	public static final String FILE_PROPERTY = "spirit.audit.repository";

	private static AuditRepositoryClientConfiguration instance;

	private final Properties properties = new Properties();

	private AuditRepositoryClientConfiguration() {
		String file = System.getProperty(FILE_PROPERTY);
		try (InputStream in = file != null ? new FileInputStream(file)
				: AuditRepositoryClientConfiguration.class.getClassLoader().getResourceAsStream("auditrepository.properties")) {
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the audit repository configuration " + file, e);
		}
	}

	public static synchronized AuditRepositoryClientConfiguration getInstance() {
		if (instance == null) {
			instance = new AuditRepositoryClientConfiguration();
		}
		return instance;
	}

	private String transport() {
		return properties.getProperty("transport", "udp").trim().toLowerCase();
	}

	@Override
	public String getHost() {
		return properties.getProperty("host", "localhost").trim();
	}

	@Override
	public boolean isUdp() {
		return "udp".equals(transport());
	}

	@Override
	public boolean isTcpOverTls() {
		return "tls".equals(transport());
	}

	@Override
	public int getUdpport() {
		return Integer.parseInt(properties.getProperty("udpport", "514").trim());
	}

	@Override
	public int getTcpsport() {
		return Integer.parseInt(properties.getProperty("tcpport", "6514").trim());
	}

	@Override
	public String getAppname() {
		return properties.getProperty("appname", "HL7V3").trim();
	}

	@Override
	public String getTlsProtocol() {
		return null;
	}

	@Override
	public String getCiphersuite() {
		return null;
	}

	@Override
	public KeyStore getMyKeystore() {
		return null;
	}

	@Override
	public KeyStore getMyTruststore() {
		return null;
	}

	@Override
	public String getMyKeystorePassword() {
		return null;
	}

	@Override
	public int getSocketTimeout() {
		return Integer.parseInt(properties.getProperty("sockettimeout", "5000").trim());
	}

	@Override
	public boolean isIsthrowexception() {
		return Boolean.parseBoolean(properties.getProperty("throwexception", "false").trim());
	}
}
