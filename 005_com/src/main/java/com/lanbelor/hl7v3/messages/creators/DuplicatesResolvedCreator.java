/*
 * Builds a PRPA_IN201304UV02 message in which a registration event replaces a prior registration.
 * The constructor wires a fixed tree once: control act process, then subject1, then the
 * registration event. The event holds the patient subject and a replacementOf link to an obsolete
 * prior registration, whose role collects the ids passed to addMegeId. The fields keep references
 * to these nodes, so the setters below change the attached tree in place rather than rebuilding
 * it. Any setter can be called after construction, in any order.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.CustodianCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.patient.creators.AbstractPatientCreator;
import com.lanbelor.hl7v3.messages.patient.creators.DuplicatesResolvedPatientCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01Custodian;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01PriorRegisteredRole;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01PriorRegistration;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01ReplacementOf;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01Subject3;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02MFMIMT700701UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02MFMIMT700701UV01RegistrationEvent;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02MFMIMT700701UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02MFMIMT700701UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Patient;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

public class DuplicatesResolvedCreator extends BasicFeedMessageCreator<PRPAIN201304UV02, PRPAMT201303UV02Patient> {
	
	/**
	 * Each node is created per creator instance and linked to the others in the constructor, so
	 * setters edit these same objects and the changes appear in the message.
	 */
	PRPAIN201304UV02MFMIMT700701UV01ControlActProcess controlActProcess = 
			new PRPAIN201304UV02MFMIMT700701UV01ControlActProcess();
	PRPAIN201304UV02MFMIMT700701UV01Subject1 subject1 = new PRPAIN201304UV02MFMIMT700701UV01Subject1();
	PRPAIN201304UV02MFMIMT700701UV01RegistrationEvent event = new PRPAIN201304UV02MFMIMT700701UV01RegistrationEvent();
	MFMIMT700701UV01ReplacementOf replacementof = new MFMIMT700701UV01ReplacementOf();
	MFMIMT700701UV01PriorRegistration priorRegistration = new MFMIMT700701UV01PriorRegistration();
	MFMIMT700701UV01Subject3 subjectReplaced = new MFMIMT700701UV01Subject3();
	PRPAIN201304UV02MFMIMT700701UV01Subject2 subject = new PRPAIN201304UV02MFMIMT700701UV01Subject2();
	
	public DuplicatesResolvedCreator() {
		super();
		controlActProcess.setClassCode(ActClassControlAct.CACT);
		controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
		// The trigger event code here is PRPA_TE201304UV02, while getMessageType reports the
		// interaction id PRPA_IN201304UV02; the two identifiers are kept separate.
		controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE201304UV02"));
		controlActProcess.setEffectiveTime(BasicCreator.createActualTimeIVLTS());
		// The patient returned by getPatient() at construction time is the one attached to the
		// subject.
		subject.setPatient(getPatient());	
		subject.setTypeCode(ParticipationTargetSubject.SBJ);
		// The prior registered role starts with class code PAT and no ids; addMegeId appends to
		// this role's id list.
		MFMIMT700701UV01PriorRegisteredRole priorRegisteredRole = new MFMIMT700701UV01PriorRegisteredRole();
		priorRegisteredRole.getClassCode().add("PAT");
		subjectReplaced.setPriorRegisteredRole(priorRegisteredRole);
		subjectReplaced.setTypeCode(ParticipationTargetSubject.SBJ);
		// The replaced subject is wrapped through the shared object factory instead of being set
		// directly on the prior registration.
		priorRegistration.setSubject1(
				ObjectFactories.pixmanagerObjectFactory.
				createMFMIMT700701UV01PriorRegistrationSubject1(subjectReplaced));
		priorRegistration.getClassCode().add("REG");
		priorRegistration.getMoodCode().add("EVN");
		// The prior registration is marked obsolete, while the new event is set active a few lines
		// below.
		priorRegistration.setStatusCode(BasicCreator.createStatusCodeObsolete());
		replacementof.setPriorRegistration(priorRegistration);
		replacementof.getTypeCode().add("RPLC");
		// The event is given its replacementOf link, its id, its status, its codes and its patient
		// subject before it is placed under subject1.
		event.getReplacementOf().add(replacementof);
		event.getId().add(BasicCreator.createNullID("NA"));
		event.setStatusCode(BasicCreator.createStatusCodeActive());
		event.getClassCode().add("REG");
		event.getMoodCode().add("EVN");	
		event.setSubject1(subject);
		subject1.setRegistrationEvent(event);
		subject1.getTypeCode().add("SUBJ");
		subject1.setContextConductionInd(false);
		// The control act process is attached to the message only after the whole tree beneath it
		// is linked.
		controlActProcess.getSubject().add(subject1);
		message.setControlActProcess(controlActProcess);
	}
	
	/**
	 * Passing true appends a new XPID reason code on every call, so two true calls leave two
	 * entries. Passing false clears every reason code, not only XPID.
	 */
	public void setXPID(boolean xpid) {
		if (xpid) {
			controlActProcess.getReasonCode().add(CodeCreator.createCode("XPID", CE.class));
		} else {
			controlActProcess.getReasonCode().clear();
		}
	}

	/**
	 * Each call appends one more author or performer to the control act process, so person and
	 * device authors accumulate.
	 */
	@Override
	public void setAuthorAssignedPersonId(II authorId) {
		CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(),
				AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(
						authorId, MFMIMT700701UV01AuthorOrPerformer.class));
	}

	@Override
	public void setAuthorAssignedDeviceId(II authorId) {
		CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(),
				AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(
						authorId, MFMIMT700701UV01AuthorOrPerformer.class));
	}

	/**
	 * Although it is named add, this replaces the event's custodian, so only the last call's
	 * custodian remains.
	 */
	@Override
	public void addCustodian(II id, String organizationName) {
		this.event.setCustodian(CustodianCreator.createCustodian(id, organizationName, MFMIMT700701UV01Custodian.class));
	}

	
	/**
	 * A null id is ignored. Otherwise each id is appended to the prior registered role, so
	 * repeated calls list several replaced ids.
	 */
	public void addMegeId(II id) {
		if (id != null) {
			subjectReplaced.getPriorRegisteredRole().getId().add(id);
		}
	}
	
	/**
	 * These three hooks tell the base class which patient creator, message class and message type
	 * string to use for this message.
	 */
	@Override
	protected Class<? extends AbstractPatientCreator<PRPAMT201303UV02Patient>> getPatientCreatorClazz() {
		return DuplicatesResolvedPatientCreator.class;
	}
	
	@Override
	protected Class<PRPAIN201304UV02> getMessageClazz() {
		return PRPAIN201304UV02.class;
	}
	
	@Override
	protected String getMessageType() {
		return "PRPA_IN201304UV02";
	}

	@Override
	public void setSender(II id, II organizationId) {
		message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000100UV01Sender.class));
		
	}

	@Override
	public void addReceiver(II id, II organizationId) {
		CommandUtils.addIfNotNull(message.getReceiver(),
				ReceiverCreator.createReceiver(id, organizationId, MCCIMT000100UV01Receiver.class));
		
	}

	@Override
	public void addDataEnterer(II id, EN names) {
		// The control act process is read back from the message here; it is the same instance the
		// constructor stored in the field.
		CommandUtils.addIfNotNull(message.getControlActProcess().getDataEnterer(),
				DataEntererCreator.createDataEnterer(id, names, MFMIMT700701UV01DataEnterer.class));
	}


	
}
