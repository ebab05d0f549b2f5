/*
 * Builds a PRPAMT403003UV02EncounterEvent. The constructor creates the event, attaches the
 * inherited patient as an SBJ subject, and sets class code ENC and mood code EVN. Every
 * participant override is implemented. Attenders, consultants, locations and priority codes are
 * appended to lists call by call. Referrer and admitter are single values, wrapped in JAXBElements
 * from the shared object factory and replaced on each call that produces one.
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
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02Subject;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;

public class EmergencyEncounterCompletedEventCreator extends BasicEncounterEventCreator<PRPAMT403003UV02EncounterEvent> {

	/**
	 * this.patient is read after the base constructor has run, so the subject receives whatever
	 * patient reference the base class set.
	 */
	public EmergencyEncounterCompletedEventCreator() {
		this.encounterEvent = new PRPAMT403003UV02EncounterEvent();
		
		PRPAMT403003UV02Subject subject = new PRPAMT403003UV02Subject();
		subject.setPatient(this.patient);
		subject.setTypeCode(ParticipationTargetSubject.SBJ);
		this.encounterEvent.setSubject(subject);
		
		this.encounterEvent.getClassCode().add("ENC");
		this.encounterEvent.getMoodCode().add("EVN");
	}
	
	@Override
	public void addEncounterAttender(II id, EN name) {
		// Add the attender if one was created
		CommandUtils.addIfNotNull(this.encounterEvent.getAttender(),
				AttenderCreator.createAttender(id, name, PRPAMT403003UV02Attender.class));
	}
	
	@Override
	public void setEncounterReferrer(II id, EN name) {
		// Set the encounter referrer if one was created
		PRPAMT403003UV02Referrer referrer = ReferrerCreator.createReferrer(id, name, PRPAMT403003UV02Referrer.class);
		// A null result from the creator leaves any earlier referrer in place rather than clearing
		// it.
		if (referrer != null) {
			// The referrer property holds a JAXBElement, so the plain referrer is wrapped through
			// the consumer object factory before being set.
			this.encounterEvent.setReferrer(ObjectFactories.peconsumerObjectFactory.
					createPRPAMT403003UV02EncounterEventReferrer(referrer));
		}
	}
	
	/**
	 * Consultants accumulate in a list, one more entry for each call whose data yields a
	 * consultant.
	 */
	@Override
	public void addEncounterConsultant(II id, EN name) {
		// Add the consultant if one was created
		CommandUtils.addIfNotNull(this.encounterEvent.getConsultant(), 
				ConsultantCreator.createConsultant(id, name, PRPAMT403003UV02Consultant.class));
	}
	
	@Override
	public void setEncounterAdmitter(II id, EN name) {
		// Set the encounter admitter if one was created
		PRPAMT403003UV02Admitter admitter = AdmitterCreator.createAdmitter(id, name, PRPAMT403003UV02Admitter.class);
		// As with the referrer, a null result keeps the previous admitter, and a non-null one is
		// wrapped in a JAXBElement before it replaces it.
		if (admitter != null) {
			this.encounterEvent.setAdmitter(ObjectFactories.peconsumerObjectFactory.
					createPRPAMT403003UV02EncounterEventAdmitter(admitter));
		}
	}
	
	@Override
	public void setEncounterCode(CD code) {
		this.encounterEvent.setCode(CodeCreator.createCode(code, CV.class));
	}
	
	@Override
	public void setEncounterPriorityCode(CE code) {
		// The caller's CE is stored as given, without conversion. Null is skipped so the list
		// never gains a null entry, and each repeated call adds one more code.
		if (code != null) {
			this.encounterEvent.getPriorityCode().add(code);
		}
	}
	
	@Override
	public void addEncounterLocation(CE personLocationType, II locationId, String wing, String room, String bed, String building, String floor) {
		// Add the location if one was created
		CommandUtils.addIfNotNull(this.encounterEvent.getLocation(),
				LocationCreator.createLocation(personLocationType, locationId, wing, room, bed, building, floor, PRPAMT403003UV02Location1.class));
	}

}
