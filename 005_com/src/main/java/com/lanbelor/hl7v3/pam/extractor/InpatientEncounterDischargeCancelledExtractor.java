/*
 * Pulls parts out of a PRPAIN402007UV02 message by walking from its control act process to the
 * first subject's encounter event: the patient, the encounter itself, the admitter, the referrer,
 * and the attenders and consultants by count and index. Each method is static and walks the whole
 * chain on its own, so calls can come in any order and nothing is shared. Any exception on the
 * way, such as a null link or an empty list, is swallowed. The object getters then return null and
 * the counters return 0.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.common.PRPAIN402007UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Referrer;

public class InpatientEncounterDischargeCancelledExtractor extends MessageExtractor {
	
	/**
	 * Only the first subject is read. An empty subject list or a null link throws inside the try,
	 * and the method returns null.
	 */
	public static COCTMT050002UV04Patient extractPatient(PRPAIN402007UV02 body) {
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
	
	public static PRPAMT402001UV02EncounterEvent extractEncounter(PRPAIN402007UV02 body) {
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
	 * Returns 0 both when the list is empty and when the chain is broken, so a caller cannot tell
	 * the two apart. This catch takes Throwable, so Errors are swallowed too.
	 */
	public static int countEncounterAttender(PRPAIN402007UV02 body) {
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
	 * attenderNumber is zero-based. With two attenders, index 2 or -1 throws
	 * IndexOutOfBoundsException, which is caught, and the method returns null.
	 */
	public static PRPAMT402001UV02Attender extractEncounterAttender(PRPAIN402007UV02 body, int attenderNumber) {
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
	
	public static PRPAMT402001UV02Admitter extractEncounterAdmitter(PRPAIN402007UV02 body) {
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
	
	public static int countEncounterConsultant(PRPAIN402007UV02 body) {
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
	 * consultingNumber is zero-based and follows the same out-of-range rule as the attender
	 * lookup, giving null.
	 */
	public static PRPAMT402001UV02Consultant extractEncounterConsultant(PRPAIN402007UV02 body, int consultingNumber) {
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
	 * The referrer sits in a wrapper that getValue unwraps. An absent referrer makes getReferrer
	 * return null, and the resulting exception gives null.
	 */
	public static PRPAMT402001UV02Referrer extractEncounterReferrer(PRPAIN402007UV02 body) {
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
