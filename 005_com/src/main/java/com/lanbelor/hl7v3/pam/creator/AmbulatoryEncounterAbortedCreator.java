/*
 * Builds a PRPA_IN401004UV02 message for an aborted ambulatory encounter on top of
 * BasicEncounterMessageCreator. After super(), the constructor creates the control act with class
 * CACT, mood EVN and trigger code PRPA_TE401004UV02. It adds a single SUBJ subject that wraps the
 * object getEncounterEvent returns, then attaches the control act to the message. The public
 * methods then fill in the sender, the receivers, the data enterer and the authors, and the
 * protected hooks name the message, patient and event creator classes for this message type.
 */
package com.lanbelor.hl7v3.pam.creator;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.patient.creators.AbstractPatientCreator;
import com.lanbelor.hl7v3.messages.patient.creators.EncounterPatientCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.AmbulatoryEncounterAbortedEventCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.BasicEncounterEventCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN401004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401004UV02MCAIMT700201UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN401004UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT401004UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

public class AmbulatoryEncounterAbortedCreator extends BasicEncounterMessageCreator<PRPAIN401004UV02,PRPAMT401004UV02EncounterEvent>{
	
	/**
	 * This same instance becomes the message's control act in the constructor. That is why the
	 * author methods, which write to this field, and addDataEnterer, which goes through
	 * message.getControlActProcess(), reach the same object.
	 */
	PRPAIN401004UV02MCAIMT700201UV01ControlActProcess controlActProcess = new PRPAIN401004UV02MCAIMT700201UV01ControlActProcess(); 
	PRPAIN401004UV02MCAIMT700201UV01Subject2 subject1 = new PRPAIN401004UV02MCAIMT700201UV01Subject2();
	
	public AmbulatoryEncounterAbortedCreator() throws InvalidFieldException {
		super();
		
		controlActProcess.setClassCode(ActClassControlAct.CACT);
		controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
		controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE401004UV02"));
		
		subject1.getTypeCode().add("SUBJ");
		subject1.setEncounterEvent(getEncounterEvent());
		
		controlActProcess.getSubject().add(subject1);
		
		message.setControlActProcess(controlActProcess);
	}
	
	@Override
	public void setSender(II id,II organizationId) {
		// Replaces any earlier sender, whereas addReceiver appends, so a message can list several
		// receivers.
		message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000100UV01Sender.class));
		
	}
	@Override
	public void addReceiver(II id,II organizationId) {
		CommandUtils.addIfNotNull(message.getReceiver(), ReceiverCreator.createReceiver(id,organizationId, MCCIMT000100UV01Receiver.class));
	}
	
	@Override
	public void addDataEnterer(II id,EN name) {
		// This depends on the constructor having already set the message's control act, since it
		// is read back from the message rather than from the field.
		CommandUtils.addIfNotNull(message.getControlActProcess().getDataEnterer(), DataEntererCreator.createDataEnterer(id,name, MCAIMT700201UV01DataEnterer.class));
	}
	
	@Override
	public void setAuthorAssignedPersonId(II id) throws InvalidFieldException {
		// Despite the set prefix, both author methods append to the authorOrPerformer list.
		// Calling either one twice, or both, leaves several author entries.
		CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(), AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(id, MCAIMT700201UV01AuthorOrPerformer.class));
	}

	@Override
	public void setAuthorAssignedDeviceId(II id) throws InvalidFieldException {
		CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(), AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(id, MCAIMT700201UV01AuthorOrPerformer.class));
	}
	
	protected Class<? extends AbstractPatientCreator<COCTMT050002UV04Patient>> getPatientCreatorClazz() {
		return EncounterPatientCreator.class;
	}

	@Override
	protected Class<PRPAIN401004UV02> getMessageClazz() {
		return PRPAIN401004UV02.class;
	}

	@Override
	protected String getMessageType() {
		// This interaction id matches the message class returned above and shares its number with
		// the trigger event code set in the constructor.
		return "PRPA_IN401004UV02";
	}
	
	@Override
	protected Class<? extends BasicEncounterEventCreator<PRPAMT401004UV02EncounterEvent>> getEncounterEventCreatorClazz(){
		return AmbulatoryEncounterAbortedEventCreator.class;
	}
}
