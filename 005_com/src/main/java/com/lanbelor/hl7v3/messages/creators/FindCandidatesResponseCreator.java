/*
 * Assembles a PDQ find candidates response and is the base of CrossGatewayPatientResponseCreator.
 * The constructor sets the id, the control act process and a query ack whose status is delivered
 * response. Callers then add the echoed query, the found patients, the query ack values and the
 * acknowledgements, and finally fetch the message. addSubject wraps each found patient in its own
 * subject, registration event and custodian, and appends it to the end of the subject list.
 * getMessage(true) runs validate first, and subclasses may make that check stricter.
 */
package com.lanbelor.hl7v3.messages.creators;

import java.util.Date;

import com.lanbelor.hl7v3.datatype.creators.AcknowledgementDtCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.exception.MissingParameterException;
import com.lanbelor.hl7v3.extractor.FindCandidatesResponseExtractor;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT090003UV01AssignedEntity;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Sender;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01Custodian;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01QueryAck;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02MFMIMT700711UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02MFMIMT700711UV01RegistrationEvent;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02MFMIMT700711UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02MFMIMT700711UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;
import com.lanbelor.hl7v3.ws.common.QueryStatusCode;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

/**
 * Builds a PRPA_IN201306UV02 patient demographics query response (PDQ find candidates response):
 * the query acknowledgement, the echoed query and one subject per patient found.
 */
public class FindCandidatesResponseCreator extends BasicResponderMessageCreator<PRPAIN201306UV02> {

	/**
	 * Initialized after the parent constructor but before the constructor body below. Subclasses
	 * use it to add reasons, query elements and custodian codes.
	 */
	PRPAIN201306UV02MFMIMT700711UV01ControlActProcess controlActProcess = new PRPAIN201306UV02MFMIMT700711UV01ControlActProcess();

	public FindCandidatesResponseCreator() {
		super();
		// setId is overridable and runs before the subclass's own fields are initialized; the
		// override picks the id root.
		this.setId(String.valueOf(new Date().getTime()));
		controlActProcess.setClassCode(ActClassControlAct.CACT);
		controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
		controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE201306UV02"));
		MFMIMT700711UV01QueryAck queryAck = new MFMIMT700711UV01QueryAck();
		// The status is fixed here. setQueryAck only adds the query id, the response code and the
		// counts.
		queryAck.setStatusCode(CodeCreator.createCode(QueryStatusCode.DELIVERED_RESPONSE.value(), CS.class));
		controlActProcess.setQueryAck(queryAck);
		message.setControlActProcess(controlActProcess);
	}

	/**
	 * With validate, a response without its query or acknowledgement throws.
	 */
	public PRPAIN201306UV02 getMessage(boolean validate) throws MissingParameterException {
		// With false, the message is returned as it is, even if incomplete.
		if (validate) {
			validate();
		}
		return message;
	}

