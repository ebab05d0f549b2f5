// Stand-in for the maker's com.lanbelor.xua.configuration.client.ClientXUAConfiguration: the client
// (portal) settings, read from xua-client.properties in the server's configuration directory as
// <name>.<setting> keys (e.g. SPIRIT_IDP.PortalUri).
package com.lanbelor.xua.configuration.client;

import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.jboss.ConfigFile;

import java.util.Properties;

public class ClientXUAConfiguration {
  public static final String FILE = "xua-client.properties";
  private static ClientXUAConfiguration instance;
  private Properties p;

  private ClientXUAConfiguration() {
    p = ConfigFile.properties(FILE);
  }

  public static synchronized ClientXUAConfiguration getInstance() {
    if (instance == null) {
      instance = new ClientXUAConfiguration();
    }
    return instance;
  }

  public synchronized void reloadConfiguration() {
    p = ConfigFile.properties(FILE);
  }

  public WSTrustConfigurationContainer getConfigurationFor(String name) throws ConfigurationException {
    for (String key : p.stringPropertyNames()) {
      if (key.startsWith(name + ".")) {
        return new WSTrustConfigurationContainer(p, name);
      }
    }
    throw new ConfigurationException("No client configuration for " + name + " in " + FILE);
  }
}
