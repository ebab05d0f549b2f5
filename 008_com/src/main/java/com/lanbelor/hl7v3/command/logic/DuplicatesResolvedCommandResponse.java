package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class DuplicatesResolvedCommandResponse.
 */
public class DuplicatesResolvedCommandResponse extends FeedCommandResponse {
	
	/** The donor patients. */
	private List<Patient> donorPatients = null;
	
	/**
	 * Gets the donor patients.
	 * 
	 * @return the donor patients
	 */
	public List<Patient> getDonorPatients() {
		// The list is created lazily, so this getter never returns null and callers can add donors
		// to the returned list directly.
		if (this.donorPatients == null) {
			this.donorPatients = new ArrayList <Patient>();
		}
		return this.donorPatients;
	}

	
}
