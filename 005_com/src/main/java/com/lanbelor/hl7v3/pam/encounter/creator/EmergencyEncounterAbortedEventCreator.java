/*
 * Builds a PRPAMT403004UV02EncounterEvent. The constructor creates the event, attaches the
 * inherited patient as an SBJ subject, and sets class code ENC and mood code EVN. Callers then
 * fill in the attender, code and location through the overrides. The referrer, consultant,
 * admitter and priority setters do nothing here, so values passed to them never reach the event.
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
import com.lanbelor.hl7v3.ws.common.PRPAMT403004UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT403004UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT403004UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT403004UV02Subject;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;

public class EmergencyEncounterAbortedEventCreator extends BasicEncounterEventCreator<PRPAMT403004UV02EncounterEvent> {

	/**
	 * Runs after the base constructor, so this.patient already holds whatever value the base class
	 * gave it by then.
	 */
	public EmergencyEncounterAbortedEventCreator () {
		this.encounterEvent = new PRPAMT403004UV02EncounterEvent();
		
		PRPAMT403004UV02Subject subject = new PRPAMT403004UV02Subject();
		subject.setPatient(this.patient);
		subject.setTypeCode(ParticipationTargetSubject.SBJ);
		this.encounterEvent.setSubject(subject);
		
		// Class and mood codes are lists; the constructor adds exactly one entry to each, once per
		// creator instance.
		this.encounterEvent.getClassCode().add("ENC");
		this.encounterEvent.getMoodCode().add("EVN");
	}
	
	/**
	 * Attenders go into a list, so repeated calls add further entries instead of replacing the
	 * first.
	 */
	@Override
	public void addEncounterAttender(II id, EN name) {
		// Add the attender if one was created
		CommandUtils.addIfNotNull(this.encounterEvent.getAttender(),
				AttenderCreator.createAttender(id, name, PRPAMT403004UV02Attender.class));
	}
	
	@Override
	public void setEncounterReferrer(II id, EN name) {
		// Not supported by this encounter type
	}
	
	@Override
	public void addEncounterConsultant(II id, EN name) {
		// Not supported by this encounter type
	}
	
	@Override
	public void setEncounterAdmitter(II id, EN name) {
		// Not supported by this encounter type
	}
	
	@Override
	public void setEncounterCode(CD code) {
		// The incoming CD is passed through CodeCreator to obtain a CV before it is stored,
		// replacing any earlier code.
		this.encounterEvent.setCode(CodeCreator.createCode(code, CV.class));
	}	
	
	@Override
	public void setEncounterPriorityCode(CE code) {
		// Not supported by this encounter type
	}
	
	@Override
	public void addEncounterLocation(CE personLocationType, II locationId, String wing, String room, String bed, String building, String floor) {
		// Add the location if one was created
		CommandUtils.addIfNotNull(this.encounterEvent.getLocation(),
				LocationCreator.createLocation(personLocationType, locationId, wing, room, bed, building, floor, PRPAMT403004UV02Location1.class));
	}

}
