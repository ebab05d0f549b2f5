/*
 * Builds a QUQI_IN000003UV01 message whose query continuation has status
 * "waitContinuedQueryResponse", by filling the message object held by BasicMessageCreator. The
 * constructor stamps the id, sets accept acknowledgement to AL and attaches the control act
 * process without any counts or query id. Callers then supply the query id, start result number,
 * continuation quantity and optionally a continuation pointer. The pointer is stored in a message
 * attention line rather than in the continuation. Unlike the cancel creator, no acknowledgement is
 * added.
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
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01AttentionLine;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Sender;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;
import com.lanbelor.hl7v3.ws.common.QUQIMT000001UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.QUQIMT000001UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.QUQIMT000001UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.QUQIMT000001UV01QueryContinuation;
import com.lanbelor.hl7v3.ws.common.SC;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

import java.util.Date;

public class FindCandidatesContinueQueryCreator extends BasicMessageCreator<QUQIIN000003UV01Type> implements InitiatorMessageCreator<QUQIIN000003UV01Type> {

	/**
	 * The same instance is handed to message.setControlActProcess, so the setters below that go
	 * through this field change the built message.
	 */
	QUQIMT000001UV01ControlActProcess controlActProcess = new QUQIMT000001UV01ControlActProcess();

	public FindCandidatesContinueQueryCreator() {

		// Milliseconds since the epoch become the id extension; for example, 1234 gives "1234"
		// under the fixed root that setId applies.
		setId(String.valueOf(new Date().getTime()));

		setAcceptAckCode(AcknowledgementCondition.AL);

		this.controlActProcess.setClassCode(ActClassControlAct.CACT);
		this.controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
		this.controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE000003UV01"));

		QUQIMT000001UV01QueryContinuation queryContinuation = new QUQIMT000001UV01QueryContinuation();

		// Only the status is set here; the query id, start result number and quantity stay unset
		// until their setters run.
		queryContinuation.setStatusCode(CodeCreator.createCode("waitContinuedQueryResponse", CS.class));

		this.controlActProcess.setQueryContinuation(queryContinuation);

		this.message.setControlActProcess(controlActProcess);

	}

	@Override
	public void setId(String value) {
		this.message.setId(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21998.2.1.10.15", value));
	}

	/**
	 * Converts the int with String.valueOf, so 5 becomes "5". There is no range check, so 0 or
	 * negative counts pass through unchanged. Each call replaces the previous INT.
	 */
	public void setContinuationQuantity(int value) {
		INT quantity = new INT();
		quantity.setValue(String.valueOf(value));

		this.controlActProcess.getQueryContinuation().setContinuationQuantity(quantity);
	}

	/**
	 * Uses the same conversion as setContinuationQuantity; for example, 20 becomes "20". Unlike
	 * the cancel creator, there is no default of 0.
	 */
	public void setStartResultNumber(int value) {
		INT quantity = new INT();
		quantity.setValue(String.valueOf(value));

		this.controlActProcess.getQueryContinuation().setStartResultNumber(quantity);
	}

	public void setQueryId(II value) {
		this.controlActProcess.getQueryContinuation().setQueryId(value);
	}

	/**
	 * A null pointer changes nothing. Otherwise the method looks for an attention line whose
	 * keyword has code CONTINUATION_POINTER under the given code system and reuses it, so repeated
	 * calls overwrite one value instead of adding lines. If no such line exists, it creates one
	 * with keyword value SEQ_SYNCH and appends it.
	 */
	public void setContinuationPointer(String continuationPointer) {
		if (continuationPointer != null) {
			MCCIMT000300UV01AttentionLine responseAttentionLine = this.message.getAttentionLine().stream().filter(x -> {
				// Null entries in the attention line list are skipped, and a line is reused only
				// when both its code system and its code match.
				return x != null && "1.3.6.1.4.1.21998.2.1.10.14".equals(x.getKeyWordText().getCodeSystem()) && "CONTINUATION_POINTER".equals(x.getKeyWordText().getCode());
			}).findAny().orElse(null);
			if (responseAttentionLine == null) {
				responseAttentionLine = new MCCIMT000300UV01AttentionLine();

				SC sc = new SC();
				sc.setCode("CONTINUATION_POINTER");
				sc.setCodeSystem("1.3.6.1.4.1.21998.2.1.10.14");
				sc.setValue("SEQ_SYNCH");

				responseAttentionLine.setKeyWordText(sc);

				this.message.getAttentionLine().add(responseAttentionLine);
			}

			// The pointer text is wrapped in a fresh ST that replaces any earlier value on the
			// matched line; calling with "a" then "b" leaves one line holding "b".
			ST value = new ST();
			value.setValue(continuationPointer);

			responseAttentionLine.setValue(value);
		}
	}

	@Override
	public void setSender(II id, II organizationId) {
		this.message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000300UV01Sender.class));
	}

	@Override
	public void addReceiver(II id, II organizationId) {
		CommandUtils.addIfNotNull(this.message.getReceiver(), ReceiverCreator.createReceiver(id, organizationId, MCCIMT000300UV01Receiver.class));
	}

	@Override
	public void addDataEnterer(II id, EN name) {
		// Goes through the message to reach the control act process, which is the same object as
		// the controlActProcess field.
		CommandUtils.addIfNotNull(this.message.getControlActProcess().getDataEnterer(), DataEntererCreator.createDataEnterer(id, name, QUQIMT000001UV01DataEnterer.class));
	}

	@Override
	public void setAuthorAssignedPersonId(II id) {
		// The person and device author setters both pass the one authorOrPerformer list to
		// addIfNotNull.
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

	@Override
	protected String getMessageType() {
		return "QUQI_IN000003UV01";
	}

}
