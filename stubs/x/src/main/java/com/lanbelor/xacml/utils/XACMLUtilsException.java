// Stand-in for the maker's com.lanbelor.xacml.utils.XACMLUtilsException.
package com.lanbelor.xacml.utils;

public class XACMLUtilsException extends Exception {
  private static final long serialVersionUID = 1L;

  public XACMLUtilsException(String message) {
    super(message);
  }

  public XACMLUtilsException(Throwable cause) {
    super(cause);
  }
}
