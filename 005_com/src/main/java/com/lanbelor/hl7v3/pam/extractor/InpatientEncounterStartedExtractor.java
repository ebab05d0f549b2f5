/*
 * Pulls parts out of a PRPAIN402001UV02 message through the first subject's encounter event: the
 * patient, the encounter, the admitter, the referrer, and the attenders and consultants by count
 * and index. It shares the PRPAMT402001UV02 participant types with the discharge-cancelled reader.
 * Each static method walks the chain by itself. Failures become null for objects and 0 for counts.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.common.PRPAIN402001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Referrer;

public class InpatientEncounterStartedExtractor extends MessageExtractor {
	
	/**
	 * Reads only the first subject. A null link or an empty subject list results in null.
	 */
	public static COCTMT050002UV04Patient extractPatient(PRPAIN402001UV02 body) {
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
	
	public static PRPAMT402001UV02EncounterEvent extractEncounter(PRPAIN402001UV02 body) {
		PRPAMT402001UV02EncounterEvent ret = null;
		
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
	 * 0 means either no attenders or no reachable encounter. The Throwable catch also hides
	 * Errors.
	 */
	public static int countEncounterAttender(PRPAIN402001UV02 body) {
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
	 * Zero-based index. A request past the end, for example index 3 of 3, yields null.
	 */
	public static PRPAMT402001UV02Attender extractEncounterAttender(PRPAIN402001UV02 body, int attenderNumber) {
		PRPAMT402001UV02Attender ret = null;
		
		try {
			ret = body.getControlActProcess().getSubject().get(0).
					getEncounterEvent().getAttender().get(attenderNumber);
		}
		catch (Throwable e) {
			// do nothing
		}
		
		return ret;
	}
	
	public static PRPAMT402001UV02Admitter extractEncounterAdmitter(PRPAIN402001UV02 body) {
		PRPAMT402001UV02Admitter ret = null;
		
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
	 * Gives 0 for both an empty consultant list and a broken path.
	 */
	public static int countEncounterConsultant(PRPAIN402001UV02 body) {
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
	 * An out-of-range consultingNumber is caught and gives null.
	 */
	public static PRPAMT402001UV02Consultant extractEncounterConsultant(PRPAIN402001UV02 body, int consultingNumber) {
		PRPAMT402001UV02Consultant ret = null;
		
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
	 * getValue unwraps the referrer wrapper. When the wrapper is null, the exception is caught and
	 * null is returned.
	 */
	public static PRPAMT402001UV02Referrer extractEncounterReferrer(PRPAIN402001UV02 body) {
		PRPAMT402001UV02Referrer ret = null;
		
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
