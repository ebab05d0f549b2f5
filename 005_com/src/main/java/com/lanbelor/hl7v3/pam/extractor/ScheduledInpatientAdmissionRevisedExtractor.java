package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.common.PRPAIN412002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02EncounterAppointment;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Referrer;

/**
 * Every method follows the same path: control act process, then the first subject, then its
 * encounter appointment. Any failure on that path gives null (or 0 for the count) instead of an
 * exception.
 */
public class ScheduledInpatientAdmissionRevisedExtractor extends MessageExtractor {

	/**
	 * Extract analyzed HL7 Patient from PRPAIN412002UV02.
	 * @param body - Scheduled Inpatient Admission Revised Message.
	 * @return Parsed Patient.  Null is returned if Patient information
	 * is not present.
	 */
	public static COCTMT050002UV04Patient extractPatient(PRPAIN412002UV02 body) {
		COCTMT050002UV04Patient ret = null;
		try {
			// Only the first subject is read. An empty subject list, a missing link or a subject
			// of another type all end in the catch and give null.
			ret = body.getControlActProcess().getSubject().get(0).getEncounterAppointment().getSubject().getPatient();						
		}catch(Exception e) {
			return null;
		}
		return ret;
	}
	
	/**
	 * Extract analyzed HL7 Encounter Event from PRPAIN412002UV02.
	 * @param body - Scheduled Inpatient Admission Revised Message.
	 * @return Parsed Encounter Event.  Null is returned if Encounter information
	 * is not present.
	 */
	public static PRPAMT412001UV02EncounterAppointment extractEncounter(PRPAIN412002UV02 body) {
		PRPAMT412001UV02EncounterAppointment ret = null;
		try {
			ret = body.getControlActProcess().getSubject().get(0).getEncounterAppointment();						
		}catch(Exception e) {
			return null;
		}
		return ret;
	}

	/**
	 * Extract analyzed HL7 Encounter Attender chosen provider from PRPAIN412002UV02.
	 * @param body - Scheduled Inpatient Admission Revised Message.
	 * @return Parsed Attender chosen provider.  Null is returned if Attender information
	 * is not present.
	 */
	public static PRPAMT412001UV02Attender extractEncounterAttender(PRPAIN412002UV02 body) {
		PRPAMT412001UV02Attender ret = null;
		try {
			// Throwable is caught, not just Exception, so errors on this path also leave null.
			// getValue unwraps the attender before the cast.
			ret = body.getControlActProcess().getSubject().get(0).getEncounterAppointment().getAttender().getValue();						
		}catch(Throwable e) {

		}
		return ret;
	}

	/**
	 * Extract analyzed HL7 Encounter Admitter from PRPAIN412002UV02.
	 * @param body - Scheduled Inpatient Admission Revised Message.
	 * @return Parsed Admitter.  Null is returned if Admitter information
	 * is not present.
	 */
	public static PRPAMT412001UV02Admitter extractEncounterAdmitter(PRPAIN412002UV02 body) {
		PRPAMT412001UV02Admitter ret = null;
		try {
			ret = body.getControlActProcess().getSubject().get(0).getEncounterAppointment().getAdmitter().getValue();						
		}catch(Throwable e) {

		}
		return ret;
	}

	/**
	 * Extract analyzed HL7 Encounter Consultant number of consultants from PRPAIN412002UV02.
	 * @param body - Scheduled Inpatient Admission Revised Message.
	 * @return Consultant count.
	 */
	public static int countEncounterConsultant(PRPAIN412002UV02 body) {
		int ret = 0;
		try {
			// 0 is returned both when there are no consultants and when the path cannot be read.
			ret = body.getControlActProcess().getSubject().get(0).getEncounterAppointment().getConsultant().size();						
		}catch(Throwable e) {

		}
		return ret;
	}

	/**
	 * Extract analyzed HL7 Encounter Consultant from PRPAIN412002UV02.
	 * @param body - Scheduled Inpatient Admission Revised Message.
	 * @param consultingNumber - Consultant row.
	 * @return Parsed Consultant.  Null is returned if Consultant information
	 * is not present.
	 */
	public static PRPAMT412001UV02Consultant extractEncounterConsultant(PRPAIN412002UV02 body, int consultingNumber) {
		PRPAMT412001UV02Consultant ret = null;
		try {
			// consultingNumber is zero-based. An index outside 0 to count minus 1 gives null
			// rather than an IndexOutOfBoundsException.
			ret = body.getControlActProcess().getSubject().get(0).getEncounterAppointment().getConsultant().get(consultingNumber);					
		}catch(Throwable e) {
		}
		return ret;
	}

	/**
	 * Extract analyzed HL7 Encounter Referrer from PRPAIN412002UV02.
	 * @param body - Scheduled Inpatient Admission Revised Message.
	 * @return Parsed Referrer.  Null is returned if Referrer information
	 * is not present.
	 */
	public static PRPAMT412001UV02Referrer extractEncounterReferrer(PRPAIN412002UV02 body) {
		PRPAMT412001UV02Referrer ret = null;
		try {
			// The referrer is unwrapped the same way as attender and admitter. An absent referrer
			// gives null.
			ret = body.getControlActProcess().getSubject().get(0).getEncounterAppointment().getReferrer().getValue();						
		}catch(Throwable e) {

		}
		return ret;
	}

}
