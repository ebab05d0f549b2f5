/*
 * Reads the patient and the encounter event from an aborted inpatient encounter message
 * (PRPAIN402004UV02) by following controlActProcess, its first subject and that subject's
 * encounterEvent. Each method repeats the walk on its own and returns null when any exception is
 * raised along it, such as from a null link or an empty subject list.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.common.PRPAIN402004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT402004UV02EncounterEvent;

public class InpatientEncounterAbortedExtractor extends MessageExtractor {

	public static COCTMT050002UV04Patient extractPatient (PRPAIN402004UV02 body) {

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

	public static PRPAMT402004UV02EncounterEvent extractEncounter (PRPAIN402004UV02 body) {

		PRPAMT402004UV02EncounterEvent ret = null;

		try {
			ret = body.getControlActProcess().getSubject().get(0).
					getEncounterEvent();
		}
		catch (Exception e) {
			ret = null;
		}

		return ret;
	}
}
