// Stand-in for the maker's com.lanbelor.xua.configuration.server.ServerXUAConfiguration: the identity
// provider's settings, read from xua-server.properties in the server's configuration directory
// (JBossConfigDir). Keys are the setting names (e.g. assertion_layout, issue_uri); the issuer's key
// and certificate come from the key store issuer_keystore (issuer_keystore_password, issuer_alias),
// trusted certificates from the trust stores trusted_certs and val_trusted_certs
// (*_password), trusted STS names from trusted_sts (comma separated). Store paths are relative to
// the configuration directory.
package com.lanbelor.xua.configuration.server;

import com.lanbelor.configuration.jboss.ConfigFile;

import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Level;

public class ServerXUAConfiguration {
  public static final String FILE = "xua-server.properties";
  private static ServerXUAConfiguration instance;

  private Properties p;
  private PrivateKey issuer_signing_key;
  private X509Certificate issuer_certificate;
  private X509Certificate[] trusted_certs;
  private X509Certificate[] val_trusted_certs;

  private ServerXUAConfiguration() {
    load();
  }

  public static synchronized ServerXUAConfiguration getInstance() {
    if (instance == null) {
      instance = new ServerXUAConfiguration();
    }
    return instance;
  }

  public synchronized void reloadConfiguration() {
    load();
  }

  private void load() {
    Properties np = ConfigFile.properties(FILE);
    PrivateKey key = null;
    X509Certificate cert = null;
    String ks = np.getProperty("issuer_keystore");
    if (ks != null) {
      try {
        char[] pw = np.getProperty("issuer_keystore_password", "").toCharArray();
        KeyStore store = loadStore(ks, pw);
        String alias = np.getProperty("issuer_alias", store.aliases().nextElement());
        key = (PrivateKey) store.getKey(alias, pw);
        cert = (X509Certificate) store.getCertificate(alias);
      } catch (Exception e) {
        throw new IllegalStateException("Unable to read the issuer key store " + ks, e);
      }
    }
    this.p = np;
    this.issuer_signing_key = key;
    this.issuer_certificate = cert;
    this.trusted_certs = certs(np, "trusted_certs");
    this.val_trusted_certs = certs(np, "val_trusted_certs");
  }

  private static KeyStore loadStore(String path, char[] pw) throws Exception {
    URL u = ConfigFile.url(path);
    KeyStore store = KeyStore.getInstance(path.endsWith(".p12") ? "PKCS12" : "JKS");
    try (InputStream in = u.openStream()) {
      store.load(in, pw);
    }
    return store;
  }

  private static X509Certificate[] certs(Properties np, String name) {
    String path = np.getProperty(name);
    if (path == null) {
      return new X509Certificate[0];
    }
    try {
      KeyStore store = loadStore(path, np.getProperty(name + "_password", "").toCharArray());
      List<X509Certificate> l = new ArrayList<X509Certificate>();
      for (String alias : Collections.list(store.aliases())) {
        Certificate c = store.getCertificate(alias);
        if (c instanceof X509Certificate) {
          l.add((X509Certificate) c);
        }
      }
      return l.toArray(new X509Certificate[0]);
    } catch (Exception e) {
      throw new IllegalStateException("Unable to read the trust store " + path, e);
    }
  }

  private String s(String key) {
    return p.getProperty(key);
  }

  private boolean b(String key) {
    return Boolean.parseBoolean(p.getProperty(key, "false").trim());
  }

  public String getCallback_handler() {
    return s("callback_handler");
  }

  public String getAuthentication_mechanism() {
    return p.getProperty("authentication_mechanism", "UsernamePasswordDigest");
  }

  public String getAssertion_layout() {
    return p.getProperty("assertion_layout", "XUA");
  }

  public String getIssue_uri() {
    return s("issue_uri");
  }

  public String getDef_audience() {
    return s("def_audience");
  }

  public String getHomeCommunityID() {
    return s("homeCommunityID");
  }

  public String getIdpSSOUri() {
    return s("idpSSOUri");
  }

  public String getIdpSSOId() {
    return s("idpSSOId");
  }

  public String getPolicy_repository_uri() {
    return s("policy_repository_uri");
  }

  public String getPdp_uri() {
    return s("pdp_uri");
  }

  public String getDefaultPolicyCombiningAlgorithm() {
    return p.getProperty("defaultPolicyCombiningAlgorithm", "urn:oasis:names:tc:xacml:1.0:policy-combining-algorithm:deny-overrides");
  }

  public String getPdpImplementation() {
    return p.getProperty("pdpImplementation", "SunXACML");
  }

  public int getAssertion_lifetime() {
    return Integer.parseInt(p.getProperty("assertion_lifetime", "60").trim());
  }

  public X509Certificate[] getTrusted_certs() {
    return trusted_certs;
  }

  public X509Certificate[] getVal_trusted_certs() {
    return val_trusted_certs;
  }

  public X509Certificate getIssuer_certificate() {
    return issuer_certificate;
  }

  public PrivateKey getIssuer_signing_key() {
    return issuer_signing_key;
  }

  public String[] getTrusted_sts() {
    String v = s("trusted_sts");
    return v == null ? new String[0] : v.trim().split("\\s*,\\s*");
  }

  public Level getLogLevel() {
    return Level.toLevel(p.getProperty("logLevel", "INFO"));
  }

  public boolean isRequire_timestamp() {
    return b("require_timestamp");
  }

  public boolean doCheckAudienceRestriction() {
    return b("checkAudienceRestriction");
  }

  public boolean isPolicyRepositoryAccept_submit() {
    return b("policyRepositoryAccept_submit");
  }

  public boolean isPolicyRepositoryAccept_update() {
    return b("policyRepositoryAccept_update");
  }

  public boolean isPolicyRepositoryAccept_discard() {
    return b("policyRepositoryAccept_discard");
  }

  public boolean isValidate_schema_in() {
    return b("validate_schema_in");
  }

  public boolean isValidate_schema_out() {
    return b("validate_schema_out");
  }

  public boolean isPolicyFound() {
    return b("policyFound");
  }

  public boolean allowLikeQueries() {
    return b("allowLikeQueries");
  }

  public boolean isStartAuditQuery() {
    return b("startAuditQuery");
  }

  public boolean isRequestingAssertionAuditQuery() {
    return b("requestingAssertionAuditQuery");
  }

  public boolean isStrictAuditQuerySearch() {
    return b("strictAuditQuerySearch");
  }
}
