package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.common.PRPAIN401006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT401005UV02EncounterEvent;

/**
 * Extractor for {@link PRPAIN401006UV02} message
 *
 */
public class AmbulatoryEncounterNullifiedExtractor extends MessageExtractor {

	/**
	 * Extract {@link COCTMT050002UV04Patient} from {@link PRPAIN401006UV02} message wrapper
	 * @param body
	 * @return
	 */
	public static COCTMT050002UV04Patient extractPatient(PRPAIN401006UV02 body) {
		COCTMT050002UV04Patient ret = null;
		try {
			// Only subject 0 is read. Any missing link or other subject type gives null.
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getSubject().getPatient();
		} catch (Exception e) {
			return null;
		}
		return ret;
	}

	/**
	 * Extract encounter({@link PRPAMT401005UV02EncounterEvent}) from {@link PRPAIN401006UV02} message wrapper
	 * @param body
	 * @return
	 */
	public static PRPAMT401005UV02EncounterEvent extractEncounter(PRPAIN401006UV02 body) {
		PRPAMT401005UV02EncounterEvent ret = null;
		try {
			// The returned encounter uses the PRPAMT401005UV02 model, not one numbered like the
			// message.
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent();
		} catch (Exception e) {
			return null;
		}
		return ret;
	}
}
