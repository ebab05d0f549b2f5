/*
 * Reads parts of a revised emergency encounter message by walking from the body through its
 * control act process to the first subject's encounter event. From there it reaches the patient,
 * the attenders, the admitter, the consultants or the referrer. Every method is static and keeps
 * no state. Any exception along the way, such as a missing step, an empty subject list or a bad
 * index, makes a method return null, or 0 for the counts. The count methods give the bound for the
 * indexed getters, so callers loop from 0 to the count minus one.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.common.PRPAIN403002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02Referrer;

public class EmergencyEncounterRevisedExtractor extends MessageExtractor {
	
	public static COCTMT050002UV04Patient extractPatient(PRPAIN403002UV02 body) {

		COCTMT050002UV04Patient ret = null;

		try {

			// Only subject index 0 is read; any further subjects in the list are ignored.
			ret = (body
					.getControlActProcess().getSubject().get(0))
					.getEncounterEvent().getSubject().getPatient();

		} catch (Exception e) {
		}

		return ret;

	}

	public static PRPAMT403002UV02EncounterEvent extractEncounter(
			PRPAIN403002UV02 body) {

		PRPAMT403002UV02EncounterEvent ret = null;

		try {

			ret = (body
					.getControlActProcess().getSubject().get(0))
					.getEncounterEvent();

		} catch (Exception e) {
		}

		return ret;

	}

	/**
	 * Because Throwable is caught here, an error of any kind while reaching the attender list also
	 * falls back to 0, not only an absent list.
	 */
	public static int countEncounterAttender(PRPAIN403002UV02 body) {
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
	 * attenderNumber is a zero-based index into the list that countEncounterAttender measures.
	 * With 2 attenders, 0 and 1 return entries, while 2 or -1 throws an IndexOutOfBoundsException
	 * that is caught, so the result is null.
	 */
	public static PRPAMT403002UV02Attender extractEncounterAttender(
			PRPAIN403002UV02 body, int attenderNumber) {

		PRPAMT403002UV02Attender ret = null;

		try {

			ret = (body
					.getControlActProcess().getSubject().get(0))
					.getEncounterEvent().getAttender().get(attenderNumber);

		} catch (Throwable e) {
		}

		return ret;

	}

	/**
	 * The admitter is held in a wrapper that getValue() unwraps. When no wrapper was set, the
	 * chain throws and the result stays null.
	 */
	public static PRPAMT403002UV02Admitter extractEncounterAdmitter(
			PRPAIN403002UV02 body) {

		PRPAMT403002UV02Admitter ret = null;

		try {

			ret = (body
					.getControlActProcess().getSubject().get(0))
					.getEncounterEvent().getAdmitter().getValue();

		} catch (Throwable e) {
		}

		return ret;

	}

	public static int countEncounterConsultant(PRPAIN403002UV02 body) {
		int ret = 0;

		try {

			ret = (body
					.getControlActProcess().getSubject().get(0))
					.getEncounterEvent().getConsultant().size();

		} catch (Throwable e) {
		}

		return ret;
	}

	public static PRPAMT403002UV02Consultant extractEncounterConsultant(
			PRPAIN403002UV02 body, int consultingNumber) {

		PRPAMT403002UV02Consultant ret = null;

		try {

			ret = (body
					.getControlActProcess().getSubject().get(0))
					.getEncounterEvent().getConsultant().get(consultingNumber);

		} catch (Throwable e) {
		}

		return ret;

	}

	public static PRPAMT403002UV02Referrer extractEncounterReferrer(
			PRPAIN403002UV02 body) {

		PRPAMT403002UV02Referrer ret = null;

		try {

			ret = (body
					.getControlActProcess().getSubject().get(0))
					.getEncounterEvent().getReferrer().getValue();

		} catch (Throwable e) {
		}

		return ret;

	}

}
