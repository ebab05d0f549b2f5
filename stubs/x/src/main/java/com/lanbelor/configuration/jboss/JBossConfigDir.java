// Stand-in for the maker's com.lanbelor.configuration.jboss.JBossConfigDir: the server's
// configuration directory, taken from the JBoss system properties a servlet container is started with.
package com.lanbelor.configuration.jboss;

import java.io.File;

public class JBossConfigDir {

  /** The configuration directory as a URI string without a trailing slash, or null when unset. */
  public static String getJBossConfigDirURIString() {
    String url = System.getProperty("jboss.server.config.url");
    if (url == null) {
      String dir = System.getProperty("jboss.server.config.dir");
      if (dir == null) {
        return null;
      }
      url = new File(dir).getAbsoluteFile().toURI().toString();
    }
    while (url.endsWith("/")) {
      url = url.substring(0, url.length() - 1);
    }
    return url;
  }
}
