// Stand-in for the maker's com.lanbelor.security.ssl.HttpsSocketSetup: key and trust managers from
// JKS key stores given as bytes.
package com.lanbelor.security.ssl;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class HttpsSocketSetup {
  private static final HttpsSocketSetup INSTANCE = new HttpsSocketSetup();

  public static HttpsSocketSetup getInstance() {
    return INSTANCE;
  }

  private static KeyStore load(byte[] store, char[] password) throws Exception {
    KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
    ks.load(new ByteArrayInputStream(store), password);
    return ks;
  }

  public KeyManager[] getPrivateKeyManager(byte[] store, char[] password) throws Exception {
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(load(store, password), password);
    return kmf.getKeyManagers();
  }

  public TrustManager[] getTrustedKeyManager(byte[] store, char[] password) throws Exception {
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(load(store, password));
    return tmf.getTrustManagers();
  }
}
