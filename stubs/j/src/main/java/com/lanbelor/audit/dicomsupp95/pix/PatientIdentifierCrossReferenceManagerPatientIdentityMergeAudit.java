package com.lanbelor.audit.dicomsupp95.pix;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.Arrays;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.pix.PatientIdentifierCrossReferenceManagerPatientIdentityMergeAudit): the merge (ITI-8) audit of the patient identifier cross-reference manager: the survivor is updated, the donor deleted.
 */
public class PatientIdentifierCrossReferenceManagerPatientIdentityMergeAudit extends PatientRecordAudit {

	public PatientIdentifierCrossReferenceManagerPatientIdentityMergeAudit(EventOutcomeIndicatorCodes outcome, String enterpriseSiteID, String auditSourceID, String auditSourceTypeCode,
			ActiveParticipant source, ActiveParticipant destination, byte[] messageID, String patientID, boolean survivor) {
		super(ITI_8, survivor ? "U" : "D", "MSH-10", outcome, enterpriseSiteID, auditSourceID, auditSourceTypeCode, source, destination,
				null, messageID, Arrays.asList(patientID));
	}
}
