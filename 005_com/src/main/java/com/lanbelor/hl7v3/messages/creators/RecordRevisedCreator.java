/*
 * Builds a PRPA_IN201302UV02 message the same way as RecordNullifiedCreator: the constructor links
 * a control act process, one subject, a registration event and a patient subject, then hangs the
 * result on message, keeping each node in a field for later in-place changes. The patient type
 * here is PRPAMT201302UV02Patient, whose ids carry an update mode. addPatientId forwards to the
 * patient creator held by the superclass instead of touching the message tree.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.CustodianCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.patient.creators.AbstractPatientCreator;
import com.lanbelor.hl7v3.messages.patient.creators.RecordRevisedPatientCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01Custodian;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02MFMIMT700701UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02MFMIMT700701UV01RegistrationEvent;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02MFMIMT700701UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02MFMIMT700701UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientIdUpdateMode;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

public class RecordRevisedCreator extends BasicFeedMessageCreator<PRPAIN201302UV02, PRPAMT201302UV02Patient> {

	/**
	 * These are references into the tree held by message; changing them after construction changes
	 * the message itself.
	 */
	PRPAIN201302UV02MFMIMT700701UV01ControlActProcess controlActProcess;
	PRPAIN201302UV02MFMIMT700701UV01Subject1 subject1;
	PRPAIN201302UV02MFMIMT700701UV01RegistrationEvent event;
	PRPAIN201302UV02MFMIMT700701UV01Subject2 subject;
	
	
	/**
	 * Relies on the superclass constructor having already created message and the patient. The
	 * trigger code set below is PRPA_TE201302UV02 to match this interaction.
	 */
	public RecordRevisedCreator() {
		controlActProcess = new PRPAIN201302UV02MFMIMT700701UV01ControlActProcess();
		subject1 = new PRPAIN201302UV02MFMIMT700701UV01Subject1();
		event = new PRPAIN201302UV02MFMIMT700701UV01RegistrationEvent();
		subject = new PRPAIN201302UV02MFMIMT700701UV01Subject2();
		
		controlActProcess.setClassCode(ActClassControlAct.CACT);
		controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
		controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE201302UV02"));
		
			// The patient goes into the innermost subject, so whatever patient object getPatient()
			// returns now is the one sent; replacing that object later would not reach the
			// message.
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
		subject1.setContextConductionInd(false);
	
		controlActProcess.getSubject().add(subject1);
		
		// Attached last, once the tree below it is complete.
		message.setControlActProcess(controlActProcess);
	}

	

	/**
	 * Casts patientCreator to RecordRevisedPatientCreator, which works only if the superclass
	 * holds an instance of that class; any other creator throws ClassCastException. The test shows
	 * that null id and mode add no id, while a real id with mode A adds one id carrying mode A.
	 */
	public void addPatientId(II value, PRPAMT201302UV02PatientIdUpdateMode mode) {
		((RecordRevisedPatientCreator)super.patientCreator).addPatientId(value, mode);
	}
	
	@Override
	public void setAuthorAssignedPersonId(II value){
		// Appends one author entry for each call with a real id; the author list is never cleared.
		CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer()
								, AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(value, MFMIMT700701UV01AuthorOrPerformer.class));				
	}
	
	@Override
	public void setAuthorAssignedDeviceId(II value){
		CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer()
								, AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(value, MFMIMT700701UV01AuthorOrPerformer.class));		
	}

	@Override
	public void addCustodian(II id, String name) {
		// Overwrites the custodian on the shared registration event; the test shows null id and
		// name leave it null.
		event.setCustodian(CustodianCreator.createCustodian(id,name,MFMIMT700701UV01Custodian.class));		
	}

	@Override
	protected Class<? extends AbstractPatientCreator<PRPAMT201302UV02Patient>> getPatientCreatorClazz() {
		return RecordRevisedPatientCreator.class;
	}

	@Override
	protected Class<PRPAIN201302UV02> getMessageClazz() {
		return PRPAIN201302UV02.class;
	}

	@Override
	protected String getMessageType() {
		return "PRPA_IN201302UV02";
	}

	@Override
	public void setSender(II id, II organizationId) {
		// Set, not appended, so only the last sender survives.
		message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000100UV01Sender.class));		
	}
	
	@Override
	public void addReceiver(II id, II organizationId) {
		// Appends, so repeated calls give several receivers.
		CommandUtils.addIfNotNull(message.getReceiver()
								, ReceiverCreator.createReceiver(id, organizationId, MCCIMT000100UV01Receiver.class));
	}

	@Override
	public void addDataEnterer(II id, EN name) {
		// The same control act process object as the field, reached through message.
		CommandUtils.addIfNotNull(message.getControlActProcess().getDataEnterer()
								, DataEntererCreator.createDataEnterer(id, name, MFMIMT700701UV01DataEnterer.class));
	}
	

}
