package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.common.PRPAIN401004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT401004UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT401004UV02EncounterEvent;

/**
 * Extractor for {@link PRPAIN401004UV02} message
 *
 */
public class AmbulatoryEncounterAbortedExtractor extends MessageExtractor {

	/**
	 * Extract {@link COCTMT050002UV04Patient} from {@link PRPAIN401004UV02} message wrapper
	 * @param body
	 * @return
	 */
	public static COCTMT050002UV04Patient extractPatient(PRPAIN401004UV02 body) {
		// Only the first subject of the control act is read. A missing link, an empty subject list
		// or a subject of another type returns null instead of throwing.
		COCTMT050002UV04Patient ret = null;
		try {
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getSubject().getPatient();
		} catch (Exception e) {
			return null;
		}
		return ret;
	}

	/**
	 * Extract encounter({@link PRPAMT401004UV02EncounterEvent}) from {@link PRPAIN401004UV02} message wrapper
	 * @param body
	 * @return
	 */
	public static PRPAMT401004UV02EncounterEvent extractEncounter(PRPAIN401004UV02 body) {
		PRPAMT401004UV02EncounterEvent ret = null;
		try {
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent();
		} catch (Exception e) {
			return null;
		}
		return ret;
	}
	
	/**
	 * Count number of attender in {@link PRPAIN401004UV02} message wrapper
	 * @param body
	 * @return
	 */
	public static int countEncounterAttender(PRPAIN401004UV02 body) {
		int ret = 0;
		try {
			// Zero is returned both when there is no attender and when the chain is broken, so the
			// two cases look the same.
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getAttender().size();
		} catch (Throwable ignore) {}
		return ret;
	}

	/**
	 * Extract attender({@link PRPAMT401004UV02Attender}) from {@link PRPAIN401004UV02} message wrapper
	 * @param body
	 * @param attenderNumber
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static PRPAMT401004UV02Attender extractEncounterAttender(PRPAIN401004UV02 body, int attenderNumber) {
		PRPAMT401004UV02Attender ret = null;
		try {
			// An index outside 0..size-1, negative included, gives null. The element cast runs
			// inside the try, so an entry of another type also gives null.
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getAttender().get(attenderNumber);
		} catch (Throwable ignore) {}
		return ret;
	}
}
