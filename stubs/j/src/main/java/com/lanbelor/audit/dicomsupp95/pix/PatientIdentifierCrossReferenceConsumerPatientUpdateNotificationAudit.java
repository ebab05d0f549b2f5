package com.lanbelor.audit.dicomsupp95.pix;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.List;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.pix.PatientIdentifierCrossReferenceConsumerPatientUpdateNotificationAudit): the PIX update notification (ITI-46) audit of the patient identifier cross-reference consumer, which receives it.
 */
public class PatientIdentifierCrossReferenceConsumerPatientUpdateNotificationAudit extends PatientRecordAudit {

	public PatientIdentifierCrossReferenceConsumerPatientUpdateNotificationAudit(EventOutcomeIndicatorCodes outcome, String enterpriseSiteID, String auditSourceID, String auditSourceTypeCode,
			ActiveParticipant source, ActiveParticipant destination, byte[] messageID, List<String> patients) {
		super(ITI_46, "U", "II", outcome, enterpriseSiteID, auditSourceID, auditSourceTypeCode, source, destination, null, messageID,
				patients);
	}
}
