/*
 * Builds an inpatient encounter discharge cancelled message of type PRPA_IN402007UV02 by supplying
 * the message-specific parts to BasicEncounterMessageCreator. Its encounter payload is typed
 * PRPAMT402001UV02EncounterEvent, so the payload number differs from the message number 402007.
 * The constructor assembles a control act process with one SUBJ subject around the event from
 * getEncounterEvent() and installs it on the inherited message. The public methods then add
 * sender, receivers, data enterer and authors to that tree, and the protected overrides name the
 * event creator class, the message class and the type string.
 */
package com.lanbelor.hl7v3.pam.creator;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.BasicEncounterEventCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.InpatientEncounterDischargeCancelledEventCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN402007UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402007UV02MCAIMT700201UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN402007UV02MCAIMT700201UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

public class InpatientEncounterDischargeCancelledCreator extends BasicEncounterMessageCreator<PRPAIN402007UV02, PRPAMT402001UV02EncounterEvent>
{
	/**
	 * Field initializers run only once super() has returned, so the base constructor cannot reach
	 * these objects.
	 */
	PRPAIN402007UV02MCAIMT700201UV01ControlActProcess controlActProcess = new PRPAIN402007UV02MCAIMT700201UV01ControlActProcess();
	PRPAIN402007UV02MCAIMT700201UV01Subject2 subject1 = new PRPAIN402007UV02MCAIMT700201UV01Subject2();

	public InpatientEncounterDischargeCancelledCreator() throws InvalidFieldException
	{
		super();

		controlActProcess.setClassCode(ActClassControlAct.CACT);
		controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);

		// The control act code PRPA_TE402007UV02 and the type PRPA_IN402007UV02 from
		// getMessageType carry the same number and must change together.
		controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE402007UV02"));

		subject1.getTypeCode().add("SUBJ");
		// Links the base class's encounter event under the SUBJ subject so event details appear in
		// the message.
		subject1.setEncounterEvent(getEncounterEvent());

		controlActProcess.getSubject().add(subject1);

		message.setControlActProcess(controlActProcess);
	}

	@Override
	public void setSender(II id, II organizationId)
	{
		// Replaces any sender set earlier, because the message holds a single sender.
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
		// Goes through message.getControlActProcess(), so it depends on the constructor having set
		// that process.
		CommandUtils.addIfNotNull(this.message.getControlActProcess().getDataEnterer(),
				DataEntererCreator.createDataEnterer(id, name, MCAIMT700201UV01DataEnterer.class));
	}

	@Override
	public void setAuthorAssignedPersonId(II id) throws InvalidFieldException
	{
		// Both author methods feed one authorOrPerformer list; calling both sends a person factory
		// result and a device factory result to that same list.
		CommandUtils.addIfNotNull(this.controlActProcess.getAuthorOrPerformer(),
				AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(id, MCAIMT700201UV01AuthorOrPerformer.class));
	}

	@Override
	public void setAuthorAssignedDeviceId(II id) throws InvalidFieldException
	{
		CommandUtils.addIfNotNull(this.controlActProcess.getAuthorOrPerformer(),
				AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(id, MCAIMT700201UV01AuthorOrPerformer.class));
	}

	@Override
	protected Class<? extends BasicEncounterEventCreator<PRPAMT402001UV02EncounterEvent>> getEncounterEventCreatorClazz()
	{
		// Pairs this message with the event creator that yields PRPAMT402001UV02EncounterEvent
		// objects.
		return InpatientEncounterDischargeCancelledEventCreator.class;
	}

	@Override
	protected Class<PRPAIN402007UV02> getMessageClazz()
	{
		return PRPAIN402007UV02.class;
	}

	@Override
	protected String getMessageType()
	{
		return "PRPA_IN402007UV02";
	}
}
