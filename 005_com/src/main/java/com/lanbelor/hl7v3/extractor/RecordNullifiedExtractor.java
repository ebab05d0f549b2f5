package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201305UV02Patient;

public class RecordNullifiedExtractor extends MessageExtractor {
	
	/**
	 * Return the patient that has been nullified
	 * 
	 * @param body
	 * @return null or patient
	 */
	public static PRPAMT201305UV02Patient extractPatient(PRPAIN201303UV02 body) {
		PRPAMT201305UV02Patient ret = null;
		try {
			// Only the first subject is read, and it must be the nullify subject type. Any missing
			// element or failed cast gives null.
			ret = body.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient();
		} catch (Exception e) {
			// ignore
		}
		return ret;
	}
}
