package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.vocabulary.V3Codes;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02AdministrativeObservation;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Subject4;
import com.lanbelor.hl7v3.ws.common.RoleStatusNormal;

/**
 * Reads the potential duplicate status and notes a duplicates resolved message carries on its
 * patient (the administrative observation FindCandidatesResponsePatientCreator writes).
 */
public class DuplicatesResolvedPatientExtractor extends PatientExtractor {

	/**
	 * The status of the potential duplicate, or null when none is given or it is unknown.
	 */
	public static RoleStatusNormal extractDuplicateStatus(PRPAMT201303UV02Patient patient) {
		RoleStatusNormal ret = null;
		try {
			ret = RoleStatusNormal.fromValue(extractPotentialDuplicateObservation(patient).getStatusCode().getCode());
		} catch (Exception e) {
			// ignore
		}
		return ret;
	}

	/**
	 * The notes of the potential duplicate, or null when none are given.
	 */
	public static String extractDuplicateNotes(PRPAMT201303UV02Patient patient) {
		String ret = null;
		try {
			ret = extractPotentialDuplicateObservation(patient).getValue().getValue();
		} catch (Exception e) {
			// ignore
		}
		return ret;
	}

	private static PRPAMT201303UV02AdministrativeObservation extractPotentialDuplicateObservation(PRPAMT201303UV02Patient patient) {
		for (PRPAMT201303UV02Subject4 subject : patient.getSubjectOf()) {
			if (subject.getAdministrativeObservation() != null && subject.getAdministrativeObservation().getCode() != null
					&& V3Codes.POTENTIAL_DUPLICATE_CODE.equals(subject.getAdministrativeObservation().getCode().getCode())) {
				return subject.getAdministrativeObservation();
			}
		}
		return null;
	}
}
