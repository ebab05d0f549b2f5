// Stand-in for the maker's com.lanbelor.audit.client.AuditTrailException.
package com.lanbelor.audit.client;

public class AuditTrailException extends Exception {
  private static final long serialVersionUID = 1L;

  public AuditTrailException(String message, Throwable cause) {
    super(message, cause);
  }
}
