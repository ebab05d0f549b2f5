package com.lanbelor.audit.dicomsupp95.pix;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.Arrays;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.pix.XPIDPatientIdentityCrossReferenceManagerAudit): the XAD-PID link change (ITI-64) audit of the patient identifier cross-reference manager: the local patient, then its new and its previous XAD-PID.
 */
public class XPIDPatientIdentityCrossReferenceManagerAudit extends PatientRecordAudit {

	public XPIDPatientIdentityCrossReferenceManagerAudit(EventOutcomeIndicatorCodes outcome, String enterpriseSiteID, String auditSourceID, String auditSourceTypeCode,
			ActiveParticipant source, ActiveParticipant destination, ActiveParticipant dataEnterer, byte[] messageID,
			String patientID, String newXPID, String oldXPID) {
		super(ITI_64, "U", "II", outcome, enterpriseSiteID, auditSourceID, auditSourceTypeCode, source, destination, dataEnterer,
				messageID, Arrays.asList(patientID));
		if (newXPID != null) {
			addObject(newXPID, "1", "1", PATIENT_NUMBER, "new XAD-PID", null, null, null);
		}
		if (oldXPID != null) {
			addObject(oldXPID, "1", "1", PATIENT_NUMBER, "previous XAD-PID", null, null, null);
		}
	}
}
