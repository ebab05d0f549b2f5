/*
 * Builds a PRPA_IN402001UV02 message by putting a fixed control act process into the inherited
 * message object at construction. Callers then fill in the sender, receivers, data enterers and
 * authors through the overridden methods. The encounter event inside the control act's subject
 * comes from the inherited getEncounterEvent(). The three protected overrides give the generic
 * base the message class, the type string and the encounter event creator class that this subclass
 * uses.
 */
package com.lanbelor.hl7v3.pam.creator;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.BasicEncounterEventCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.InpatientEncounterStartedEventCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN402001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402001UV02MCAIMT700201UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN402001UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

public class InpatientEncounterStartedCreator extends BasicEncounterMessageCreator<PRPAIN402001UV02, PRPAMT402001UV02EncounterEvent> {
	
	// construct few elements which dont have multiple elements
	PRPAIN402001UV02MCAIMT700201UV01ControlActProcess controlActProcess = new PRPAIN402001UV02MCAIMT700201UV01ControlActProcess();
	/**
	 * subject1 and controlActProcess are created once per creator and joined to the message in the
	 * constructor, so they stay shared by reference with it. Author entries added through the
	 * field therefore land in the outgoing message.
	 */
	PRPAIN402001UV02MCAIMT700201UV01Subject2 subject1 = new PRPAIN402001UV02MCAIMT700201UV01Subject2();

	/**
	 * Field initializers have run before this body, so both objects already exist here; the
	 * finished control act process is set on the message as the last step.
	 */
	public InpatientEncounterStartedCreator() throws InvalidFieldException {
		controlActProcess.setClassCode(ActClassControlAct.CACT);
		controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
		controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE402001UV02"));
        subject1.getTypeCode().add("SUBJ");
        // Links the event object returned by the inherited getEncounterEvent() into subject1 as
        // its encounter event.
        subject1.setEncounterEvent(getEncounterEvent());
        controlActProcess.getSubject().add(subject1);
        message.setControlActProcess(controlActProcess);
	}

	@Override
	public void setSender(II id, II organizationId) {
		// The sender is a single value, so each call replaces the previous one, while addReceiver
		// appends one entry per call.
		message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000100UV01Sender.class));
	}

	@Override
	public void addReceiver(II id, II organizationId) {
		// Builds a receiver from the two ids and passes it with the message's receiver list to
		// CommandUtils.addIfNotNull, so repeated calls with the same ids produce repeated entries.
		CommandUtils.addIfNotNull(message.getReceiver(), ReceiverCreator.createReceiver(id, organizationId, MCCIMT000100UV01Receiver.class));
	}

	@Override
	public void addDataEnterer(II id, EN name) {
		// Reaches the control act process through the message rather than the field; both point to
		// the object set in the constructor for as long as nothing replaces the message's control
		// act process.
		CommandUtils.addIfNotNull(message.getControlActProcess().getDataEnterer(), DataEntererCreator.createDataEnterer(id, name, MCAIMT700201UV01DataEnterer.class));
	}

	@Override
	public void setAuthorAssignedPersonId(II id) throws InvalidFieldException {
		// Despite the set prefix, this appends to the authorOrPerformer list, and
		// setAuthorAssignedDeviceId appends to that same list, so calling both leaves a person
		// entry and a device entry.
		CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(), AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(id, MCAIMT700201UV01AuthorOrPerformer.class));
	}

	@Override
	public void setAuthorAssignedDeviceId(II id) throws InvalidFieldException {
		CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(), AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(id, MCAIMT700201UV01AuthorOrPerformer.class));		
	}

	@Override
	protected Class<? extends BasicEncounterEventCreator<PRPAMT402001UV02EncounterEvent>> getEncounterEventCreatorClazz() {
		return InpatientEncounterStartedEventCreator.class;
	}

	@Override
	protected Class<PRPAIN402001UV02> getMessageClazz() {
		return PRPAIN402001UV02.class;
	}

	@Override
	protected String getMessageType() {
		return "PRPA_IN402001UV02";
	}

		
}
