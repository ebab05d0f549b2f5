/*
 * Builds a PRPA_IN402006UV02 message that nullifies an inpatient encounter event. Unlike its
 * sibling creators it extends BasicMessageCreator directly and carries a generic status act with
 * class ENC and mood EVN instead of an encounter event. The constructor creates the control act
 * process, the SUBJ subject and that act, attaches a record target from
 * InpatientEncounterEventNullifiedRecordTargetCreator, sets a time-based message id and the
 * acknowledgement code AL, and installs the tree on the message. Patient details go through
 * getPatientCreator, which returns that same record-target creator, while the other methods add
 * sender, receivers, data enterer, authors and act ids.
 */
package com.lanbelor.hl7v3.pam.creator;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.creators.BasicMessageCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.FeedMessageCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.InpatientEncounterEventNullifiedRecordTargetCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AcknowledgementCondition;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.COCTMT050000UV01Patient;
import com.lanbelor.hl7v3.ws.common.COMTMT001103UV01ActGenericStatus;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN402006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402006UV02MCAIMT700201UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN402006UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

import java.util.Date;

public class InpatientEncounterEventNullifiedCreator extends BasicMessageCreator<PRPAIN402006UV02>
implements FeedMessageCreator<PRPAIN402006UV02, COCTMT050000UV01Patient>
{
	/**
	 * Unlike the sibling creators, these fields are private and built in the constructor after
	 * super(), not in field initializers.
	 */
	private PRPAIN402006UV02MCAIMT700201UV01ControlActProcess controlActProcess;
	private PRPAIN402006UV02MCAIMT700201UV01Subject2 subject1;
	private COMTMT001103UV01ActGenericStatus event;

	private InpatientEncounterEventNullifiedRecordTargetCreator eventCreator;

	public InpatientEncounterEventNullifiedCreator()
	{
		super();

		controlActProcess = new PRPAIN402006UV02MCAIMT700201UV01ControlActProcess();
		subject1 = new PRPAIN402006UV02MCAIMT700201UV01Subject2();
		event = new COMTMT001103UV01ActGenericStatus();

		// Must exist before the record target is taken from it below, and is the object later
		// handed out by getPatientCreator.
		eventCreator = new InpatientEncounterEventNullifiedRecordTargetCreator();

		// The id extension is the current time in milliseconds as a decimal string, so 1500 ms
		// gives "1500"; a later setId call overwrites it.
		setId(String.valueOf(new Date().getTime()));
		setAcceptAckCode(AcknowledgementCondition.AL);

		controlActProcess.setClassCode(ActClassControlAct.CACT);
		controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);

		controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE402006UV02"));

		// Attaches the record target the event creator holds at construction time as the act's
		// only record target.
		event.getRecordTarget().add(eventCreator.getRecordTarget());
		event.getClassCode().add("ENC");
		event.getMoodCode().add("EVN");
		
		subject1.getTypeCode().add("SUBJ");
		subject1.setActGenericStatus(event);

		controlActProcess.getSubject().add(subject1);

		message.setControlActProcess(controlActProcess);
	}

	public void setId(String value)
	{
		// Every id uses the same fixed root; only the extension changes with the value passed in.
		message.setId(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21998.2.1.10.13",value));
	}

	public void addActGenericStatusId(II id)
	{
		// A null id is skipped; non-null ids are appended, so repeated calls give the act several
		// ids.
		if(id!=null) event.getId().add(id);
	}
	
	public void setAuthorAssignedPersonId(II id)
	{
		// Person and device authors share the authorOrPerformer list, and unlike the sibling
		// creators these methods declare no checked exception.
		CommandUtils.addIfNotNull(this.controlActProcess.getAuthorOrPerformer(),
				AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(id, MCAIMT700201UV01AuthorOrPerformer.class));
	}

	public void setAuthorAssignedDeviceId(II id)
	{
		CommandUtils.addIfNotNull(this.controlActProcess.getAuthorOrPerformer(),
				AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(id, MCAIMT700201UV01AuthorOrPerformer.class));
	}

	public void addCustodian(II id, String name)
	{
	}

	@Override
	protected Class<PRPAIN402006UV02> getMessageClazz()
	{
		return PRPAIN402006UV02.class;
	}

	@Override
	protected String getMessageType()
	{
		return "PRPA_IN402006UV02";
	}

	@Override
	public void setSender(II id, II organizationId)
	{
		// A setter, so a second call replaces the previous sender.
		this.message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000100UV01Sender.class));
	}

	@Override
	public void addReceiver(II id, II organizationId)
	{
		CommandUtils.addIfNotNull(this.message.getReceiver(),
				ReceiverCreator.createReceiver(id, organizationId, MCCIMT000100UV01Receiver.class));
	}

	@Override
	public void addDataEnterer(II id, EN name)
	{
		// Reads the process back from the message, relying on the constructor having installed
		// controlActProcess.
		CommandUtils.addIfNotNull(this.message.getControlActProcess().getDataEnterer(),
				DataEntererCreator.createDataEnterer(id, name, MCAIMT700201UV01DataEnterer.class));
	}

	@Override
	public PatientCreator<COCTMT050000UV01Patient> getPatientCreator()
	{
		// Returns the creator whose record target was attached in the constructor, not a fresh
		// one.
		return eventCreator;
	}
}
