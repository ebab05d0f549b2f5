package com.lanbelor.audit.dicomsupp95.pix;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.dicomsupp95.Audit;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.List;

/**
 * Stand-in for the maker's audit library: the DICOM "Query" audit shared by the PIX and PDQ query
 * audits. One patient object per returned patient, with the message id as detail, then the query.
 */
public abstract class QueryAudit extends Audit {

	protected QueryAudit(String[] transaction, String detailType, EventOutcomeIndicatorCodes outcome, String enterpriseSiteID,
			String auditSourceID, String auditSourceTypeCode, ActiveParticipant source, ActiveParticipant destination,
			ActiveParticipant dataEnterer, byte[] messageID, List<String> patients, ParticipantObject query) {
		super(outcome, "E", EV_QUERY, transaction);
		addActiveParticipant(source, true, ROLE_SOURCE);
		addActiveParticipant(dataEnterer, true, null);
		addActiveParticipant(destination, false, ROLE_DESTINATION);
		addAuditSource(enterpriseSiteID, auditSourceID, auditSourceTypeCode);
		if (patients != null) {
			for (String patient : patients) {
				addPatient(patient, detailType, messageID);
			}
		}
		addQuery(query, transaction);
	}
}
