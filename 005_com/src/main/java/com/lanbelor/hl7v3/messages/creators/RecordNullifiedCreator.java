/*
 * Builds a PRPA_IN201303UV02 message by wiring a fixed tree in the constructor: a control act
 * process holds one subject, whose registration event holds a subject carrying the patient from
 * getPatient(). The four fields keep references into that tree, so later calls change the message
 * in place rather than rebuilding it. Author entries and data enterers go on the control act
 * process, the custodian goes on the registration event, and the sender and receivers go on the
 * message itself.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.CustodianCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.patient.creators.AbstractPatientCreator;
import com.lanbelor.hl7v3.messages.patient.creators.RecordNullifiedPatientCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01Custodian;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02MFMIMT700701UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02MFMIMT700701UV01RegistrationEvent;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02MFMIMT700701UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02MFMIMT700701UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT201305UV02Patient;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

public class RecordNullifiedCreator extends BasicFeedMessageCreator<PRPAIN201303UV02, PRPAMT201305UV02Patient>{

	/**
	 * These are the nodes of the message tree, kept so the setters can reach them directly instead
	 * of walking down from message each time.
	 */
	PRPAIN201303UV02MFMIMT700701UV01ControlActProcess controlActProcess;
	PRPAIN201303UV02MFMIMT700701UV01Subject1 subject1;
	PRPAIN201303UV02MFMIMT700701UV01RegistrationEvent event;
	PRPAIN201303UV02MFMIMT700701UV01Subject2 subject;
	
	
	/**
	 * Runs after the superclass constructor, so message and the patient from getPatient() must
	 * already exist when this body starts. The tree is linked from the innermost node outward and
	 * ends by attaching it to message.
	 */
	public RecordNullifiedCreator() {
		controlActProcess = new PRPAIN201303UV02MFMIMT700701UV01ControlActProcess();
		subject1 = new PRPAIN201303UV02MFMIMT700701UV01Subject1();
		event = new PRPAIN201303UV02MFMIMT700701UV01RegistrationEvent();
		subject = new PRPAIN201303UV02MFMIMT700701UV01Subject2();
		
		controlActProcess.setClassCode(ActClassControlAct.CACT);
		controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
		// The control act process gets the trigger event code PRPA_TE201303UV02, which the
		// constructor test checks.
		controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE201303UV02"));
		
			subject.setPatient(getPatient());
			subject.setTypeCode(ParticipationTargetSubject.SBJ);
	
		event.setSubject1(subject);	
		// Every message gets the same registration event: one id from createNullID with the code
		// NA, an active status, class REG and mood EVN.
		event.getId().add(BasicCreator.createNullID("NA"));
		event.setStatusCode(BasicCreator.createStatusCodeActive());
		event.getClassCode().add("REG");
		event.getMoodCode().add("EVN");
		
		subject1.setRegistrationEvent(event);
		subject1.getTypeCode().add("SUBJ");
		// Marks the subject link as not conducting context, for every message.
		subject1.setContextConductionInd(false);
	
		controlActProcess.getSubject().add(subject1);
		
		// Attached last. Because only references are stored, a custodian set on event or an author
		// added to controlActProcess afterwards still shows up in the message.
		message.setControlActProcess(controlActProcess);
	}

	@Override
	public void setAuthorAssignedPersonId(II value) {
		// Appends to the author list rather than replacing it, so each call with a real id adds
		// one entry. The test shows a null id adds nothing.
		CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer()
								, AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(value, MFMIMT700701UV01AuthorOrPerformer.class));				
	}

	@Override
	public void setAuthorAssignedDeviceId(II value) {
		CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer()
								, AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(value, MFMIMT700701UV01AuthorOrPerformer.class));		
	}

	@Override
	public void addCustodian(II id, String name) {
		// Replaces any earlier custodian, so only the last call counts, unlike the author and
		// receiver methods, which append.
		event.setCustodian(CustodianCreator.createCustodian(id,name,MFMIMT700701UV01Custodian.class));		
	}

	@Override
	protected Class<? extends AbstractPatientCreator<PRPAMT201305UV02Patient>> getPatientCreatorClazz() {
		return RecordNullifiedPatientCreator.class;
	}

	@Override
	protected Class<PRPAIN201303UV02> getMessageClazz() {
		return PRPAIN201303UV02.class;
	}

	@Override
	protected String getMessageType() {
		return "PRPA_IN201303UV02";
	}

	@Override
	public void setSender(II id, II organizationId) {
		// The sender is set, so a second call overwrites the first, while receivers below are
		// appended.
		message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000100UV01Sender.class));		
	}
	
	@Override
	public void addReceiver(II id, II organizationId) {
		CommandUtils.addIfNotNull(message.getReceiver()
								, ReceiverCreator.createReceiver(id, organizationId, MCCIMT000100UV01Receiver.class));
	}

	@Override
	public void addDataEnterer(II id, EN name) {
		// Reaches the data enterer list through message, which holds the same control act process
		// object as the controlActProcess field after construction.
		CommandUtils.addIfNotNull(message.getControlActProcess().getDataEnterer()
								, DataEntererCreator.createDataEnterer(id, name, MFMIMT700701UV01DataEnterer.class));
	}

}
