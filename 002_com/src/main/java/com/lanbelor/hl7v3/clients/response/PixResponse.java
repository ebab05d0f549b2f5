/*
 * Result of a patient identifier cross-reference query: lists of patient ids and other ids stored
 * as passed, plus the query response code that the parent's isSuccess checks.
 */
package com.lanbelor.hl7v3.clients.response;

import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;

import java.util.List;

public class PixResponse extends V3QueryResponse {
	private List<II> _patientIds = null;
	private List<II> _otherIds = null;
	
	public PixResponse(List<II> patientIds, List<II> otherIds, CS queryResponseCode){
		super(queryResponseCode);
		_patientIds = patientIds;
		_otherIds = otherIds;
	}

	public List<II> getPatientIds() {
		return _patientIds;
	}

	public List<II> getOtherIds() {
		return _otherIds;
	}

	
}