	@Override
	public void setId(String value) {
		// PDQ response root; the XCPD subclass replaces it.
		message.setId(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21998.2.1.10.14", value));
	}

	protected void validate() throws MissingParameterException {
		// Each exception message is the path of the missing part.
		if (FindCandidatesResponseExtractor.extractQueryByParameter(message) == null) {
			throw new MissingParameterException("response.controlActProcess.queryByParameter");
		}
		if (message.getAcknowledgement() == null || message.getAcknowledgement().size() == 0) {
			throw new MissingParameterException("response.acknowledgement");
		}
	}

	public void setqueryByParameter(PRPAMT201306UV02QueryByParameter queryByParameter) {
		// Null clears the echoed query; any other value is wrapped by the PDQ supplier object
		// factory.
		controlActProcess.setQueryByParameter(queryByParameter == null ? null : ObjectFactories.pdqsupplierObjectFactory
				.createPRPAIN201306UV02MFMIMT700711UV01ControlActProcessQueryByParameter(queryByParameter));
	}

	/**
	 * Adds a found patient; its custodian is the assigning authority of its first id.
	 */
	public void addPatient(PRPAMT201310UV02Patient patient) {
		// The null check comes first, so a null patient never reaches getId. A patient with no ids
		// gets a custodian id whose root is null. For example, if the first id has root 1.2.3, the
		// custodian root is 1.2.3.
		addSubject(patient, patient != null && patient.getId().size() > 0 ? patient.getId().get(0).getRoot() : null);
	}

	/**
	 * Adds a found patient as one more subject; its custodian gets the given root.
	 */
	protected void addSubject(PRPAMT201310UV02Patient patient, String custodianRoot) {
		// A null patient adds nothing, so a subject is appended only for a non-null patient.
		if (patient != null) {
			PRPAIN201306UV02MFMIMT700711UV01Subject1 subjectEvent = new PRPAIN201306UV02MFMIMT700711UV01Subject1();
			PRPAIN201306UV02MFMIMT700711UV01RegistrationEvent registrationEvent = new PRPAIN201306UV02MFMIMT700711UV01RegistrationEvent();
			PRPAIN201306UV02MFMIMT700711UV01Subject2 subjectPatient = new PRPAIN201306UV02MFMIMT700711UV01Subject2();
			MFMIMT700711UV01Custodian custodian = new MFMIMT700711UV01Custodian();
			custodian.getTypeCode().add("CST");
			COCTMT090003UV01AssignedEntity assignedEntity = new COCTMT090003UV01AssignedEntity();
			assignedEntity.setClassCode("ASSIGNED");
			II custodianId = new II();
			custodianId.setRoot(custodianRoot);
			assignedEntity.getId().add(custodianId);
			custodian.setAssignedEntity(assignedEntity);
			registrationEvent.setCustodian(custodian);
			subjectEvent.getTypeCode().add("SUBJ");
			registrationEvent.getClassCode().add("REG");
			registrationEvent.getMoodCode().add("EVN");
			registrationEvent.getId().add(BasicCreator.createNullID("NA"));
			registrationEvent.setStatusCode(BasicCreator.createStatusCodeActive());
			subjectPatient.setTypeCode(ParticipationTargetSubject.SBJ);
			// Changes the caller's patient object. PAT is added to its class code list only if
			// missing, so adding the same patient twice does not repeat it.
			if (!patient.getClassCode().contains("PAT")) {
				patient.getClassCode().add("PAT");
			}
			subjectPatient.setPatient(patient);
			registrationEvent.setSubject1(subjectPatient);
			subjectEvent.setRegistrationEvent(registrationEvent);
			// Appended last; the XCPD subclass's addPatient reads the last entry back.
			controlActProcess.getSubject().add(subjectEvent);
		}
	}

	/**
	 * The counts are written as decimal strings, with no check between them. For example, total
	 * 25, current 10 and remaining 15 give the INT values 25, 10 and 15. The XCPD override writes
	 * only the query id and the response code.
	 */
	public void setQueryAck(CS responseCode, II queryAckId, int total, int current, int remaining) {
		controlActProcess.getQueryAck().setQueryId(queryAckId);
		controlActProcess.getQueryAck().setQueryResponseCode(responseCode);
		INT totalint = new INT();
		totalint.setValue(String.valueOf(total));
		controlActProcess.getQueryAck().setResultTotalQuantity(totalint);
		INT currentint = new INT();
		currentint.setValue(String.valueOf(current));
		controlActProcess.getQueryAck().setResultCurrentQuantity(currentint);
		INT remainingint = new INT();
		remainingint.setValue(String.valueOf(remaining));
		controlActProcess.getQueryAck().setResultRemainingQuantity(remainingint);
	}

	@Override
	public void setSender(II id, II organizationId) {
		// Replaces any earlier sender.
		message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000300UV01Sender.class));
	}

	@Override
	public void addReceiver(II id, II organizationId) {
		// Receivers accumulate in the message's list.
		CommandUtils.addIfNotNull(message.getReceiver(), ReceiverCreator.createReceiver(id, organizationId, MCCIMT000300UV01Receiver.class));
	}

	@Override
	public void addAcknowledgement(II targetMessageId, AcknowledgementType typeCode, String acknowledgementMessage,
			AcknowledgementDetailType acknowledgementDetailType, CE detailCode, String location) {
		// Goes into the acknowledgement list, which validate requires to be non-empty.
		CommandUtils.addIfNotNull(message.getAcknowledgement(), AcknowledgementDtCreator.createAcknowledgement(targetMessageId,
				typeCode, acknowledgementMessage, acknowledgementDetailType, detailCode, location,
				MCCIMT000300UV01Acknowledgement.class));
	}

	@Override
	protected Class<PRPAIN201306UV02> getMessageClazz() {
		return PRPAIN201306UV02.class;
	}

	@Override
	protected String getMessageType() {
		return "PRPA_IN201306UV02";
	}
}
