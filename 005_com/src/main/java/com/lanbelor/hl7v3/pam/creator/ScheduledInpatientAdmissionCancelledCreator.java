/*
 * Builds a PRSC_IN020101UV01 message whose control act subject is an appointment act rather than
 * an encounter event. The constructor sets a time-based message id, requests acknowledgement and
 * links message, control act process, subject1 and the appointment. The public methods then fill
 * in the appointment's single id and effective time, plus the sender, receiver, data enterer and
 * author parts of that tree. The appointment object is shared by reference with the message, so
 * changes made after construction show up in it.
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
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Subject;
import com.lanbelor.hl7v3.ws.common.PRSCIN020101UV01;
import com.lanbelor.hl7v3.ws.common.PRSCIN020101UV01MCAIMT700201UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRSCIN020101UV01MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRSCMT020101UV01ActAppointment;
import com.lanbelor.hl7v3.ws.common.SXCMTS;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

import java.util.Date;

public class ScheduledInpatientAdmissionCancelledCreator extends BasicMessageCreator<PRSCIN020101UV01>
	implements InitiatorMessageCreator<PRSCIN020101UV01> {

	// construct few elements which dont have multiple elements
	PRSCIN020101UV01MCAIMT700201UV01ControlActProcess controlActProcess = new PRSCIN020101UV01MCAIMT700201UV01ControlActProcess();
	/**
	 * subject1 wraps the appointment through setActAppointment, and the event field holds that
	 * same appointment for later edits.
	 */
	PRSCIN020101UV01MCAIMT700201UV01Subject2 subject1 = new PRSCIN020101UV01MCAIMT700201UV01Subject2();
	PRSCMT020101UV01ActAppointment event = new PRSCMT020101UV01ActAppointment();
	PRPAMT412001UV02Subject subject = new PRPAMT412001UV02Subject();
	
	public ScheduledInpatientAdmissionCancelledCreator() throws InvalidFieldException {
		// The default id extension is the current time in milliseconds as text, so a getTime() of
		// 42 gives "42"; setId can overwrite it afterwards.
		setId(String.valueOf(new Date().getTime()));
		setAcceptAckCode(AcknowledgementCondition.AL);
		controlActProcess.setClassCode(ActClassControlAct.CACT);
		controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
        controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRSC_TE020200UV01"));
        		
		// Class ENC with mood APT marks the act as a scheduled encounter rather than one that has
		// taken place.
		event.getClassCode().add("ENC");
		event.getMoodCode().add("APT");		
        subject1.getTypeCode().add("SUBJ");
        // The appointment is linked before the control act process is placed on the message, and
        // both stay shared by reference.
        subject1.setActAppointment(event);
        controlActProcess.getSubject().add(subject1);
        
        message.setControlActProcess(controlActProcess);		                    		
	}
	
	@Override
	public void setId(String value) {
        // Wraps the value in an II with a fixed root and replaces the message id, including the
        // default set by the constructor.
        message.setId(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21998.2.1.10.13", value));
	}
	

	public void addEncounterId(II id) {
		// Sets instead of appending: the appointment holds one id, so a second call replaces the
		// first despite the add prefix.
		event.setId(id);
	}

	/**
	 * Writes the value into the first effective time entry and creates that entry only when the
	 * list is empty. A null value is ignored and keeps any earlier time. The first call grows the
	 * list from 0 to 1 entry, and later calls reuse index 0, so this method never adds a second
	 * entry.
	 */
	public void setEncounterEventDate(String value) {
		if (value!=null) {
			if (event.getEffectiveTime()==null||event.getEffectiveTime().size()==0) {
				event.getEffectiveTime().add(new SXCMTS());
			} 
			event.getEffectiveTime().get(0).setValue(value);			
		}		
	}

	
	@Override
	public void setSender(II id, II organizationId) {
		// Replaces the single sender on each call.
		message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000100UV01Sender.class));		
	}
	
	@Override
	public void addReceiver(II id, II organizationId) {
		// Appends one receiver per call through CommandUtils.addIfNotNull, so receivers collect in
		// the message's list.
		CommandUtils.addIfNotNull(message.getReceiver(), ReceiverCreator.createReceiver(id, organizationId, MCCIMT000100UV01Receiver.class));
	}

	@Override
	public void addDataEnterer(II id, EN name) {
		// Reaches the control act process through the message, which after construction is the
		// same object as the controlActProcess field.
		CommandUtils.addIfNotNull(message.getControlActProcess().getDataEnterer(), DataEntererCreator.createDataEnterer(id, name, MCAIMT700201UV01DataEnterer.class));
	}

	@Override
	public void setAuthorAssignedPersonId(II id) throws InvalidFieldException {
		// Person and device authors both append to the one authorOrPerformer list, so calling both
		// methods gives two entries.
		CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(), AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(id, MCAIMT700201UV01AuthorOrPerformer.class));
	}

	@Override
	public void setAuthorAssignedDeviceId(II id) throws InvalidFieldException {
		CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(), AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(id, MCAIMT700201UV01AuthorOrPerformer.class));
	}

	@Override
	protected Class<PRSCIN020101UV01> getMessageClazz() {
		// Both this class and the string from getMessageType name the PRSC_IN020101UV01
		// interaction.
		return PRSCIN020101UV01.class;
	}

	@Override
	protected String getMessageType() {
		return "PRSC_IN020101UV01";
	}
}
