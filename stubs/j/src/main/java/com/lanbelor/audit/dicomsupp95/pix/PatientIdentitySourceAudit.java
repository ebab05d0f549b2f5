package com.lanbelor.audit.dicomsupp95.pix;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.Arrays;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.pix.PatientIdentitySourceAudit): the patient identity feed (ITI-8) audit of the patient identity source.
 */
public class PatientIdentitySourceAudit extends PatientRecordAudit {

	public PatientIdentitySourceAudit(EventOutcomeIndicatorCodes outcome, String enterpriseSiteID, String auditSourceID, String auditSourceTypeCode,
			ActiveParticipant source, ActiveParticipant destination, ActiveParticipant dataEnterer, byte[] messageID,
			String patientID, boolean update) {
		super(ITI_8, action(update, false), "MSH-10", outcome, enterpriseSiteID, auditSourceID, auditSourceTypeCode, source, destination,
				dataEnterer, messageID, Arrays.asList(patientID));
	}
}
