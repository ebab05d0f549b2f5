/*
 * Pulls the patient, the encounter and the people tied to it out of a started emergency encounter
 * message. Each static method follows the same path from the body to the control act process, then
 * the first subject, then its encounter event, before taking one further step. No state is shared
 * between calls. A failure anywhere on the path is caught and turned into null, or 0 for the two
 * count methods. Pair countEncounterAttender with extractEncounterAttender, and
 * countEncounterConsultant with extractEncounterConsultant, when iterating over all entries.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.common.PRPAIN403001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02Referrer;

public class EmergencyEncounterStartedExtractor extends MessageExtractor {
	
	/**
	 * Catches Exception only, unlike the role getters further down, which catch Throwable and so
	 * also absorb errors.
	 */
	public static COCTMT050002UV04Patient extractPatient(PRPAIN403001UV02 body) {
		
		COCTMT050002UV04Patient ret = null;
		
		try{
			
		  ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getSubject().getPatient();
		  
		} catch (Exception e){}
		
		  return ret;
		
	}
	
	public static PRPAMT403001UV02EncounterEvent extractEncounter(PRPAIN403001UV02 body) {
		
		PRPAMT403001UV02EncounterEvent ret = null;
		  
		  try{
			 
			// Returns the encounter event itself, which the other getters all start from. Subjects
			// after index 0 are never examined.
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent(); 
		
		  } catch (Exception e){}
			
		  return ret;
		  
	}
	
	public static int countEncounterAttender(PRPAIN403001UV02 body){
		int ret = 0;
		
		try {
			
			ret = (body
					.getControlActProcess().getSubject().get(0))
					.getEncounterEvent().getAttender().size();

		} catch (Throwable e) {
		}
		
		return ret;
	}

	/**
	 * A negative index or one at or beyond countEncounterAttender's result is caught and gives
	 * null. For example, with 1 attender only index 0 finds something.
	 */
	public static PRPAMT403001UV02Attender extractEncounterAttender(
			PRPAIN403001UV02 body, int attenderNumber) {
		
		PRPAMT403001UV02Attender ret = null;
		 
		try {

			ret = (body
					.getControlActProcess().getSubject().get(0))
					.getEncounterEvent().getAttender().get(attenderNumber);

		} catch (Throwable e) {
		}
		
		return ret;
		
	}
	
	public static PRPAMT403001UV02Admitter extractEncounterAdmitter(
			PRPAIN403001UV02 body) {
		
		PRPAMT403001UV02Admitter ret = null;
		 
		try {

			// The admitter is a single wrapped value rather than a list, so there is no index. A
			// missing wrapper makes getValue() throw, which is caught, and the result is null.
			ret = (body
					.getControlActProcess().getSubject().get(0))
					.getEncounterEvent().getAdmitter().getValue();

		} catch (Throwable e) {
		}
		
		return ret;
		
	}
	
	public static int countEncounterConsultant(PRPAIN403001UV02 body){
		int ret = 0;
		
		try {
			
			ret = (body
					.getControlActProcess().getSubject().get(0))
					.getEncounterEvent().getConsultant().size();

		} catch (Throwable e) {
		}
		
		return ret;
	}

	public static PRPAMT403001UV02Consultant extractEncounterConsultant(
			PRPAIN403001UV02 body, int consultingNumber) {
		
		PRPAMT403001UV02Consultant ret = null;
		 
		try {

			ret = (body
					.getControlActProcess().getSubject().get(0))
					.getEncounterEvent().getConsultant().get(consultingNumber);

		} catch (Throwable e) {
		}
		
		return ret;
		
	}
	
	public static PRPAMT403001UV02Referrer extractEncounterReferrer(
			PRPAIN403001UV02 body) {
		
		PRPAMT403001UV02Referrer ret = null;
		 
		try {

			// The referrer is unwrapped by getValue() the same way as the admitter, and it is null
			// when none was set.
			ret = (body
					.getControlActProcess().getSubject().get(0))
					.getEncounterEvent().getReferrer().getValue();

		} catch (Throwable e) {
		}
		
		return ret;
		
	}

}
