/*
 * Stand-in for the maker's exception library (com.lanbelor.exception): the WSSE error codes the
 * STS handlers raise. The code is what a fault carries; wst:/wsse: codes are the external
 * WS-Trust / WS-Security fault codes.
 */
package com.lanbelor.exception.info;

import com.lanbelor.translog.log.obj.STLLevel;

public class SExceptionInfoWSSE extends SExceptionInfo {
	private static final long serialVersionUID = 1L;

	public static final SExceptionInfoWSSE AssertionForValidationIsCanceled = new SExceptionInfoWSSE(STLLevel.ERROR, "Assertion For Validation Is Canceled", "WSSE-AssertionForValidationIsCanceled");
	public static final SExceptionInfoWSSE SAMLAssertionContainerIsNull = new SExceptionInfoWSSE(STLLevel.ERROR, "SAMLAssertion Container Is Null", "WSSE-SAMLAssertionContainerIsNull");
	public static final SExceptionInfoWSSE SAMLAssertionIsNotValid = new SExceptionInfoWSSE(STLLevel.ERROR, "SAMLAssertion Is Not Valid", "WSSE-SAMLAssertionIsNotValid");
	public static final SExceptionInfoWSSE SAMLAssertionWasNotValidated = new SExceptionInfoWSSE(STLLevel.ERROR, "SAMLAssertion Was Not Validated", "WSSE-SAMLAssertionWasNotValidated");
	public static final SExceptionInfoWSSE TooEarlyToRenewAssertion = new SExceptionInfoWSSE(STLLevel.ERROR, "Too Early To Renew Assertion", "WSSE-TooEarlyToRenewAssertion");
	public static final SExceptionInfoWSSE UnableToCreateAssertionFromElement = new SExceptionInfoWSSE(STLLevel.ERROR, "Unable To Create Assertion From Element", "WSSE-UnableToCreateAssertionFromElement");
	public static final SExceptionInfoWSSE WSSE_FailedAuthentication = new SExceptionInfoWSSE(STLLevel.ERROR, "WSSE Failed Authentication", "wsse:FailedAuthentication");
	public static final SExceptionInfoWSSE WSSE_InvalidSecurityToken = new SExceptionInfoWSSE(STLLevel.ERROR, "WSSE Invalid Security Token", "wsse:InvalidSecurityToken");

	public SExceptionInfoWSSE(STLLevel level, String msg, String code) {
		super(level, msg, code);
	}
}
