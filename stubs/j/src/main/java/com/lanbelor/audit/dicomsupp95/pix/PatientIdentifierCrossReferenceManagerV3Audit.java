package com.lanbelor.audit.dicomsupp95.pix;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.Arrays;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.pix.PatientIdentifierCrossReferenceManagerV3Audit): the patient identity feed HL7 V3 (ITI-44) audit of the patient identifier cross-reference manager.
 */
public class PatientIdentifierCrossReferenceManagerV3Audit extends PatientRecordAudit {

	public PatientIdentifierCrossReferenceManagerV3Audit(EventOutcomeIndicatorCodes outcome, String enterpriseSiteID, String auditSourceID, String auditSourceTypeCode,
			ActiveParticipant source, ActiveParticipant destination, byte[] messageID, String patientID, boolean update,
			boolean create, boolean delete) {
		super(ITI_44, action(update, delete), "II", outcome, enterpriseSiteID, auditSourceID, auditSourceTypeCode, source, destination,
				null, messageID, Arrays.asList(patientID));
	}
}
