package com.lanbelor.audit.dicomsupp95.pix;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.Arrays;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.pix.PatientIdentitySourceV3Audit): the patient identity feed HL7 V3 (ITI-44) audit of the patient identity source.
 */
public class PatientIdentitySourceV3Audit extends PatientRecordAudit {

	public PatientIdentitySourceV3Audit(EventOutcomeIndicatorCodes outcome, String enterpriseSiteID, String auditSourceID, String auditSourceTypeCode,
			ActiveParticipant source, ActiveParticipant destination, ActiveParticipant dataEnterer, byte[] messageID,
			String patientID, boolean update, boolean create,
			boolean delete) {
		super(ITI_44, action(update, delete), "II", outcome, enterpriseSiteID, auditSourceID, auditSourceTypeCode, source, destination,
				dataEnterer, messageID, Arrays.asList(patientID));
	}
}
