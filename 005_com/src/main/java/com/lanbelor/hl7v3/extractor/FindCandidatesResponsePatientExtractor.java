package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Subject;

/**
 * Reads what the PDQ supplier adds to a found patient (PRPAMT201310UV02).
 */
public class FindCandidatesResponsePatientExtractor extends PatientExtractor {

	/**
	 * The match confidence (IHE_PDQ query match observation) of the patient, or defaultValue when
	 * it has none or it is no number.
	 */
	public static Double extractMatchDistance(PRPAMT201310UV02Patient patient, Double defaultValue) {
		Double ret = defaultValue;
		try {
			for (PRPAMT201310UV02Subject subject : patient.getSubjectOf1()) {
				if (subject.getQueryMatchObservation() != null && subject.getQueryMatchObservation().getCode() != null
						&& "IHE_PDQ".equals(subject.getQueryMatchObservation().getCode().getCode())) {
					ret = Double.valueOf(((com.lanbelor.hl7v3.ws.common.REAL) subject.getQueryMatchObservation().getValue()).getValue()
							.replace(',', '.'));
					break;
				}
			}
		} catch (Exception e) {
			ret = defaultValue;
		}
		return ret;
	}
}
