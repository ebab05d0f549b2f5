package com.lanbelor.audit.dicomsupp95.pix;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.List;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.pix.PIXQueryPatientIdentifierCrossReferenceConsumerV3Audit): the PIX V3 query (ITI-45) audit of the patient identifier cross-reference manager.
 */
public class PIXQueryPatientIdentifierCrossReferenceConsumerV3Audit extends QueryAudit {

	public PIXQueryPatientIdentifierCrossReferenceConsumerV3Audit(EventOutcomeIndicatorCodes outcome, String enterpriseSiteID, String auditSourceID, String auditSourceTypeCode,
			ActiveParticipant source, ActiveParticipant destination, byte[] messageID, List<String> patients,
			ParticipantObject query) {
		super(transaction("ITI-45", "PIXV3 Query"), "II", outcome, enterpriseSiteID, auditSourceID, auditSourceTypeCode, source, destination,
				null, messageID, patients, query);
	}
}
