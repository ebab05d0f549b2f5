package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.common.PRPAIN401001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02Referrer;

/**
 * Extractor for {@link PRPAIN401001UV02} message
 *
 */
public class AmbulatoryEncounterStartedExtractor extends MessageExtractor {

	/**
	 * Extract {@link COCTMT050002UV04Patient} from {@link PRPAIN401001UV02} message wrapper
	 * @param body
	 * @return
	 */
	public static COCTMT050002UV04Patient extractPatient(PRPAIN401001UV02 body) {
		COCTMT050002UV04Patient ret = null;
		try {
			// Only subject 0 is read. A missing link, an empty list or a subject of another type
			// gives null.
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getSubject().getPatient();
		} catch (Exception e) {
			return null;
		}
		return ret;
	}

	/**
	 * Extract encounter({@link PRPAMT401001UV02EncounterEvent}) from {@link PRPAIN401001UV02} message wrapper
	 * @param body
	 * @return
	 */
	public static PRPAMT401001UV02EncounterEvent extractEncounter(PRPAIN401001UV02 body) {
		PRPAMT401001UV02EncounterEvent ret = null;
		try {
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent();
		} catch (Exception e) {
			return null;
		}
		return ret;
	}

	/**
	 * Count number of attender in {@link PRPAIN401001UV02} message wrapper
	 * @param body
	 * @return
	 */
	public static int countEncounterAttender(PRPAIN401001UV02 body) {
		int ret = 0;
		try {
			// Zero is returned both when there is no attender and when the chain is broken.
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getAttender().size();
		} catch (Throwable ignore) {}
		return ret;
	}

	/**
	 * Extract attender({@link PRPAMT401001UV02Attender}) from {@link PRPAIN401001UV02} message wrapper
	 * @param body
	 * @param attenderNumber
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static PRPAMT401001UV02Attender extractEncounterAttender(PRPAIN401001UV02 body, int attenderNumber) {
		PRPAMT401001UV02Attender ret = null;
		try {
			// Any index outside 0..size-1 gives null. Because the element cast happens inside the
			// try, an entry of another type gives null too.
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getAttender().get(attenderNumber);
		} catch (Throwable ignore) {}
		return ret;
	}

	/**
	 * Extract admitter ({@link PRPAMT401001UV02Admitter}) from {@link PRPAIN401001UV02} message wrapper
	 * @param body
	 * @return
	 */
	public static PRPAMT401001UV02Admitter extractEncounterAdmitter(PRPAIN401001UV02 body) {
		PRPAMT401001UV02Admitter ret = null;
		try {
			// The admitter is a single wrapped value, not a list. When the wrapper is absent,
			// getValue on null throws and null is returned.
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getAdmitter().getValue();
		} catch (Throwable ignore) {}
		return ret;
	}

	/**
	 * Count number of consultant in {@link PRPAIN401001UV02} message wrapper
	 * @param body
	 * @return
	 */
	public static int countEncounterConsultant(PRPAIN401001UV02 body) {
		int ret = 0;
		try {
			// As with attenders, zero also covers a broken chain.
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getConsultant().size();
		} catch (Throwable ignore) {}
		return ret;
	}

	/**
	 * Extract consultant({@link PRPAMT401001UV02Consultant}) from {@link PRPAIN401001UV02} message wrapper
	 * @param body
	 * @param consultingNumber
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static PRPAMT401001UV02Consultant extractEncounterConsultant(PRPAIN401001UV02 body, int consultingNumber) {
		PRPAMT401001UV02Consultant ret = null;
		try {
			// The index rule is the same as in extractEncounterAttender: an index out of range or
			// an entry of the wrong type gives null.
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getConsultant().get(consultingNumber);
		} catch (Throwable ignore) {}
		return ret;
	}

	/**
	 * Extract referrer ({@link PRPAMT401001UV02Referrer}) from {@link PRPAIN401001UV02} message wrapper
	 * @param body
	 * @return
	 */
	public static PRPAMT401001UV02Referrer extractEncounterReferrer(PRPAIN401001UV02 body) {
		PRPAMT401001UV02Referrer ret = null;
		try {
			// Like the admitter, the referrer is one wrapped value. A missing wrapper gives null.
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getReferrer().getValue();
		} catch (Throwable ignore) {}
		return ret;
	}
}
