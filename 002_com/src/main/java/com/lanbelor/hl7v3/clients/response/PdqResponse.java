/*
 * Carries the result of a patient demographics query: the matched patients, the total, current and
 * remaining result counts, and the query id, with the query response code passed to the parent.
 * The longer constructor also fills the trigger and mitigation reason lists inherited from
 * V3QueryResponse. The shorter one leaves them null until the inherited setters are called.
 * Success is decided by the inherited isSuccess, which reads the acknowledgement code, throwable
 * and query response code.
 */
package com.lanbelor.hl7v3.clients.response;

import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.util.List;

public class PdqResponse extends V3QueryResponse{
	protected II queryID = null;
	/**
	 * Package-private, unlike the other fields, so other classes in this package can reach the
	 * list directly.
	 */
	List<Patient> patients = null;
	/**
	 * The three counts are stored as passed, with no cross-check between total, current and
	 * remaining.
	 */
	protected INT resultTotalQuantity;
	protected INT resultCurrentQuantity;
	protected INT resultRemainingQuantity;
	
	public PdqResponse(List<Patient> patients, CS queryResponseCode,  INT resultTotalQuantity, INT resultCurrentQuantity, INT resultRemainingQuantity, II queryID, List<CE> triggerReason, List<CD> mitigatedReason){
		super(queryResponseCode);
		this.queryID = queryID;
		this.patients = patients;
		this.resultTotalQuantity = resultTotalQuantity;
		this.resultCurrentQuantity = resultCurrentQuantity;
		this.resultRemainingQuantity = resultRemainingQuantity;
		this.triggerReason = triggerReason;
		this.mitigatedReason = mitigatedReason;
	}
	
	/**
	 * Unlike the longer constructor, this one leaves triggerReason and mitigatedReason null.
	 */
	public PdqResponse(List<Patient> patients, CS queryResponseCode,  INT resultTotalQuantity, INT resultCurrentQuantity, INT resultRemainingQuantity, II queryID){
		super(queryResponseCode);
		this.patients = patients;
		this.resultTotalQuantity = resultTotalQuantity;
		this.resultCurrentQuantity = resultCurrentQuantity;
		this.resultRemainingQuantity = resultRemainingQuantity;
		this.queryID = queryID;
	}
	
	public List<Patient> getPatients() {
		return patients;
	}
	public INT getResultTotalQuantity() {
		return resultTotalQuantity;
	}
	public INT getResultCurrentQuantity() {
		return resultCurrentQuantity;
	}
	public INT getResultRemainingQuantity() {
		return resultRemainingQuantity;
	}

	/**
	 * see queryID
	 * @return the queryID
	 */
	public II getQueryID() {
		return queryID;
	}

	/**
	 * see queryID
	 * @param queryID the queryID to set
	 */
	public void setQueryID(II queryID) {
		this.queryID = queryID;
	}
}
