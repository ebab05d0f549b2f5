// Stand-in for com.melvitro.log.audittrail.AuditTrailException.
package com.melvitro.log.audittrail;

public class AuditTrailException extends Exception {
  private static final long serialVersionUID = 1L;

  public AuditTrailException(String message, Throwable cause) {
    super(message, cause);
  }
}
