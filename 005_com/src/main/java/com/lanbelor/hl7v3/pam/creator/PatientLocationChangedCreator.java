/*
 * Builds a PRPA_IN302011UV02 message whose control act subject is an encounter event linked to a
 * patient, with ids, a code and two location slots. The constructor gives the message a time-based
 * id, requests acknowledgement and chains message, control act process, subject1, event, subject
 * and patient. Each of these is a field shared by reference with the message, so every later add
 * or set call, in any order, changes the message that will be sent. Sender, receivers, data
 * enterers and authors are filled through the overridden methods.
 */
package com.lanbelor.hl7v3.pam.creator;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.creators.BasicMessageCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.InitiatorMessageCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AcknowledgementCondition;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.COCTMT050001UV01Patient;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN302011UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN302011UV02MCAIMT700201UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN302011UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02Location2;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02Subject;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

import java.util.Date;

public class PatientLocationChangedCreator extends BasicMessageCreator<PRPAIN302011UV02>
	implements InitiatorMessageCreator<PRPAIN302011UV02> {

	/**
	 * The fields hold the live parts of the message tree; once they are linked in the constructor,
	 * no method needs to attach them again.
	 */
	COCTMT050001UV01Patient patient = new COCTMT050001UV01Patient();
	PRPAIN302011UV02MCAIMT700201UV01ControlActProcess controlActProcess = new PRPAIN302011UV02MCAIMT700201UV01ControlActProcess();
	PRPAIN302011UV02MCAIMT700201UV01Subject2 subject1 = new PRPAIN302011UV02MCAIMT700201UV01Subject2();
	PRPAMT302011UV02EncounterEvent event = new PRPAMT302011UV02EncounterEvent();
	PRPAMT302011UV02Subject subject = new PRPAMT302011UV02Subject();

	/**
	 * Field initializers have already created every object, so this body only configures and links
	 * them, ending by placing the control act process on the message.
	 */
	public PatientLocationChangedCreator() throws InvalidFieldException {
		
		// The default id extension is the millisecond clock as a decimal string (for example, a
		// getTime() of 987 gives "987"), and a later setId call replaces it.
		setId(String.valueOf(new Date().getTime()));
		// Requests an accept acknowledgement in all cases, as the HL7 v3 code AL does.
		setAcceptAckCode(AcknowledgementCondition.AL);
        controlActProcess.setClassCode(ActClassControlAct.CACT);
        controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
        controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE302011UV02"));
        
        // Marks the participant with class code PAT; its identifiers come later through
        // addPatientId.
        patient.getClassCode().add("PAT");
                
        subject.setPatient(patient);				
        // The SBJ participation type makes the patient the subject of the encounter.
        subject.setTypeCode(ParticipationTargetSubject.SBJ);
        
        event.setSubject(subject);
        // Class ENC and mood EVN describe an encounter event that has occurred.
        event.getClassCode().add("ENC");
        event.getMoodCode().add("EVN");
        
        // The control act subject wraps the encounter event, and the patient sits under the
        // event's own subject.
        subject1.getTypeCode().add("SUBJ");
        subject1.setEncounterEvent(event);

        controlActProcess.getSubject().add(subject1);
        
        message.setControlActProcess(controlActProcess);		                        
	}
	
	@Override
	public void setId(String value) {
        // Wraps the value in an II with a fixed root and sets it as the message id, overwriting
        // the constructor's default or any earlier call.
        message.setId(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21998.2.1.10.13", value));
	}
	
	public void addPatientId(II id) {
		// Adds to the patient's id list, so several identifiers can be given and duplicates are
		// kept.
		patient.getId().add(id);
	}
	
	public void addEncounterId(II id) {
		// Adds to the encounter event's id list, which keeps every id passed in.
		event.getId().add(id);
	}
	
	public void setEncounterCode(CD code) {
		// The event holds one code, so each call replaces the last.
		event.setCode(code);
	}
	
	public void setLocation1(PRPAMT302011UV02Location1 value) {
		// Location1 and location2 are separate slots on the event, and each setter replaces only
		// its own slot.
		event.setLocation1(value);
	}
	
	public void setLocation2(PRPAMT302011UV02Location2 value) {
		event.setLocation2(value);
	}

	
	@Override
	public void setSender(II id, II organizationId) {
		// One sender per message: each call overwrites the previous one.
		message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000100UV01Sender.class));		
	}
	
	@Override
	public void addReceiver(II id, II organizationId) {
		// Receivers accumulate: each call builds one receiver from the two ids and hands it with
		// the receiver list to CommandUtils.addIfNotNull.
		CommandUtils.addIfNotNull(message.getReceiver(), ReceiverCreator.createReceiver(id, organizationId, MCCIMT000100UV01Receiver.class));
	}

	@Override
	public void addDataEnterer(II id, EN name) {
		// Uses the control act process held by the message, which is the field object joined in
		// the constructor.
		CommandUtils.addIfNotNull(message.getControlActProcess().getDataEnterer(), DataEntererCreator.createDataEnterer(id, name, MCAIMT700201UV01DataEnterer.class));
	}

	@Override
	public void setAuthorAssignedPersonId(II id) throws InvalidFieldException {
		// Appends to the shared authorOrPerformer list that setAuthorAssignedDeviceId also uses,
		// so both calls together give two entries.
		CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(), AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(id, MCAIMT700201UV01AuthorOrPerformer.class));
	}

	@Override
	public void setAuthorAssignedDeviceId(II id) throws InvalidFieldException {
		CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(), AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(id, MCAIMT700201UV01AuthorOrPerformer.class));
	}

	@Override
	protected Class<PRPAIN302011UV02> getMessageClazz() {
		return PRPAIN302011UV02.class;
	}

	@Override
	protected String getMessageType() {
		return "PRPA_IN302011UV02";
	}

}
