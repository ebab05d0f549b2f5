/*
 * Wraps the patient built by RecordTargetPatientCreator in a COMTMT001103UV01 record target.
 */
package com.lanbelor.hl7v3.pam.encounter.creator;

import com.lanbelor.hl7v3.messages.patient.creators.RecordTargetPatientCreator;
import com.lanbelor.hl7v3.ws.common.COMTMT001103UV01RecordTarget;

/**
 * The Class InpatientEncounterEventNullifiedRecordTargetCreator.
 */
public class InpatientEncounterEventNullifiedRecordTargetCreator extends RecordTargetPatientCreator {

	private COMTMT001103UV01RecordTarget recordTarget;
	
	public InpatientEncounterEventNullifiedRecordTargetCreator() {
		super();
		// super() has run by this point, so getPatient() returns the inherited patient. The record
		// target is built once here, and getRecordTarget returns this same instance on every call.
		recordTarget = new COMTMT001103UV01RecordTarget();
		recordTarget.setPatient(getPatient());
	}
	
	/**
	 * Gets the record target.
	 *
	 * @return the recordTarget
	 */
	public COMTMT001103UV01RecordTarget getRecordTarget() {
		return recordTarget;
	}

}
