package com.lanbelor.audit.dicomsupp95.pix;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.Arrays;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.pix.PatientIdentifierCrossReferenceManagerAudit): the patient identity feed (ITI-8) audit of the patient identifier cross-reference manager.
 */
public class PatientIdentifierCrossReferenceManagerAudit extends PatientRecordAudit {

	public PatientIdentifierCrossReferenceManagerAudit(EventOutcomeIndicatorCodes outcome, String enterpriseSiteID, String auditSourceID, String auditSourceTypeCode,
			ActiveParticipant source, ActiveParticipant destination, byte[] messageID, String patientID, boolean update) {
		super(ITI_8, action(update, false), "MSH-10", outcome, enterpriseSiteID, auditSourceID, auditSourceTypeCode, source, destination,
				null, messageID, Arrays.asList(patientID));
	}
}
