/*
 * Stand-in for the maker's exception library (com.lanbelor.exception): the Enforce error codes the
 * STS handlers raise. The code is what a fault carries; wst:/wsse: codes are the external
 * WS-Trust / WS-Security fault codes.
 */
package com.lanbelor.exception.info;

import com.lanbelor.translog.log.obj.STLLevel;

public class SExceptionInfoEnforce extends SExceptionInfo {
	private static final long serialVersionUID = 1L;

	public static final SExceptionInfoEnforce AccessDenied = new SExceptionInfoEnforce(STLLevel.ERROR, "Access Denied", "Enforce-AccessDenied");
	public static final SExceptionInfoEnforce NoContactForPatientAndProvider = new SExceptionInfoEnforce(STLLevel.ERROR, "No Contact For Patient And Provider", "Enforce-NoContactForPatientAndProvider");

	public SExceptionInfoEnforce(STLLevel level, String msg, String code) {
		super(level, msg, code);
	}
}
