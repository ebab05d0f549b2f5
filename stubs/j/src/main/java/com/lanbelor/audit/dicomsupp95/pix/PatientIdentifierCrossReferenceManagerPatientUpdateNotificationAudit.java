package com.lanbelor.audit.dicomsupp95.pix;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.List;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.pix.PatientIdentifierCrossReferenceManagerPatientUpdateNotificationAudit): the PIX update notification (ITI-46) audit of the patient identifier cross-reference manager, which sends it.
 */
public class PatientIdentifierCrossReferenceManagerPatientUpdateNotificationAudit extends PatientRecordAudit {

	public PatientIdentifierCrossReferenceManagerPatientUpdateNotificationAudit(EventOutcomeIndicatorCodes outcome, String enterpriseSiteID, String auditSourceID, String auditSourceTypeCode,
			ActiveParticipant source, ActiveParticipant destination, ActiveParticipant dataEnterer, byte[] messageID,
			List<String> patients) {
		super(ITI_46, "R", "II", outcome, enterpriseSiteID, auditSourceID, auditSourceTypeCode, source, destination, dataEnterer,
				messageID, patients);
	}
}
