// Stand-in for the maker's com.lanbelor.security.ssl.ClientHTTPSSocket: named TLS client set-ups;
// Connect gives a URL whose https connections use the set-up's keys, trust, cipher and protocol.
package com.lanbelor.security.ssl;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class ClientHTTPSSocket {
  private static final ConcurrentHashMap<String, ClientHTTPSSocket> HANDLERS = new ConcurrentHashMap<String, ClientHTTPSSocket>();
  private final SSLSocketFactory factory;

  private ClientHTTPSSocket(SSLSocketFactory factory) {
    this.factory = factory;
  }

  public static void initSSLHandler(String name, KeyManager[] km, TrustManager[] tm, SecureRandom random, String cipher, String protocol) throws Exception {
    SSLContext ctx = SSLContext.getInstance(protocol == null ? "TLS" : protocol);
    ctx.init(km, tm, random);
    HANDLERS.put(name, new ClientHTTPSSocket(ctx.getSocketFactory()));
  }

  public static ClientHTTPSSocket getSSLHandler(String name) {
    return HANDLERS.get(name);
  }

  public URL Connect(String url) throws IOException {
    final SSLSocketFactory f = factory;
    return new URL(null, url, new URLStreamHandler() {
      @Override
      protected URLConnection openConnection(URL u) throws IOException {
        return openConnection(u, null);
      }

      @Override
      protected URLConnection openConnection(URL u, Proxy p) throws IOException {
        URLConnection c = (p == null ? new URL(u.toString()).openConnection() : new URL(u.toString()).openConnection(p));
        if (c instanceof HttpsURLConnection) {
          ((HttpsURLConnection) c).setSSLSocketFactory(f);
        }
        return c;
      }
    });
  }
}
