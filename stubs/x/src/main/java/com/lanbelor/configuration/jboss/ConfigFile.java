// Part of the stand-in for the maker's configuration library: reads a settings file from the
// server's configuration directory (JBossConfigDir).
package com.lanbelor.configuration.jboss;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class ConfigFile {

  /** The URL of a file in the configuration directory, or null when no directory is set. */
  public static URL url(String file) {
    String dir = JBossConfigDir.getJBossConfigDirURIString();
    if (dir == null) {
      return null;
    }
    try {
      return new URL(dir + "/" + file);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** The settings in a properties file of the configuration directory; empty when it is absent. */
  public static Properties properties(String file) {
    Properties p = new Properties();
    URL u = url(file);
    if (u == null) {
      return p;
    }
    try (InputStream in = u.openStream()) {
      p.load(in);
    } catch (java.io.FileNotFoundException e) {
      // no such file: defaults
    } catch (Exception e) {
      throw new IllegalStateException("Unable to read " + u, e);
    }
    return p;
  }
}
