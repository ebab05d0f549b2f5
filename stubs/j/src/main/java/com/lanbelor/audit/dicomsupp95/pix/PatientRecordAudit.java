package com.lanbelor.audit.dicomsupp95.pix;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.dicomsupp95.Audit;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.List;

/**
 * Stand-in for the maker's audit library: the DICOM "Patient Record" audit shared by the patient
 * identity feed, merge, update notification and XAD-PID audits.
 */
public abstract class PatientRecordAudit extends Audit {

	protected PatientRecordAudit(String[] transaction, String eventActionCode, String detailType, EventOutcomeIndicatorCodes outcome,
			String enterpriseSiteID, String auditSourceID, String auditSourceTypeCode, ActiveParticipant source,
			ActiveParticipant destination, ActiveParticipant dataEnterer, byte[] messageID, List<String> patients) {
		super(outcome, eventActionCode, EV_PATIENT_RECORD, transaction);
		addActiveParticipant(source, true, ROLE_SOURCE);
		addActiveParticipant(dataEnterer, true, null);
		addActiveParticipant(destination, false, ROLE_DESTINATION);
		addAuditSource(enterpriseSiteID, auditSourceID, auditSourceTypeCode);
		for (String patient : patients) {
			addPatient(patient, detailType, messageID);
		}
	}

	/**
	 * @return D for a delete, else U for an update, else C (a create)
	 */
	protected static String action(boolean update, boolean delete) {
		return delete ? "D" : (update ? "U" : "C");
	}

	protected static final String[] ITI_8 = transaction("ITI-8", "Patient Identity Feed");
	protected static final String[] ITI_44 = transaction("ITI-44", "Patient Identity Feed HL7 V3");
	protected static final String[] ITI_46 = transaction("ITI-46", "PIX Update Notification HL7 V3");
	protected static final String[] ITI_64 = transaction("ITI-64", "Notify XAD-PID Link Change");
}
