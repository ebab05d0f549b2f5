/*
 * Builds a PRPA_IN401003UV02 message for a completed ambulatory encounter and fits it into
 * BasicEncounterMessageCreator. After super(), the constructor sets up a control act with class
 * CACT, mood EVN and trigger code PRPA_TE401003UV02. It gives the control act one SUBJ subject
 * holding the result of getEncounterEvent and attaches it to the message. The public methods fill
 * in the sender, receivers, data enterer and authors, and the overridden hooks supply the message
 * class, its type code and the event creator class.
 */
package com.lanbelor.hl7v3.pam.creator;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.AmbulatoryEncounterCompletedEventCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.BasicEncounterEventCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN401003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401003UV02MCAIMT700201UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN401003UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT401003UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

public class AmbulatoryEncounterCompletedCreator extends BasicEncounterMessageCreator<PRPAIN401003UV02,PRPAMT401003UV02EncounterEvent>{
	
	
	/**
	 * The control act that the constructor places on the message. The author methods write to this
	 * field directly, and addDataEnterer reaches the same object through the message.
	 */
	PRPAIN401003UV02MCAIMT700201UV01ControlActProcess controlActProcess = new PRPAIN401003UV02MCAIMT700201UV01ControlActProcess(); 
	PRPAIN401003UV02MCAIMT700201UV01Subject2 subject1 = new PRPAIN401003UV02MCAIMT700201UV01Subject2();

	public AmbulatoryEncounterCompletedCreator() throws InvalidFieldException {
		super();
		controlActProcess.setClassCode(ActClassControlAct.CACT);
		controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
		controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE401003UV02"));
		
		subject1.getTypeCode().add("SUBJ");
		subject1.setEncounterEvent(getEncounterEvent());

		controlActProcess.getSubject().add(subject1);
		
		message.setControlActProcess(controlActProcess);
	}
	
	@Override
	public void setSender(II id,II organizationId) {
		// Each call replaces the sender, while each receiver call appends another entry to the
		// receiver list.
		message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000100UV01Sender.class));
		
	}
	@Override
	public void addReceiver(II id,II organizationId) {
		CommandUtils.addIfNotNull(message.getReceiver(), ReceiverCreator.createReceiver(id,organizationId, MCCIMT000100UV01Receiver.class));
	}
	
	@Override
	public void addDataEnterer(II id,EN name) {
		CommandUtils.addIfNotNull(message.getControlActProcess().getDataEnterer(), DataEntererCreator.createDataEnterer(id,name, MCAIMT700201UV01DataEnterer.class));
	}
	
	@Override
	public void setAuthorAssignedPersonId(II id) throws InvalidFieldException {
		// Both author methods append rather than replace, so repeated or combined calls produce
		// several authorOrPerformer entries.
		CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(), AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(id, MCAIMT700201UV01AuthorOrPerformer.class));
	}

	@Override
	public void setAuthorAssignedDeviceId(II id) throws InvalidFieldException {
		CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(), AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(id, MCAIMT700201UV01AuthorOrPerformer.class));
	}


	@Override
	protected Class<? extends BasicEncounterEventCreator<PRPAMT401003UV02EncounterEvent>> getEncounterEventCreatorClazz() {
		return AmbulatoryEncounterCompletedEventCreator.class;
	}

	@Override
	protected Class<PRPAIN401003UV02> getMessageClazz() {
		return PRPAIN401003UV02.class;
	}

	@Override
	protected String getMessageType() {
		// This code pairs with PRPAIN401003UV02 and with the trigger event PRPA_TE401003UV02 used
		// in the constructor.
		return "PRPA_IN401003UV02";
	}
}
