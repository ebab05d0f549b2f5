// Stand-in for the maker's com.lanbelor.soap.exception.SoapFaultException.
package com.lanbelor.soap.exception;

public class SoapFaultException extends Exception {
  private static final long serialVersionUID = 1L;

  public SoapFaultException(String message) {
    super(message);
  }

  public SoapFaultException(String message, Throwable cause) {
    super(message, cause);
  }
}
