/*
 * Carries the result of a cross-community patient discovery query: matched patients, total,
 * current and remaining counts, and the query id, with the query response code passed to the
 * parent. The longer constructor also sets the inherited trigger and mitigation reasons. The
 * shorter one leaves them null until set through the inherited setters. All values are stored as
 * passed. Success comes from the inherited isSuccess.
 */
package com.lanbelor.hl7v3.clients.response;

import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.interfaces.XCPDPatient;

import java.util.List;

public class XcpdResponse extends V3QueryResponse{
	protected II queryID = null;
	protected List<XCPDPatient> patients = null;
	/**
	 * Counts are stored as given; nothing here relates total to current plus remaining.
	 */
	protected INT resultTotalQuantity;
	protected INT resultCurrentQuantity;
	protected INT resultRemainingQuantity;
	
	public XcpdResponse(List<XCPDPatient> patients, CS queryResponseCode,  INT resultTotalQuantity, INT resultCurrentQuantity, INT resultRemainingQuantity, II queryID, List<CE> triggerReason, List<CD> mitigatedReason){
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
	 * Leaves triggerReason and mitigatedReason null, unlike the eight-argument constructor.
	 */
	public XcpdResponse(List<XCPDPatient> patients, CS queryResponseCode,  INT resultTotalQuantity, INT resultCurrentQuantity, INT resultRemainingQuantity, II queryID){
		super(queryResponseCode);
		this.patients = patients;
		this.resultTotalQuantity = resultTotalQuantity;
		this.resultCurrentQuantity = resultCurrentQuantity;
		this.resultRemainingQuantity = resultRemainingQuantity;
		this.queryID = queryID;
	}
	
	public List<XCPDPatient> getPatients() {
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
