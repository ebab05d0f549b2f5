package com.melvitro.log.audittrail2;

import com.melvitro.log.base.ActiveParticipant;
import com.melvitro.log.base.AuditMessage2;
import com.melvitro.log.tables.AuditSourceType;
import com.melvitro.log.tables.ParticipantObjectIDType;

/**
 * Stand-in for the maker's old audit trail (com.melvitro.log.audittrail2.PatientQueryPDQ): the
 * DICOM "Query" audit of a patient demographics query: the source (requestor), the user (when
 * given) and the destination, the patient (when given) and the query object.
 */
public class PatientQueryPDQ extends AuditMessage2 {

	public PatientQueryPDQ(String outcome, String auditSourceID, String auditEnterpriseSiteID, AuditSourceType sourceType,
			ActiveParticipant source, ActiveParticipant destination, ActiveParticipant user, String patientID, String queryID,
			ParticipantObjectIDType transaction, byte[] query) {
		super(outcome, EV_QUERY, transaction, auditSourceID, auditEnterpriseSiteID, sourceType);
		addParticipant(source, true, ROLE_SOURCE);
		addParticipant(user, true, null);
		addParticipant(destination, false, ROLE_DESTINATION);
		if (patientID != null) {
			addObject(patientID, "1", "1", PATIENT_NUMBER, null);
		}
		addObject(queryID, "2", "24", null, query);
	}
}
