/*
 * Fills a PRPAMT401001UV02EncounterEvent for a started ambulatory encounter. The constructor
 * attaches the patient subject, and callers then add participants, codes and locations in any
 * order. List-type roles grow per call, while referrer, admitter and code are replaced. Shared
 * fields and the getEncounterEvent accessor come from BasicEncounterEventCreator.
 */
package com.lanbelor.hl7v3.pam.encounter.creator;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.pam.datatype.creator.AdmitterCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.AttenderCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.ConsultantCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.LocationCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.ReferrerCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CV;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02Subject;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;

public class AmbulatoryEncounterStartedEventCreator extends BasicEncounterEventCreator<PRPAMT401001UV02EncounterEvent> {
	
	/**
	 * Creates the event up front since every method dereferences encounterEvent. The subject takes
	 * the inherited patient with type SBJ, and the class code ENC and mood EVN identify an
	 * encounter event.
	 */
	public AmbulatoryEncounterStartedEventCreator() {
		encounterEvent = new PRPAMT401001UV02EncounterEvent();
		PRPAMT401001UV02Subject subject = new PRPAMT401001UV02Subject();
		subject.setPatient(patient);
		subject.setTypeCode(ParticipationTargetSubject.SBJ);
		encounterEvent.setSubject(subject);
		encounterEvent.getClassCode().add("ENC");
		encounterEvent.getMoodCode().add("EVN");
	}

	@Override
	public void addEncounterAttender(II id, EN name) {
		// Builds an attender in this message's attender class and hands it with the event's
		// attender list to CommandUtils.addIfNotNull, one entry per call.
		CommandUtils.addIfNotNull(encounterEvent.getAttender(), AttenderCreator.createAttender(id, name, PRPAMT401001UV02Attender.class));
	}

	@Override
	public void setEncounterReferrer(II id, EN name) {
		// Creates the referrer from id and name as the 401001 referrer class.
		PRPAMT401001UV02Referrer value = ReferrerCreator.createReferrer(id, name, PRPAMT401001UV02Referrer.class);
		// If the result is null the previous referrer is kept. Otherwise it is wrapped by its
		// factory method and becomes the single referrer.
		if (value != null)
			encounterEvent.setReferrer(ObjectFactories.peconsumerObjectFactory.createPRPAMT401001UV02EncounterEventReferrer(value));		
	}

	@Override
	public void addEncounterConsultant(II id, EN name) {
		// Each call adds a consultant to the event's consultant list.
		CommandUtils.addIfNotNull(encounterEvent.getConsultant(), ConsultantCreator.createConsultant(id, name, PRPAMT401001UV02Consultant.class));	}

	@Override
	public void setEncounterAdmitter(II id, EN name) {
		// A null admitter changes nothing. A non-null one is wrapped and replaces any earlier
		// admitter.
		PRPAMT401001UV02Admitter value = AdmitterCreator.createAdmitter(id, name, PRPAMT401001UV02Admitter.class);
		if (value != null) 
			encounterEvent.setAdmitter(ObjectFactories.peconsumerObjectFactory.createPRPAMT401001UV02EncounterEventAdmitter(value));
	}

	@Override
	public void setEncounterCode(CD code) {
		// Converts the CD into the CV type of the code field, replacing the previous code.
		encounterEvent.setCode(CodeCreator.createCode(code, CV.class));
	}

	@Override
	public void setEncounterPriorityCode(CE code) {
		// Null is dropped. Each non-null code is appended, so several calls yield several priority
		// codes.
		if (code != null) {
			encounterEvent.getPriorityCode().add(code);
		}
	}

	@Override
	public void addEncounterLocation(CE personLocationType, II locationId, String wing, String room, String bed, String building, String floor) {
		// Appends one location built from the type, identifier and place parts in this message's
		// Location1 class.
		CommandUtils.addIfNotNull(encounterEvent.getLocation(), LocationCreator.createLocation(personLocationType, locationId, wing, room, bed, building, floor, PRPAMT401001UV02Location1.class));		
	}	
}
