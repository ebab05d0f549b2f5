/*
 * Stand-in for the maker's exception library (com.lanbelor.exception): the Hl7V3Client error codes the
 * STS handlers raise. The code is what a fault carries; wst:/wsse: codes are the external
 * WS-Trust / WS-Security fault codes.
 */
package com.lanbelor.exception.info;

import com.lanbelor.translog.log.obj.STLLevel;

public class SExceptionInfoHl7V3Client extends SExceptionInfo {
	private static final long serialVersionUID = 1L;

	public static final SExceptionInfoHl7V3Client MandataryOfPatientDoesNotExistsInPIX = new SExceptionInfoHl7V3Client(STLLevel.ERROR, "Mandatary Of Patient Does Not Exists In PIX", "Hl7V3Client-MandataryOfPatientDoesNotExistsInPIX");
	public static final SExceptionInfoHl7V3Client NOValidCXPatID = new SExceptionInfoHl7V3Client(STLLevel.ERROR, "NOValid CXPat ID", "Hl7V3Client-NOValidCXPatID");
	public static final SExceptionInfoHl7V3Client PatientDoesNotExistsInPIX = new SExceptionInfoHl7V3Client(STLLevel.ERROR, "Patient Does Not Exists In PIX", "Hl7V3Client-PatientDoesNotExistsInPIX");
	public static final SExceptionInfoHl7V3Client PixQueryFailed = new SExceptionInfoHl7V3Client(STLLevel.ERROR, "Pix Query Failed", "Hl7V3Client-PixQueryFailed");
	public static final SExceptionInfoHl7V3Client UnableToPerformThradedPixQuery = new SExceptionInfoHl7V3Client(STLLevel.ERROR, "Unable To Perform Thraded Pix Query", "Hl7V3Client-UnableToPerformThradedPixQuery");

	public SExceptionInfoHl7V3Client(STLLevel level, String msg, String code) {
		super(level, msg, code);
	}
}
