package com.lanbelor.audit.dicomsupp95.pix;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.List;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.pix.PatientDemographicsSourceV3Audit): the PDQ V3 query (ITI-47) audit of the patient demographics supplier.
 */
public class PatientDemographicsSourceV3Audit extends QueryAudit {

	public PatientDemographicsSourceV3Audit(EventOutcomeIndicatorCodes outcome, String enterpriseSiteID, String auditSourceID, String auditSourceTypeCode,
			ActiveParticipant source, ActiveParticipant destination, byte[] messageID, List<String> patients,
			ParticipantObject query) {
		super(transaction("ITI-47", "Patient Demographics Query HL7 V3"), "II", outcome, enterpriseSiteID, auditSourceID, auditSourceTypeCode, source, destination,
				null, messageID, patients, query);
	}
}
