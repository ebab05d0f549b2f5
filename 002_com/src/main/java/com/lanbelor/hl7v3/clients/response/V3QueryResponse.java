/*
 * Adds query-level status to V3Response: a query response code plus trigger and mitigation reason
 * lists that subclasses fill in their constructors or callers set later.
 */
package com.lanbelor.hl7v3.clients.response;

import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.QueryResponse;

import java.util.List;

public class V3QueryResponse extends V3Response {
	private CS queryResponseCode;
	protected List<CE> triggerReason=null;
	protected List<CD> mitigatedReason=null;
	
	public V3QueryResponse(){
	}
	public V3QueryResponse(CS queryResponseCode){
		this.queryResponseCode = queryResponseCode;
	}
	
	@Override
	public boolean isSuccess(){
		// Success needs both levels: the base check (no error acknowledgement code and no
		// throwable) and a query response code that is either absent or not AE. For example, an
		// accepted acknowledgement with query code AE yields false.
		if(super.isSuccess()){
			if(this.getQueryResponseCode() == null || (!this.getQueryResponseCode().getCode().equals(QueryResponse.AE.name()))){
				//there is no error at this point
				return true;
			}
		}
		return false;
	}
	
	/**
	 * see queryResponseCode
	 * @return the queryResponseCode
	 */
	public CS getQueryResponseCode() {
		return queryResponseCode;
	}
	public List<CE> getTriggerReason() {
		return triggerReason;
	}
	public void setTriggerReason(List<CE> triggerReason) {
		this.triggerReason = triggerReason;
	}
	public List<CD> getMitigatedReason() {
		return mitigatedReason;
	}
	public void setMitigatedReason(List<CD> mitigatedReason) {
		this.mitigatedReason = mitigatedReason;
	}
	
	
	
}
