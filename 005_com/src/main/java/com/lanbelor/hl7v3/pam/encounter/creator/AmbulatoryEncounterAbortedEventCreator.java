/*
 * Fills a PRPAMT401004UV02EncounterEvent for an aborted ambulatory encounter, starting from a
 * subject that is set up at construction. Attender, location and encounter code are written into
 * the event. Referrer, consultant, admitter and priority calls are accepted but have no effect, so
 * data passed to them never reaches the message. Identifiers, dates and other common fields are
 * handled by BasicEncounterEventCreator.
 */
package com.lanbelor.hl7v3.pam.encounter.creator;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.AttenderCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.LocationCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CV;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT401004UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT401004UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT401004UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT401004UV02Subject;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;

public class AmbulatoryEncounterAbortedEventCreator extends BasicEncounterEventCreator<PRPAMT401004UV02EncounterEvent> {
	/**
	 * Builds the event before any setter can run, because every inherited and local method writes
	 * into encounterEvent. The subject carries the patient from getPatient() with type code SBJ.
	 * Class code ENC and mood EVN mark the act as an encounter event.
	 */
	public AmbulatoryEncounterAbortedEventCreator() {
		encounterEvent = new PRPAMT401004UV02EncounterEvent();
		PRPAMT401004UV02Subject subject = new PRPAMT401004UV02Subject();
		subject.setPatient(getPatient());
		subject.setTypeCode(ParticipationTargetSubject.SBJ);
		encounterEvent.setSubject(subject);
		encounterEvent.getClassCode().add("ENC");
		encounterEvent.getMoodCode().add("EVN");		
	}
	
	@Override
	public void addEncounterAttender(II id, EN name) {
		// Builds an attender of this message's own attender class and passes it with the event's
		// attender list to CommandUtils.addIfNotNull. Each call targets that list, so several
		// attenders can be recorded.
		CommandUtils.addIfNotNull(encounterEvent.getAttender(), AttenderCreator.createAttender(id, name, PRPAMT401004UV02Attender.class));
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
	public void setEncounterPriorityCode(CE code) {
		// no reference on this type of message
	}

	@Override
	public void setEncounterCode(CD code) {
		// The incoming CD is converted to the CV type this event's code field holds, and each call
		// replaces the previous code.
		encounterEvent.setCode(CodeCreator.createCode(code, CV.class));
	}

	@Override
	public void addEncounterLocation(CE personLocationType, II locationId, String wing, String room, String bed,
			String building, String floor) {
		// The seven location parts are turned into this message's Location1 class and offered to
		// the event's location list, one entry per call.
		CommandUtils.addIfNotNull(encounterEvent.getLocation(), LocationCreator.createLocation(personLocationType, locationId, wing, room, bed, building, floor, PRPAMT401004UV02Location1.class));		
	}
}
