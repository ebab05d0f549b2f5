// Stand-in for the maker's com.lanbelor.audit.AuditException.
package com.lanbelor.audit;

public class AuditException extends Exception {
  private static final long serialVersionUID = 1L;

  public AuditException(String message) {
    super(message);
  }

  public AuditException(String message, Throwable cause) {
    super(message, cause);
  }
}
