package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Patient;

public class RecordRevisedExtractor extends MessageExtractor {
	
	/**
	 * Return the patient that has been revised.
	 * 
	 * @param body
	 * @return null or revised patient
	 */
	public static PRPAMT201302UV02Patient extractPatient(PRPAIN201302UV02 body) {
		PRPAMT201302UV02Patient ret = null;
		try {
			// Only the first subject is read. This catch takes Throwable, so errors as well as
			// exceptions end in null.
			ret = body.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient();
		} catch (Throwable e) {
			// ignore
		}
		return ret;
	}
}
