package com.lanbelor.audit.dicomsupp95.pix;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.List;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.pix.PIXQueryPatientIdentifierCrossReferenceConsumerAudit): the PIX query (ITI-9) audit of the patient identifier cross-reference manager.
 */
public class PIXQueryPatientIdentifierCrossReferenceConsumerAudit extends QueryAudit {

	public PIXQueryPatientIdentifierCrossReferenceConsumerAudit(EventOutcomeIndicatorCodes outcome, String enterpriseSiteID, String auditSourceID, String auditSourceTypeCode,
			ActiveParticipant source, ActiveParticipant destination, byte[] messageID, List<String> patients,
			ParticipantObject query) {
		super(transaction("ITI-9", "PIX Query"), "MSH-10", outcome, enterpriseSiteID, auditSourceID, auditSourceTypeCode, source, destination,
				null, messageID, patients, query);
	}
}
