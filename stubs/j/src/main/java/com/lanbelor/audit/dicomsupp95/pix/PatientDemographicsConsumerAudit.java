package com.lanbelor.audit.dicomsupp95.pix;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.List;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.pix.PatientDemographicsConsumerAudit): the PDQ query (ITI-21) audit of the patient demographics consumer.
 */
public class PatientDemographicsConsumerAudit extends QueryAudit {

	public PatientDemographicsConsumerAudit(EventOutcomeIndicatorCodes outcome, String enterpriseSiteID, String auditSourceID, String auditSourceTypeCode,
			ActiveParticipant source, ActiveParticipant destination, ActiveParticipant dataEnterer, byte[] messageID,
			List<String> patients, ParticipantObject query) {
		super(transaction("ITI-21", "Patient Demographics Query"), "MSH-10", outcome, enterpriseSiteID, auditSourceID, auditSourceTypeCode, source, destination,
				dataEnterer, messageID, patients, query);
	}
}
