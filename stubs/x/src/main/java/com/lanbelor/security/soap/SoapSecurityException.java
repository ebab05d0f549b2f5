// Stand-in for the maker's com.lanbelor.security.soap.SoapSecurityException.
package com.lanbelor.security.soap;

public class SoapSecurityException extends Exception {
  private static final long serialVersionUID = 1L;

  public SoapSecurityException(String message) {
    super(message);
  }

  public SoapSecurityException(String message, Throwable cause) {
    super(message, cause);
  }
}
