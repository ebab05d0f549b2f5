package com.lanbelor.hl7v3.ws.holders;

import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.XCPDPatient;

/**
 * 
 * Holds a patient of a cross gateway patient discovery response and its home community.
 * 
 *
 */
public class XCPDPatientHolder implements XCPDPatient {

	private Patient patient = null;
	private String homeCommunityID = null;

	public XCPDPatientHolder(Patient patient, String homeCommunityID) {
		this.patient = patient;
		this.homeCommunityID = homeCommunityID;
	}

	@Override
	public Patient getPatient() {
		return patient;
	}

	@Override
	public String getHomeCommunityID() {
		return homeCommunityID;
	}

}
