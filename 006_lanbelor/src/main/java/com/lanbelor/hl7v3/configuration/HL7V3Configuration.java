/*
 * Keeps one eagerly created instance that loads the "SpiritPIX" configuration, casts its resource
 * of that name to HL7V3ServersCfgImpl and converts it with Converter into the servers
 * configuration that callers read. The constructor calls init(null). reload(cs) calls init with
 * the given SusiCfg and then, when the resource names a reload servlet endpoint, calls that
 * endpoint and requires HTTP 200. init and reload are synchronized, while getServersConfiguration
 * reads its field without locking. Failures surface as RuntimeException, which becomes an
 * ExceptionInInitializerError when thrown during class loading.
 */
package com.lanbelor.hl7v3.configuration;

import com.lanbelor.codesystem.model.CS;
import com.lanbelor.hl7v3.configuration.server.HL7V3ServersCfgImpl;
import com.lanbelor.hl7v3.interfaces.configuration.HL7V3ServersConfiguration;
import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.SusiCfg;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class HL7V3Configuration {
  private static final String CONFIG_NAME = "SpiritPIX";
  /**
   * Created in the static initializer, so the configuration is read when this class is first
   * initialized.
   */
  private static HL7V3Configuration instance = new HL7V3Configuration();
  private HL7V3ServersConfiguration serversConfiguration = null;
  private SusiCfg susiCfg = null;
  private HL7V3ServersCfgImpl cfg = null;

  private HL7V3Configuration() {
    try {
      COBClassModelHL7V3Configuration.init();
      init(null);
    } catch (final Exception e) {
      throw new RuntimeException("Unable to read configuration", e);
    }
  }

  public static HL7V3Configuration getInstance() {
    return instance;
  }

  private synchronized void init(final SusiCfg cs) {
    try {
      // A null argument means the configuration is read by name; the constructor always passes
      // null.
      if (cs == null) {
        susiCfg = new SUSICfgAccess(CONFIG_NAME).cfg();
      } else {
        susiCfg = cs;
      }
      // Registered before the resource is read. When the listeners can be inspected and one is
      // already a ConfigurationReloader, addListener adds nothing, so repeated init calls add no
      // duplicate.
      addListener(susiCfg, new ConfigurationReloader());
      cfg = (HL7V3ServersCfgImpl) susiCfg.filter().resource(CONFIG_NAME);
      serversConfiguration = Converter.getHL7V3ServersConfiguration(cfg);
    } catch (final Exception e) {
      throw new RuntimeException("Unable to reload the Configuration!", e);
    }
  }

  public synchronized void reload(final SusiCfg cs) {
    init(cs);
    if ((cfg != null) && (cfg.getReloadServletEndpoint() != null)) {
      try {
        final HttpURLConnection con = (HttpURLConnection) cfg.getReloadServletEndpoint().openConnection();
        con.setUseCaches(false);
        con.setRequestProperty("Content-type", "text/plain");
        con.setRequestProperty("Content-length", "0");
        final int outcome;
        // Reading the input stream sends the request, and the response code is taken before the
        // stream closes.
        try (final InputStream is = con.getInputStream()) {
          outcome = con.getResponseCode();
        }
        if (outcome != HttpURLConnection.HTTP_OK) {
          throw new Exception("An error happened when reloading the configuration");
        }
      } catch (final Exception e) {
        e.printStackTrace();
        throw new RuntimeException("Unable to reload configuration", e);
      }
    }
  }

  public HL7V3ServersConfiguration getServersConfiguration() {
    return serversConfiguration;
  }
  
  private void addListener(SusiCfg susiCfg, ConfigurationReloader listener) {
    boolean found = false;
    try {
      found = ((CS) susiCfg).listeners().stream().filter(x -> x instanceof ConfigurationReloader).findAny().isPresent();
    } catch (Exception e) {
      // registered listeners cannot be inspected; the listener is added below
    }
    if(!found) {
      susiCfg.addListener(listener);
    }
  }
}
