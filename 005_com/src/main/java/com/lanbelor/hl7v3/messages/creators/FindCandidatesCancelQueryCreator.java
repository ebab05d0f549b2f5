/*
 * Builds an HL7 v3 QUQI_IN000003UV01 message that aborts a query, by filling the message object
 * held by BasicMessageCreator. The constructor stamps the message id and sets accept
 * acknowledgement to AL. It then attaches a control act process whose query continuation has
 * status "aborted" and start result 0, plus one empty acknowledgement. Setters afterwards fill in
 * the sender, receivers, authors, data enterers and query id. setQueryId depends on the
 * acknowledgement the constructor added.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.InitiatorMessageCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AcknowledgementCondition;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Sender;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01TargetMessage;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;
import com.lanbelor.hl7v3.ws.common.QUQIMT000001UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.QUQIMT000001UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.QUQIMT000001UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.QUQIMT000001UV01QueryContinuation;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

import java.util.Date;

public class FindCandidatesCancelQueryCreator extends BasicMessageCreator<QUQIIN000003UV01Type> implements InitiatorMessageCreator<QUQIIN000003UV01Type> {

	/**
	 * Shared with the message: the constructor hands this same instance to
	 * message.setControlActProcess, so later edits through this field, such as setQueryId and the
	 * author setters, appear in the built message.
	 */
	QUQIMT000001UV01ControlActProcess controlActProcess = new QUQIMT000001UV01ControlActProcess();

	public FindCandidatesCancelQueryCreator() {

		// The id extension is the current time in milliseconds as a decimal string; calling the
		// overridden setId here places it under the fixed root.
		setId(String.valueOf(new Date().getTime()));

		setAcceptAckCode(AcknowledgementCondition.AL);

		this.controlActProcess.setClassCode(ActClassControlAct.CACT);
		this.controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
		this.controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE000003UV01"));

		QUQIMT000001UV01QueryContinuation queryContinuation = new QUQIMT000001UV01QueryContinuation();

		queryContinuation.setStatusCode(CodeCreator.createCode("aborted", CS.class));

		// A cancel always carries start result number 0, stored as the text "0" because INT takes
		// its value as a string.
		INT startResultNumber = new INT();
		startResultNumber.setValue("0");

		queryContinuation.setStartResultNumber(startResultNumber);

		this.controlActProcess.setQueryContinuation(queryContinuation);

		// Exactly one blank acknowledgement is added here so that setQueryId can fill index 0;
		// without it, get(0) there would throw IndexOutOfBoundsException.
		this.message.getAcknowledgement().add(new MCCIMT000300UV01Acknowledgement());

		this.message.setControlActProcess(controlActProcess);

	}

	@Override
	public void setId(String value) {
		this.message.setId(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21998.2.1.10.15", value));
	}

	/**
	 * Writes the same II into two places: the query continuation's query id and the
	 * acknowledgement's target message id. It also sets that acknowledgement's type code to AA. A
	 * null value is stored as it is, leaving both ids null, while the target message and type code
	 * are still created.
	 */
	public void setQueryId(II value) {
		this.controlActProcess.getQueryContinuation().setQueryId(value);

		MCCIMT000300UV01TargetMessage targetMessage = new MCCIMT000300UV01TargetMessage();
		targetMessage.setId(value);

		this.message.getAcknowledgement().get(0).setTargetMessage(targetMessage);
		this.message.getAcknowledgement().get(0).setTypeCode(CodeCreator.createCode(AcknowledgementType.AA.value(), CS.class));
	}

	@Override
	public void setSender(II id, II organizationId) {
		this.message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000300UV01Sender.class));
	}

	@Override
	public void addReceiver(II id, II organizationId) {
		// Unlike setSender, which replaces the single sender, this passes the message's receiver
		// list and the new receiver to CommandUtils.addIfNotNull.
		CommandUtils.addIfNotNull(this.message.getReceiver(), ReceiverCreator.createReceiver(id, organizationId, MCCIMT000300UV01Receiver.class));
	}

	@Override
	public void addDataEnterer(II id, EN name) {
		// Reaches the control act process through the message, which is the same object as the
		// controlActProcess field.
		CommandUtils.addIfNotNull(this.message.getControlActProcess().getDataEnterer(), DataEntererCreator.createDataEnterer(id, name, QUQIMT000001UV01DataEnterer.class));
	}

	@Override
	public void setAuthorAssignedPersonId(II id) {
		// Despite the set prefix, this passes the authorOrPerformer list to addIfNotNull; the
		// person and device author setters use that same list.
		CommandUtils.addIfNotNull(this.controlActProcess.getAuthorOrPerformer(), AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(id, QUQIMT000001UV01AuthorOrPerformer.class));
	}

	@Override
	public void setAuthorAssignedDeviceId(II id) {
		CommandUtils.addIfNotNull(this.controlActProcess.getAuthorOrPerformer(), AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(id, QUQIMT000001UV01AuthorOrPerformer.class));
	}

	@Override
	protected Class<QUQIIN000003UV01Type> getMessageClazz() {
		return QUQIIN000003UV01Type.class;
	}

	/**
	 * The interaction id reported to the base class. The continue creator returns the same string
	 * and message class, so the two messages differ only in content.
	 */
	@Override
	protected String getMessageType() {
		return "QUQI_IN000003UV01";
	}

}
