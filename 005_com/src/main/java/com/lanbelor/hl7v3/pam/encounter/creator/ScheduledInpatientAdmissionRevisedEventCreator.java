/*
 * Builds the PRPAMT412001UV02 encounter appointment for a revised scheduled inpatient admission.
 * The constructor creates the appointment and its patient subject, and the overridden methods then
 * fill it in. Here attender, referrer, admitter and location are single elements, not lists: each
 * non-null result is wrapped by the shared object factory and set over the earlier one. Only
 * consultants go onto a list. A null result from any creator leaves the earlier value in place.
 * Unlike the event creators, this class also overrides addEncounterId.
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
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02EncounterAppointment;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Subject;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;

/**
 * The Class ScheduledInpatientAdmissionRevisedEventCreator.
 */
public class ScheduledInpatientAdmissionRevisedEventCreator extends	BasicEncounterEventCreator<PRPAMT412001UV02EncounterAppointment> {

	/**
	 * Instantiates a new scheduled inpatient admission revised event creator.
	 */
	public ScheduledInpatientAdmissionRevisedEventCreator() {
		// Builds the appointment around the patient the base class holds at this point. It also
		// gets classCode ENC and moodCode APT here, and no other method in this class adds them.
		super.encounterEvent = new PRPAMT412001UV02EncounterAppointment();
		PRPAMT412001UV02Subject subject = new PRPAMT412001UV02Subject();
		
		subject.setPatient(patient);
		subject.setTypeCode(ParticipationTargetSubject.SBJ);
				
		encounterEvent.setSubject(subject);
		encounterEvent.getClassCode().add("ENC");
		encounterEvent.getMoodCode().add("APT");		
	}

	@Override
	public void addEncounterId(II id) {
		// A null id is ignored, so an id set earlier survives. Any other id is passed to setId,
		// one id per appointment.
		if(id != null)
			encounterEvent.setId(id);
	}

	@Override
	public void addEncounterAttender(II id, EN name) {
		PRPAMT412001UV02Attender attender = AttenderCreator.createAttender(id, name, PRPAMT412001UV02Attender.class);
				
		// The appointment holds one attender element rather than a list. A non-null attender is
		// therefore wrapped by the object factory and set, and a null one leaves the previous
		// attender.
		if(attender != null)
			encounterEvent.setAttender(ObjectFactories.peconsumerObjectFactory.createPRPAMT412001UV02EncounterAppointmentAttender(attender));        	
	}

	@Override
	public void setEncounterReferrer(II id, EN name) {
		 PRPAMT412001UV02Referrer referrer = ReferrerCreator.createReferrer(id, name, PRPAMT412001UV02Referrer.class);
		 
		// A non-null referrer is wrapped by the object factory before being set, and a null one
		// changes nothing.
		if(referrer != null)
			encounterEvent.setReferrer(ObjectFactories.peconsumerObjectFactory.createPRPAMT412001UV02EncounterAppointmentReferrer(referrer));        	
	}

	@Override
	public void addEncounterConsultant(II id, EN name) {
		// Consultants are the only participants kept as a list here, handed to
		// CommandUtils.addIfNotNull together with the created consultant.
		CommandUtils.addIfNotNull(encounterEvent.getConsultant(), ConsultantCreator.createConsultant(id, name, PRPAMT412001UV02Consultant.class));					 		
	}

	@Override
	public void setEncounterAdmitter(II id, EN name) {
		PRPAMT412001UV02Admitter admitter = AdmitterCreator.createAdmitter(id, name, PRPAMT412001UV02Admitter.class);
     		
		// As with the attender, the admitter is a single wrapped element, and it is set only when
		// AdmitterCreator returns non-null.
		if(admitter != null)
			encounterEvent.setAdmitter(ObjectFactories.peconsumerObjectFactory.createPRPAMT412001UV02EncounterAppointmentAdmitter(admitter));					 			 		
	}

	@Override
	public void setEncounterCode(CD code) {
		// The appointment's code is a CV, so the CD is converted by CodeCreator.createCode before
		// setCode.
		CV cvCode = CodeCreator.createCode(code, CV.class);
		encounterEvent.setCode(cvCode);
	}

	@Override
	public void setEncounterPriorityCode(CE code) {	
		encounterEvent.setPriorityCode(code);
	}

	@Override
	public void addEncounterLocation(CE personLocationType, II locationId, String wing, String room, String bed, String building, String floor) {
		PRPAMT412001UV02Location1 location = LocationCreator.createLocation(personLocationType, locationId, wing, room, bed, building, floor, PRPAMT412001UV02Location1.class);
     
		// A single location element is kept, so each non-null location is wrapped by the object
		// factory and set. A null location keeps the one set before.
		if (location != null)						
				encounterEvent.setLocation(ObjectFactories.peconsumerObjectFactory.createPRPAMT412001UV02EncounterAppointmentLocation(location));					 				
		
	}

		
}
