package com.lanbelor.audit.client.conc;

import com.lanbelor.audit.client.AuditTrailException;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.client.conc.AuditExceptionHandler):
 * told by {@link com.lanbelor.audit.client.AuditTrail} when an audit record could not be sent.
 */
public interface AuditExceptionHandler {

	void setException(Exception e) throws AuditTrailException;

	void handleException(Throwable e);
}
