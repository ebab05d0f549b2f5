// Stand-in for the maker's com.lanbelor.xua.configuration.client.WSTrustConfigurationContainer: the
// settings of one configured client (portal).
package com.lanbelor.xua.configuration.client;

import java.util.Properties;

public class WSTrustConfigurationContainer {
  private final Properties p;
  private final String prefix;

  public WSTrustConfigurationContainer(Properties p, String name) {
    this.p = p;
    this.prefix = name + ".";
  }

  private String s(String key) {
    return p.getProperty(prefix + key);
  }

  public String getPortalUri() {
    return s("PortalUri");
  }

  public String getPortalDescription() {
    return s("PortalDescription");
  }

  public String getOrganizationName() {
    return s("OrganizationName");
  }

  public String getOrganizationDisplayName() {
    return s("OrganizationDisplayName");
  }

  public String getLanguage() {
    return s("Language");
  }

  public String getOrganizationURL() {
    return s("OrganizationURL");
  }

  public String getGivenName() {
    return s("GivenName");
  }

  public String getSurName() {
    return s("SurName");
  }

  public String getEmail() {
    return s("Email");
  }

  public String getPhoneNumber() {
    return s("PhoneNumber");
  }

  public String getPortalId() {
    return s("PortalId");
  }
}
