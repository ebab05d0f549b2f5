package com.lanbelor.hl7v3.ws.pam.interfaces;

import com.lanbelor.hl7v3.ws.common.BL;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import java.util.ArrayList;
import java.util.List;

/**
 * An encounter event of a PAM message.
 */
public interface EncounterEvent {

	List<String> getClassCode();

	List<String> getMoodCode();

	Object getId();

	IVLTS getEffectiveTime();

	void setEffectiveTime(IVLTS value);

	BL getPreAdmitTestInd();

	void setPreAdmitTestInd(BL value);

	CE getAdmissionReferralSourceCode();

	void setAdmissionReferralSourceCode(CE value);

	List<CE> getSpecialArrangementCode();

	List<CE> getSpecialCourtesiesCode();

	CE getDischargeDispositionCode();

	void setDischargeDispositionCode(CE value);

	Subject getSubject();

	/**
	 * The ids of the encounter as a list: the live id list of the event, or a list holding the
	 * single id of an appointment (empty when it has none).
	 */
	@SuppressWarnings("unchecked")
	default List<II> getIdentifier() {
		Object id = getId();
		if (id instanceof List) {
			return (List<II>) id;
		}
		List<II> ret = new ArrayList<II>();
		if (id != null) {
			ret.add((II) id);
		}
		return ret;
	}

}
