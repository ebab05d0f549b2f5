/*
 * Holds one encounter event of type T, created by each subclass constructor, and writes the fields
 * all encounter messages share: identifiers, effective time with admission and discharge bounds,
 * the pre-admit indicator and several coded values. Subclasses add the message-specific
 * participants. getEncounterEvent returns the same object every setter has filled.
 */
package com.lanbelor.hl7v3.pam.encounter.creator;

import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.patient.creators.EncounterPatientCreator;
import com.lanbelor.hl7v3.ws.common.BL;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.IVXBTS;
import com.lanbelor.hl7v3.ws.pam.interfaces.EncounterEvent;

public abstract class BasicEncounterEventCreator<T extends EncounterEvent> extends EncounterPatientCreator implements EncounterEventCreator<T> {

	/**
	 * Every method here dereferences it, so a subclass must assign it in its constructor before
	 * any setter runs.
	 */
	protected T encounterEvent;
		
	@Override
	public T getEncounterEvent() {
		return encounterEvent;
	}

	@Override
	public void setEncounterEffectiveTime(IVLTS value) {
		// Replaces the whole interval, so calling this after the admission or discharge date
		// setters discards the bounds they added.
		encounterEvent.setEffectiveTime(value);
	}

	@Override
	public void setEncounterPreAdmitTestInd(boolean value) {
		// Wraps the primitive in a BL and delegates, so both overloads set the same field.
		BL bl = new BL();
		bl.setValue(value);
		setEncounterPreAdmitTestInd(bl);
	}

	@Override
	public void setEncounterPreAdmitTestInd(BL value) {
		encounterEvent.setPreAdmitTestInd(value);
	}

	@Override
	public void setEncounterAdmissionReferralSourceCode(CE code) {
		encounterEvent.setAdmissionReferralSourceCode(code);
	}

	@Override
	public void addEncounterSpecialArrangementCode(CE code) {
		// Null is skipped, and each non-null code is appended.
		if (code != null)
			encounterEvent.getSpecialArrangementCode().add(code);
	}

	@Override
	public void addEncounterSpecialCourtesiesCode(CE code) {
		if (code != null)
			encounterEvent.getSpecialCourtesiesCode().add(code);
	}

	@Override
	public void addEncounterId(II id) {
		if (id != null)
			encounterEvent.getIdentifier().add(id);
	}

	@Override
	public void setEncounterDischargeDispositionCode(CE code) {
		encounterEvent.setDischargeDispositionCode(code);
	}

	@Override
	public void setEncounterAdmissionDate(String value) {
		if (value != null) {
			// Creates the interval on first use; each call appends another low bound instead of
			// replacing one.
			if (encounterEvent.getEffectiveTime() == null)
				encounterEvent.setEffectiveTime(new IVLTS());
			IVXBTS admissionDate = new IVXBTS();
			admissionDate.setValue(value);
			encounterEvent.getEffectiveTime().getRest().add(ObjectFactories.peconsumerObjectFactory.createIVLTSLow(admissionDate));
		}
	}

	@Override
	public void setEncounterDischargeDate(String value) {
		if (value != null) {
			if (encounterEvent.getEffectiveTime() == null)
				encounterEvent.setEffectiveTime(new IVLTS());
			IVXBTS dischargeDate = new IVXBTS();
			dischargeDate.setValue(value);
			// Discharge works like admission but adds a high bound, built through
			// pixmanagerObjectFactory.
			encounterEvent.getEffectiveTime().getRest().add(ObjectFactories.pixmanagerObjectFactory.createIVLTSHigh(dischargeDate));
		}
	}

}
