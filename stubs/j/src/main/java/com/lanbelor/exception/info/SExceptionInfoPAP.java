/*
 * Stand-in for the maker's exception library (com.lanbelor.exception): the PAP error codes the
 * STS handlers raise. The code is what a fault carries; wst:/wsse: codes are the external
 * WS-Trust / WS-Security fault codes.
 */
package com.lanbelor.exception.info;

import com.lanbelor.translog.log.obj.STLLevel;

public class SExceptionInfoPAP extends SExceptionInfo {
	private static final long serialVersionUID = 1L;

	public static final SExceptionInfoPAP InvalidXACMLPolicySet = new SExceptionInfoPAP(STLLevel.ERROR, "Invalid XACMLPolicy Set", "PAP-InvalidXACMLPolicySet");
	public static final SExceptionInfoPAP UnableToAccessConfigEntry = new SExceptionInfoPAP(STLLevel.ERROR, "Unable To Access Config Entry", "PAP-UnableToAccessConfigEntry");

	public SExceptionInfoPAP(STLLevel level, String msg, String code) {
		super(level, msg, code);
	}
}
