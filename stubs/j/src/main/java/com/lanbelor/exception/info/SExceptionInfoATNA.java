/*
 * Stand-in for the maker's exception library (com.lanbelor.exception): the ATNA error codes the
 * STS handlers raise. The code is what a fault carries; wst:/wsse: codes are the external
 * WS-Trust / WS-Security fault codes.
 */
package com.lanbelor.exception.info;

import com.lanbelor.translog.log.obj.STLLevel;

public class SExceptionInfoATNA extends SExceptionInfo {
	private static final long serialVersionUID = 1L;

	public static final SExceptionInfoATNA UnexpectedError = new SExceptionInfoATNA(STLLevel.ERROR, "Unexpected Error", "ATNA-UnexpectedError");

	public SExceptionInfoATNA(STLLevel level, String msg, String code) {
		super(level, msg, code);
	}
}
