package com.lanbelor.audit.dicomsupp95.pix;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.List;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.pix.PatientIdentifierCrossReferenceConsumerAudit): the PIX query (ITI-9) audit of the patient identifier cross-reference consumer.
 */
public class PatientIdentifierCrossReferenceConsumerAudit extends QueryAudit {

	public PatientIdentifierCrossReferenceConsumerAudit(EventOutcomeIndicatorCodes outcome, String enterpriseSiteID, String auditSourceID, String auditSourceTypeCode,
			ActiveParticipant source, ActiveParticipant destination, ActiveParticipant dataEnterer, byte[] messageID,
			List<String> patients, ParticipantObject query) {
		super(transaction("ITI-9", "PIX Query"), "MSH-10", outcome, enterpriseSiteID, auditSourceID, auditSourceTypeCode, source, destination,
				dataEnterer, messageID, patients, query);
	}
}
