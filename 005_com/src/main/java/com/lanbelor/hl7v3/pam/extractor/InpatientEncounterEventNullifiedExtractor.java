/*
 * Reads the act generic status, and the patient beneath it, from the first subject of a
 * PRPAIN402006UV02 message. Any exception on the way gives null.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.COCTMT050000UV01Patient;
import com.lanbelor.hl7v3.ws.common.COMTMT001103UV01ActGenericStatus;
import com.lanbelor.hl7v3.ws.common.PRPAIN402006UV02;

public class InpatientEncounterEventNullifiedExtractor extends MessageExtractor {

	public static COMTMT001103UV01ActGenericStatus extractActGenericStatus(PRPAIN402006UV02 body) {
		COMTMT001103UV01ActGenericStatus ret = null;
		
		try {
			ret = body.getControlActProcess().getSubject().get(0).
					getActGenericStatus();
		}
		catch (Exception e) {
			ret = null;
		}
		
		return ret;
	}

	/**
	 * The patient is taken from the first record target only. An empty record target list returns
	 * null.
	 */
	public static COCTMT050000UV01Patient extractPatient(PRPAIN402006UV02 body) {
		COCTMT050000UV01Patient ret = null;
		
		try {
			ret = body.getControlActProcess().getSubject().get(0).
					getActGenericStatus().getRecordTarget().get(0).getPatient();
		}
		catch (Exception e) {
			ret = null;
		}
		
		return ret;
	}
	
}
