package com.lanbelor.hl7v3.interfaces.matching;

import com.lanbelor.hl7v3.ws.interfaces.Patient;

/**
 * A candidate patient and its similarity score in percent (100 = identical).
 */
public class Match {

	private Patient patient;
	private Double score;
	private String difference;

	public Match(Patient patient, Double score) {
		this.patient = patient;
		this.score = score;
	}

	/**
	 * The difference names what tells the two patients apart.
	 */
	public Match(Patient patient, Double score, String difference) {
		this(patient, score);
		this.difference = difference;
	}

	public Patient getPatient() {
		return patient;
	}

	public Double getScore() {
		return score;
	}

	public String getDifference() {
		return difference;
	}

}
