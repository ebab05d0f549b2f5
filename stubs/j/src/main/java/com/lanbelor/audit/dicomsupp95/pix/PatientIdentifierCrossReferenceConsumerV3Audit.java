package com.lanbelor.audit.dicomsupp95.pix;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.List;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.pix.PatientIdentifierCrossReferenceConsumerV3Audit): the PIX V3 query (ITI-45) audit of the patient identifier cross-reference consumer.
 */
public class PatientIdentifierCrossReferenceConsumerV3Audit extends QueryAudit {

	public PatientIdentifierCrossReferenceConsumerV3Audit(EventOutcomeIndicatorCodes outcome, String enterpriseSiteID, String auditSourceID, String auditSourceTypeCode,
			ActiveParticipant source, ActiveParticipant destination, ActiveParticipant dataEnterer, byte[] messageID,
			List<String> patients, ParticipantObject query) {
		super(transaction("ITI-45", "PIXV3 Query"), "II", outcome, enterpriseSiteID, auditSourceID, auditSourceTypeCode, source, destination,
				dataEnterer, messageID, patients, query);
	}
}
