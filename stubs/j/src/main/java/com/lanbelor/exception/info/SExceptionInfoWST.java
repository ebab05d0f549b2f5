/*
 * Stand-in for the maker's exception library (com.lanbelor.exception): the WST error codes the
 * STS handlers raise. The code is what a fault carries; wst:/wsse: codes are the external
 * WS-Trust / WS-Security fault codes.
 */
package com.lanbelor.exception.info;

import com.lanbelor.translog.log.obj.STLLevel;

public class SExceptionInfoWST extends SExceptionInfo {
	private static final long serialVersionUID = 1L;

	public static final SExceptionInfoWST ActAsNotOfTypeAssertionInRST = new SExceptionInfoWST(STLLevel.ERROR, "Act As Not Of Type Assertion In RST", "WST-ActAsNotOfTypeAssertionInRST");
	public static final SExceptionInfoWST CancelTargetNotOfTypeAssertionInRST = new SExceptionInfoWST(STLLevel.ERROR, "Cancel Target Not Of Type Assertion In RST", "WST-CancelTargetNotOfTypeAssertionInRST");
	public static final SExceptionInfoWST NOActAsFoundInRST = new SExceptionInfoWST(STLLevel.ERROR, "NOAct As Found In RST", "WST-NOActAsFoundInRST");
	public static final SExceptionInfoWST NOCancelTargetInCancelRST = new SExceptionInfoWST(STLLevel.ERROR, "NOCancel Target In Cancel RST", "WST-NOCancelTargetInCancelRST");
	public static final SExceptionInfoWST NORenewTargetInCancelRST = new SExceptionInfoWST(STLLevel.ERROR, "NORenew Target In Cancel RST", "WST-NORenewTargetInCancelRST");
	public static final SExceptionInfoWST NOValidURIFormat = new SExceptionInfoWST(STLLevel.ERROR, "NOValid URIFormat", "WST-NOValidURIFormat");
	public static final SExceptionInfoWST NOValidateTargetInValidateRST = new SExceptionInfoWST(STLLevel.ERROR, "NOValidate Target In Validate RST", "WST-NOValidateTargetInValidateRST");
	public static final SExceptionInfoWST RenewTargetNotOfTypeAssertionInRST = new SExceptionInfoWST(STLLevel.ERROR, "Renew Target Not Of Type Assertion In RST", "WST-RenewTargetNotOfTypeAssertionInRST");
	public static final SExceptionInfoWST UnableToMarshallRSTRToElement = new SExceptionInfoWST(STLLevel.ERROR, "Unable To Marshall RSTRTo Element", "WST-UnableToMarshallRSTRToElement");
	public static final SExceptionInfoWST ValidateTargetNotOfTypeAssertionInRST = new SExceptionInfoWST(STLLevel.ERROR, "Validate Target Not Of Type Assertion In RST", "WST-ValidateTargetNotOfTypeAssertionInRST");
	public static final SExceptionInfoWST WST_InvalidRequest = new SExceptionInfoWST(STLLevel.ERROR, "WST Invalid Request", "wst:InvalidRequest");
	public static final SExceptionInfoWST WST_InvalidScope = new SExceptionInfoWST(STLLevel.ERROR, "WST Invalid Scope", "wst:InvalidScope");
	public static final SExceptionInfoWST WST_RequestFailed = new SExceptionInfoWST(STLLevel.ERROR, "WST Request Failed", "wst:RequestFailed");
	public static final SExceptionInfoWST WST_UnableToRenew = new SExceptionInfoWST(STLLevel.ERROR, "WST Unable To Renew", "wst:UnableToRenew");

	public SExceptionInfoWST(STLLevel level, String msg, String code) {
		super(level, msg, code);
	}
}
