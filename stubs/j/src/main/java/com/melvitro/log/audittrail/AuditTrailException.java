package com.melvitro.log.audittrail;

/**
 * Stand-in for the maker's old audit trail (com.melvitro.log.audittrail.AuditTrailException): an
 * audit message could not be sent.
 */
public class AuditTrailException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuditTrailException(String message, Throwable cause) {
		super(message, cause);
	}
}
