package com.lanbelor.audit.dicomsupp95.pix;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.Arrays;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.pix.PatientIdentitySourcePatientIdentityMerge): the merge (ITI-8) audit of the patient identity source: the survivor is updated, the donor deleted.
 */
public class PatientIdentitySourcePatientIdentityMerge extends PatientRecordAudit {

	public PatientIdentitySourcePatientIdentityMerge(EventOutcomeIndicatorCodes outcome, String enterpriseSiteID, String auditSourceID, String auditSourceTypeCode,
			ActiveParticipant source, ActiveParticipant destination, ActiveParticipant dataEnterer, byte[] messageID,
			String patientID, boolean survivor) {
		super(ITI_8, survivor ? "U" : "D", "MSH-10", outcome, enterpriseSiteID, auditSourceID, auditSourceTypeCode, source, destination,
				dataEnterer, messageID, Arrays.asList(patientID));
	}
}
