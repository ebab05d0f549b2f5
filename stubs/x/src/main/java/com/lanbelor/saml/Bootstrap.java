// Part of the stand-in for the maker's SAML library: OpenSAML 2 is initialised once before use.
package com.lanbelor.saml;

import org.opensaml.DefaultBootstrap;

public class Bootstrap {
  private static volatile boolean done;

  public static synchronized void init() {
    if (done) {
      return;
    }
    try {
      DefaultBootstrap.bootstrap();
      done = true;
    } catch (Exception e) {
      throw new IllegalStateException("Unable to initialise OpenSAML", e);
    }
  }
}
