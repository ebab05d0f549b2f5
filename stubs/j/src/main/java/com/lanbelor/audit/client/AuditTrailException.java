package com.lanbelor.audit.client;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.client.AuditTrailException): an
 * audit record could not be sent.
 */
public class AuditTrailException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuditTrailException(String message, Throwable cause) {
		super(message, cause);
	}
}
