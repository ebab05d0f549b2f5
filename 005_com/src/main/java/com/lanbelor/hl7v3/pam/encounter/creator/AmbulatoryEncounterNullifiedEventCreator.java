package com.lanbelor.hl7v3.pam.encounter.creator;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CV;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT401005UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT401005UV02Subject;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;

/**
 * The nullified event carries only identifiers, code, times and the coded fields set in the base
 * class. Participants and locations are never added.
 */
public class AmbulatoryEncounterNullifiedEventCreator extends BasicEncounterEventCreator<PRPAMT401005UV02EncounterEvent> {
	/**
	 * Subject and the ENC/EVN codes are set here. The subject links to the inherited patient
	 * object.
	 */
	public AmbulatoryEncounterNullifiedEventCreator() {
		encounterEvent = new PRPAMT401005UV02EncounterEvent();
		PRPAMT401005UV02Subject subject = new PRPAMT401005UV02Subject();
		subject.setPatient(patient);
		subject.setTypeCode(ParticipationTargetSubject.SBJ);
		encounterEvent.setSubject(subject);
		encounterEvent.getClassCode().add("ENC");
		encounterEvent.getMoodCode().add("EVN");		
	}
			
	/**
	 * Attenders, referrer, consultants, admitter, priority code and location do not exist on this
	 * event type. These calls do nothing, so callers need not branch on the event type.
	 */
	@Override
	public void addEncounterAttender(II id, EN name) {
		// no attenders on this type of message
	}

	@Override
	public void setEncounterReferrer(II id, EN name) {
		// no reference on this type of message
	}

	@Override
	public void addEncounterConsultant(II id, EN name) {
		// no reference on this type of message
	}

	@Override
	public void setEncounterAdmitter(II id, EN name) {
		// no reference on this type of message
	}

	@Override
	public void setEncounterCode(CD code) {
		// This event holds its code as a CV, so the CD is converted first.
		encounterEvent.setCode(CodeCreator.createCode(code, CV.class));
	}

	@Override
	public void setEncounterPriorityCode(CE code) {
		// no reference on this type of message
	}

	@Override
	public void addEncounterLocation(CE personLocationType, II locationId, String wing, String room, String bed,
			String building, String floor) {
		// no reference on this type of message
	}
}
