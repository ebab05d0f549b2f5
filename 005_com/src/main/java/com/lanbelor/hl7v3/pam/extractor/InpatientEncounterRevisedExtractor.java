/*
 * Pulls parts out of a PRPAIN402002UV02 message by walking to the first subject's encounter event:
 * the patient, the encounter, the admitter, the referrer, and the attenders and consultants by
 * count and index. It uses the PRPAMT402002UV02 participant types. Every method is static and
 * walks the full chain on each call, with no shared state or call order. Failures are swallowed:
 * object getters return null and counters return 0.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.common.PRPAIN402002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT402002UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT402002UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT402002UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT402002UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT402002UV02Referrer;

public class InpatientEncounterRevisedExtractor extends MessageExtractor {

	/**
	 * Only the first subject counts. A null link or an empty subject list ends in null.
	 */
	public static COCTMT050002UV04Patient extractPatient(PRPAIN402002UV02 body) {
		COCTMT050002UV04Patient ret = null;
		
		try {
			ret = body.getControlActProcess().getSubject().get(0).
					getEncounterEvent().getSubject().getPatient();
		}
		catch (Exception e) {
			ret = null;
		}
		
		return ret;
	}
	
	public static PRPAMT402002UV02EncounterEvent extractEncounter(PRPAIN402002UV02 body) {
		PRPAMT402002UV02EncounterEvent ret = null;
		
		try {
			ret = body.getControlActProcess().getSubject().get(0).
					getEncounterEvent();
		}
		catch (Exception e) {
			ret = null;
		}
		
		return ret;
	}
	
	/**
	 * Gives 0 both for an empty attender list and for a broken chain. The catch takes Throwable,
	 * which includes Errors.
	 */
	public static int countEncounterAttender(PRPAIN402002UV02 body) {
		int ret = 0;
		
		try {
			ret = body.getControlActProcess().getSubject().get(0).
					getEncounterEvent().getAttender().size();
		}
		catch (Throwable e) {
			// do nothing
		}
		
		return ret;
	}
	
	/**
	 * Index is zero-based. With one attender, index 1 throws inside the try and returns null.
	 */
	public static PRPAMT402002UV02Attender extractEncounterAttender(PRPAIN402002UV02 body, int attenderNumber) {
		PRPAMT402002UV02Attender ret = null;
		
		try {
			ret = body.getControlActProcess().getSubject().get(0).
					getEncounterEvent().getAttender().get(attenderNumber);
		}
		catch (Throwable e) {
			// do nothing
		}
		
		return ret;
	}
	
	public static PRPAMT402002UV02Admitter extractEncounterAdmitter(PRPAIN402002UV02 body) {
		PRPAMT402002UV02Admitter ret = null;
		
		try {
			ret = body.getControlActProcess().getSubject().get(0).
					getEncounterEvent().getAdmitter();
		}
		catch (Throwable e) {
			// do nothing
		}
		
		return ret;
	}
	
	/**
	 * Same rule as the attender count: 0 covers both an empty list and a missing path.
	 */
	public static int countEncounterConsultant(PRPAIN402002UV02 body) {
		int ret = 0;
		
		try {
			ret = body.getControlActProcess().getSubject().get(0).
					getEncounterEvent().getConsultant().size();
		}
		catch (Throwable e) {
			// do nothing
		}
		
		return ret;
	}
	
	/**
	 * Out-of-range or negative consultingNumber gives null, not an exception.
	 */
	public static PRPAMT402002UV02Consultant extractEncounterConsultant(PRPAIN402002UV02 body, int consultingNumber) {
		PRPAMT402002UV02Consultant ret = null;
		
		try {
			ret = body.getControlActProcess().getSubject().get(0).
					getEncounterEvent().getConsultant().get(consultingNumber);
		}
		catch (Throwable e) {
			// do nothing
		}
		
		return ret;	
	}
	
	/**
	 * getValue unwraps the referrer's wrapper. If there is no referrer, the null wrapper throws
	 * and null is returned.
	 */
	public static PRPAMT402002UV02Referrer extractEncounterReferrer(PRPAIN402002UV02 body) {
		PRPAMT402002UV02Referrer ret = null;
		
		try {
			ret = body.getControlActProcess().getSubject().get(0).
					getEncounterEvent().getReferrer().getValue();
		}
		catch (Throwable e) {
			// do nothing
		}
		
		return ret;
	}
	
}
