package com.lanbelor.audit.dicomsupp95.pix;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.List;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.pix.PatientDemographicsSourceAudit): the PDQ query (ITI-21) audit of the patient demographics supplier.
 */
public class PatientDemographicsSourceAudit extends QueryAudit {

	public PatientDemographicsSourceAudit(EventOutcomeIndicatorCodes outcome, String enterpriseSiteID, String auditSourceID, String auditSourceTypeCode,
			ActiveParticipant source, ActiveParticipant destination, byte[] messageID, List<String> patients,
			ParticipantObject query) {
		super(transaction("ITI-21", "Patient Demographics Query"), "MSH-10", outcome, enterpriseSiteID, auditSourceID, auditSourceTypeCode, source, destination,
				null, messageID, patients, query);
	}
}
