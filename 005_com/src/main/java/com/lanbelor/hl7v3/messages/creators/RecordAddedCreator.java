/*
 * Builds a PRPA_IN201301UV02 message for a newly added patient record, on top of
 * BasicFeedMessageCreator. The constructor links a fixed chain of objects: the message holds the
 * control act process, which holds subject1, then the registration event, then subject, then the
 * patient. The public setters then fill in the parts of that chain that vary. Author, receiver and
 * data-enterer calls hand their result to a list through CommandUtils.addIfNotNull. Custodian and
 * sender calls set a single value, so calling them twice keeps only the last one.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.CustodianCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.patient.creators.AbstractPatientCreator;
import com.lanbelor.hl7v3.messages.patient.creators.RecordAddedPatientCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01Custodian;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02MFMIMT700701UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02MFMIMT700701UV01RegistrationEvent;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02MFMIMT700701UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02MFMIMT700701UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

/**
 * Creates a new PRPA_IN201301UV02 message
 *
 */
public class RecordAddedCreator extends BasicFeedMessageCreator<PRPAIN201301UV02, PRPAMT201301UV02Patient> {

	/**
	 * These four objects are created per instance, after the superclass constructor has run and
	 * before the constructor body links them. The setters below keep editing these same objects
	 * after they are attached to the message.
	 */
	PRPAIN201301UV02MFMIMT700701UV01ControlActProcess controlActProcess = new PRPAIN201301UV02MFMIMT700701UV01ControlActProcess();
	PRPAIN201301UV02MFMIMT700701UV01Subject1 subject1 = new PRPAIN201301UV02MFMIMT700701UV01Subject1();
	PRPAIN201301UV02MFMIMT700701UV01RegistrationEvent event = new PRPAIN201301UV02MFMIMT700701UV01RegistrationEvent();
	PRPAIN201301UV02MFMIMT700701UV01Subject2 subject = new PRPAIN201301UV02MFMIMT700701UV01Subject2();

	/**
	 * Creates de message and add the basic information
	 */
	public RecordAddedCreator() {
		// The control act process is marked as a control act (CACT) in event mood (EVN), and its
		// code is built from PRPA_TE201301UV02.
		this.controlActProcess.setClassCode(ActClassControlAct.CACT);
		this.controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
		this.controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE201301UV02"));

		// Attaches the object returned by the inherited getPatient(). RecordAddedCreatorTest
		// expects that object to be non-null right after construction.
		this.subject.setPatient(this.getPatient());
		this.subject.setTypeCode(ParticipationTargetSubject.SBJ);

		this.event.setSubject1(this.subject);
		// The registration event gets an id from BasicCreator.createNullID("NA") and an active
		// status, then class REG and mood EVN.
		this.event.getId().add(BasicCreator.createNullID("NA"));
		this.event.setStatusCode(BasicCreator.createStatusCodeActive());
		this.event.getClassCode().add("REG");
		this.event.getMoodCode().add("EVN");

		this.subject1.setRegistrationEvent(this.event);
		this.subject1.getTypeCode().add("SUBJ");
		this.subject1.setContextConductionInd(false);

		// Exactly one subject is added here, which is why the tests read getSubject().get(0) to
		// reach the registration event and its custodian.
		this.controlActProcess.getSubject().add(this.subject1);

		// The inherited message field is dereferenced without a check, so it must already exist by
		// the time the constructor body runs.
		this.message.setControlActProcess(this.controlActProcess);
	}

	@Override
	public void setAuthorAssignedPersonId(II id) {
		// The tests expect a null id to add nothing and a non-null id to add one author entry to
		// the control act process.
		CommandUtils.addIfNotNull(this.controlActProcess.getAuthorOrPerformer(), AuthorOrPerformerCreator
				.createAuthorOrPerformerAssignedPerson(id, MFMIMT700701UV01AuthorOrPerformer.class));
	}

	@Override
	public void setAuthorAssignedDeviceId(II id) {
		// Uses the same author list as the person variant, so a person author and a device author
		// can both be present.
		CommandUtils.addIfNotNull(this.controlActProcess.getAuthorOrPerformer(), AuthorOrPerformerCreator
				.createAuthorOrPerformerAssignedDevice(id, MFMIMT700701UV01AuthorOrPerformer.class));
	}

	@Override
	public void addCustodian(II id, String name) {
		// The custodian sits on the registration event, not on the control act process, and each
		// call replaces the previous one. With both arguments null, the tests expect it to stay
		// null.
		this.event.setCustodian(CustodianCreator.createCustodian(id, name, MFMIMT700701UV01Custodian.class));
	}

	@Override
	protected Class<? extends AbstractPatientCreator<PRPAMT201301UV02Patient>> getPatientCreatorClazz() {
		return RecordAddedPatientCreator.class;
	}

	@Override
	protected Class<PRPAIN201301UV02> getMessageClazz() {
		return PRPAIN201301UV02.class;
	}

	@Override
	protected String getMessageType() {
		return "PRPA_IN201301UV02";
	}

	@Override
	public void setSender(II id, II organizationId) {
		// The sender is a single value on the message, so this overwrites any earlier sender.
		this.message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000100UV01Sender.class));
	}

	@Override
	public void addReceiver(II id, II organizationId) {
		// Receivers are added to the message's receiver list, one per call that yields a non-null
		// result.
		CommandUtils.addIfNotNull(this.message.getReceiver(),
				ReceiverCreator.createReceiver(id, organizationId, MCCIMT000100UV01Receiver.class));
	}

	@Override
	public void addDataEnterer(II id, EN name) {
		// Reads the control act process back through the message, which is the same object the
		// constructor set up.
		CommandUtils.addIfNotNull(this.message.getControlActProcess().getDataEnterer(),
				DataEntererCreator.createDataEnterer(id, name, MFMIMT700701UV01DataEnterer.class));
	}
}
