/*
 * Builds the PRPAMT402001UV02 encounter event for a cancelled inpatient discharge. Callers fill it
 * in through the overridden setters and adders. The constructor creates the event and its subject
 * first, so every later method writes into that one object, held in the inherited encounterEvent
 * field. Each participant method passes an identifier and a name to a datatype creator. It also
 * passes the concrete target class, which lets one creator build the participant type of this
 * message.
 */
package com.lanbelor.hl7v3.pam.encounter.creator;

import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.pam.datatype.creator.AdmitterCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.AttenderCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.ConsultantCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.LocationCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.ReferrerCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Subject;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;

/**
 * The Class InpatientEncounterDischargeCancelledEventCreator.
 */
public class InpatientEncounterDischargeCancelledEventCreator extends BasicEncounterEventCreator<PRPAMT402001UV02EncounterEvent> {

	/**
	 * The event has to be assigned before anything else, because the subject and both code lists
	 * are attached to it. The subject refers to the inherited patient object as it stands when
	 * this runs. One "ENC" class code and one "EVN" mood code are appended to the event's lists.
	 */
	public InpatientEncounterDischargeCancelledEventCreator() {
		super.encounterEvent = new PRPAMT402001UV02EncounterEvent();
		PRPAMT402001UV02Subject subject = new PRPAMT402001UV02Subject();
		
		subject.setPatient(patient);
		subject.setTypeCode(ParticipationTargetSubject.SBJ);
		
		encounterEvent.setSubject(subject);
		encounterEvent.getClassCode().add("ENC");
		encounterEvent.getMoodCode().add("EVN");
	}

	/**
	 * The attender list belongs to the event, so each call works on the same list, and the created
	 * attender is handed to CommandUtils.addIfNotNull with it.
	 */
	@Override
	public void addEncounterAttender(II id, EN name) {
		CommandUtils.addIfNotNull(encounterEvent.getAttender(),AttenderCreator.createAttender(id, name, PRPAMT402001UV02Attender.class));
	}

	/**
	 * If ReferrerCreator returns null, setReferrer is not called and any referrer set by an
	 * earlier call stays. Otherwise the referrer is wrapped by the shared object factory before it
	 * is set.
	 */
	@Override
	public void setEncounterReferrer(II id, EN name) {
		PRPAMT402001UV02Referrer referrer = ReferrerCreator.createReferrer(id, name, PRPAMT402001UV02Referrer.class);		
        if(referrer != null)
        	encounterEvent.setReferrer(ObjectFactories.peconsumerObjectFactory.createPRPAMT402001UV02EncounterEventReferrer(referrer));        	
	}

	/**
	 * Like the attender, the consultant goes through CommandUtils.addIfNotNull onto the event's
	 * own consultant list.
	 */
	@Override
	public void addEncounterConsultant(II id, EN name) {
		CommandUtils.addIfNotNull(encounterEvent.getConsultant(), ConsultantCreator.createConsultant(id, name, PRPAMT402001UV02Consultant.class));
	}

	/**
	 * Unlike setEncounterReferrer, this passes the created admitter straight to setAdmitter with
	 * no null check.
	 */
	@Override
	public void setEncounterAdmitter(II id, EN name) {
		PRPAMT402001UV02Admitter admitter = AdmitterCreator.createAdmitter(id, name, PRPAMT402001UV02Admitter.class);
        encounterEvent.setAdmitter(admitter);
	}

	/**
	 * The CD is stored as given here. The started-event creator converts it to CV first.
	 */
	@Override
	public void setEncounterCode(CD code) {
		encounterEvent.setCode(code);
	}

	@Override
	public void setEncounterPriorityCode(CE code) {
		encounterEvent.setPriorityCode(code);
	}

	/**
	 * All seven location arguments go to LocationCreator together with the target class. The
	 * result is handed to CommandUtils.addIfNotNull with the event's location list.
	 */
	@Override
	public void addEncounterLocation(CE personLocationType, II locationId,String wing, String room, String bed, String building, String floor) {
		PRPAMT402001UV02Location1 location = LocationCreator.createLocation(personLocationType, locationId, wing, room, bed, building, floor, PRPAMT402001UV02Location1.class);
		
		CommandUtils.addIfNotNull(encounterEvent.getLocation(), location);
	}

}
