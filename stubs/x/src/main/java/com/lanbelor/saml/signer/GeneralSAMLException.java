// Stand-in for the maker's com.lanbelor.saml.signer.GeneralSAMLException.
package com.lanbelor.saml.signer;

public class GeneralSAMLException extends Exception {
  private static final long serialVersionUID = 1L;

  public GeneralSAMLException(Throwable cause) {
    super(cause);
  }

  public GeneralSAMLException(String message) {
    super(message);
  }

  public GeneralSAMLException(String message, Throwable cause) {
    super(message, cause);
  }
}
