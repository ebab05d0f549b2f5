// Stand-in for the maker's com.lanbelor.xacml.pep.EnforcePolicyException.
package com.lanbelor.xacml.pep;

public class EnforcePolicyException extends Exception {
  private static final long serialVersionUID = 1L;

  public EnforcePolicyException(String message, Throwable cause) {
    super(message, cause);
  }
}
