/*
 * Builds a PRPA_IN201309UV02 query message. The constructor fills a control act process, and later
 * calls are routed to one of three places: the message itself, that control act process, or a
 * separate query-by-parameter builder. The constructor hands the builder's query-by-parameter
 * object to the control act process once, so later builder calls change the object the message
 * already holds and nothing has to be attached again. Sender, receiver, data enterer and author
 * entries are built by static helper creators and written onto the message or onto the shared
 * control act process.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.GetIdentifiersQueryByParameterCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.creators.interfaces.GetIdentifiersQueryCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.InitiatorMessageCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AcknowledgementCondition;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02QUQIMT021001UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.QUQIMT021001UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.QUQIMT021001UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.ResponseMode;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

import java.util.Date;

public class GetIdentifiersCreator extends BasicMessageCreator<PRPAIN201309UV02> 
	implements InitiatorMessageCreator<PRPAIN201309UV02>, GetIdentifiersQueryCreator  {

	/**
	 * Same instance the constructor attaches to the message. The author setters write to this
	 * field directly, while addDataEnterer reaches it through the message, so both routes touch
	 * one object.
	 */
	PRPAIN201309UV02QUQIMT021001UV01ControlActProcess controlActProcess;
	/**
	 * Owns the query-by-parameter content. Its object is wrapped into the control act process once
	 * in the constructor, so the forwarding setters below take effect without rebuilding the
	 * message.
	 */
	GetIdentifiersQueryByParameterCreator queryCreator;
	
	public GetIdentifiersCreator() {
		super();
		controlActProcess = new PRPAIN201309UV02QUQIMT021001UV01ControlActProcess();
		queryCreator = new GetIdentifiersQueryByParameterCreator();
		
		// The default id extension is the current time in milliseconds and the root is fixed, so
		// two creators built in the same millisecond produce equal ids unless setId is called
		// again.
		setId(String.valueOf(new Date().getTime()));
		setAcceptAckCode(AcknowledgementCondition.AL);
		
		controlActProcess.setClassCode(ActClassControlAct.CACT);
		controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
		
		controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE201309UV02"));
		// Must run after queryCreator is created, because it reads that builder's object and wraps
		// it through the shared object factory before storing it on the control act process.
		controlActProcess.setQueryByParameter(
				ObjectFactories.pixmanagerObjectFactory.
				createPRPAIN201309UV02QUQIMT021001UV01ControlActProcessQueryByParameter(
						queryCreator.getQueryByParameter()));
		
		// Linked last so the message carries the fully set up control act process. addDataEnterer
		// depends on this link because it reads the control act process back from the message.
		this.message.setControlActProcess(controlActProcess);
	}

	@Override
	protected Class<PRPAIN201309UV02> getMessageClazz() {
		return PRPAIN201309UV02.class;
	}
	
	@Override
	protected String getMessageType() {
		return "PRPA_IN201309UV02";
	}
	
	@Override
	public void setId(String value) {
		this.message.setId(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21998.2.1.10.12",
				value));
	}
	
	@Override
	public void setResponsePriorityCode(ResponseMode priorityCode) {
		this.queryCreator.setResponsePriorityCode(priorityCode);
	}
	
	@Override
	public void setExecutionAndDeliveryTime(java.lang.String value) {
		this.queryCreator.setExecutionAndDeliveryTime(value);
	}
	
	@Override
	public void setModifyCode(java.lang.String value) {
		this.queryCreator.setModifyCode(value);
	}
	
	@Override
	public void addPatientIdentifierToParameterList(II id) {
		this.queryCreator.addPatientIdentifierToParameterList(id);
	}
	
	@Override
	public void addDataSourceToParameterList(II id) {
		this.queryCreator.addDataSourceToParameterList(id);
	}
	
	@Override
	public void setQueryIdentifier(II id) {
		this.queryCreator.setQueryIdentifier(id);
	}
	
	@Override
	public void setSender(II id, II organizationId) {
		// Sets a single sender field, while addReceiver adds to a list, so a later call here
		// overwrites the sender but repeated addReceiver calls accumulate.
		this.message.setSender(SenderCreator.createSender(id, organizationId,
				MCCIMT000100UV01Sender.class));
	}
	
	@Override
	public void addReceiver(II id, II organizationId) {
		CommandUtils.addIfNotNull(this.message.getReceiver(),
				ReceiverCreator.createReceiver(id, organizationId,
				MCCIMT000100UV01Receiver.class));
	}
	
	@Override
	public void addDataEnterer(II id, EN name) {
		// Reaches the control act process through the message rather than through the field; after
		// the constructor both refer to the same object.
		CommandUtils.addIfNotNull(this.message.getControlActProcess().getDataEnterer(), 
				DataEntererCreator.createDataEnterer(id, name, QUQIMT021001UV01DataEnterer.class));
	}
	
	@Override
	public void setAuthorAssignedPersonId(II id) {
		// Despite the set prefix, this method and setAuthorAssignedDeviceId add through
		// addIfNotNull to the author-or-performer list rather than replacing an entry.
		CommandUtils.addIfNotNull(this.controlActProcess.getAuthorOrPerformer(),
				AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(id,
						QUQIMT021001UV01AuthorOrPerformer.class));
	}
	
	@Override
	public void setAuthorAssignedDeviceId(II id) {
		CommandUtils.addIfNotNull(this.controlActProcess.getAuthorOrPerformer(),
				AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(id,
						QUQIMT021001UV01AuthorOrPerformer.class));
	}
}
