/*
 * Reads parts of a scheduled inpatient admission message (PRPAIN412001UV02) by following
 * controlActProcess, its first subject and that subject's encounterAppointment, down to the
 * patient, the appointment itself, its attender, admitter, referrer and consultants. Each static
 * method repeats the walk on its own and turns an exception raised along it into null, or 0 for
 * the count, so a null result does not tell an absent element from a broken chain.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.common.PRPAIN412001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02EncounterAppointment;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Referrer;

public class InpatientAdmissionScheduledExtractor extends MessageExtractor {

	/**
	 * Only the first subject is read; a null link or an empty subject list throws inside the try
	 * and yields null.
	 */
	public static COCTMT050002UV04Patient extractPatient (PRPAIN412001UV02 body) {

		COCTMT050002UV04Patient ret = null;

		try {
			ret = body.getControlActProcess().getSubject().get(0).
					getEncounterAppointment().getSubject().getPatient();
		}
		catch (Exception e) {
			ret = null;
		}

		return ret;
	}

	public static PRPAMT412001UV02EncounterAppointment extractEncounter (PRPAIN412001UV02 body) {

		PRPAMT412001UV02EncounterAppointment ret = null;

		try {
			ret = body.getControlActProcess().getSubject().get(0).
					getEncounterAppointment();
		}
		catch (Exception e) {
			ret = null;
		}

		return ret;
	}

	public static PRPAMT412001UV02Attender extractEncounterAttender (PRPAIN412001UV02 body) {

		PRPAMT412001UV02Attender ret = null;

		try {
			// The attender sits in an element holder, so getValue() unwraps it; catching Throwable
			// makes errors as well as exceptions give null, while the two methods above catch only
			// Exception.
			ret = body.getControlActProcess().getSubject().get(0).
					getEncounterAppointment().getAttender().getValue();
		}
		catch (Throwable e) {}

		return ret;
	}

	public static PRPAMT412001UV02Admitter extractEncounterAdmitter (PRPAIN412001UV02 body) {

		PRPAMT412001UV02Admitter ret = null;

		try {
			ret = body.getControlActProcess().getSubject().get(0).
					getEncounterAppointment().getAdmitter().getValue();
		}
		catch (Throwable e) {}

		return ret;
	}

	/**
	 * Returns the size of the consultant list, or 0 when any link of the chain is missing, which
	 * bounds the index passed to extractEncounterConsultant.
	 */
	public static int countEncounterConsultant (PRPAIN412001UV02 body) {

		int ret = 0;

		try {
			ret = body.getControlActProcess().getSubject().get(0).
					getEncounterAppointment().getConsultant().size();
		}
		catch (Throwable e) {}

		return ret;
	}

	/**
	 * consultingNumber is a zero-based index; outside 0..count-1 the list throws
	 * IndexOutOfBoundsException, which is caught, so index 1 on a one-consultant list gives null.
	 */
	public static PRPAMT412001UV02Consultant extractEncounterConsultant (PRPAIN412001UV02 body, int consultingNumber) {

		PRPAMT412001UV02Consultant ret = null;

		try {
			ret = body.getControlActProcess().getSubject().get(0).
					getEncounterAppointment().getConsultant().get(consultingNumber);
		}
		catch (Throwable e) {}

		return ret;
	}

	public static PRPAMT412001UV02Referrer extractEncounterReferrer (PRPAIN412001UV02 body) {

		PRPAMT412001UV02Referrer ret = null;

		try {
			ret = body.getControlActProcess().getSubject().get(0).
					getEncounterAppointment().getReferrer().getValue();
		}
		catch (Throwable e) {}

		return ret;
	}
}
