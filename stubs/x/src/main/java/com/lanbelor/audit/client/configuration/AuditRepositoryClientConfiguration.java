// Stand-in for the maker's com.lanbelor.audit.client.configuration.AuditRepositoryClientConfiguration:
// where audit records go, read from audit-repository.properties in the server's configuration
// directory (host, default localhost; port, default 514; protocol UDP or TCP, default UDP).
package com.lanbelor.audit.client.configuration;

import com.lanbelor.configuration.jboss.ConfigFile;

import java.util.Properties;

public class AuditRepositoryClientConfiguration {
  private static AuditRepositoryClientConfiguration instance;
  private final Properties p;

  private AuditRepositoryClientConfiguration() {
    p = ConfigFile.properties("audit-repository.properties");
  }

  public static synchronized AuditRepositoryClientConfiguration getInstance() {
    if (instance == null) {
      instance = new AuditRepositoryClientConfiguration();
    }
    return instance;
  }

  public String getHost() {
    return p.getProperty("host", "localhost");
  }

  public int getPort() {
    return Integer.parseInt(p.getProperty("port", "514").trim());
  }

  public String getProtocol() {
    return p.getProperty("protocol", "UDP").trim().toUpperCase();
  }
}
