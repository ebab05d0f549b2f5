/*
 * Builds the XCPD form of the find candidates response on top of FindCandidatesResponseCreator,
 * reusing its control act process, subject building and query ack. It keeps its own query by
 * parameter object, which the constructor places in the message. Found patients come in through
 * addPatient, which lets the parent append a subject and then sets a code on that last subject's
 * custodian. Issues come in through addRequiredAttribute and addMitigatedResponse, and each call
 * adds a reason of its own. getMessage(true) throws unless the query id, the parameter list and at
 * least one acknowledgement are set.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.exception.MissingParameterException;
import com.lanbelor.hl7v3.extractor.FindCandidatesResponseExtractor;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.ActRelationshipMitigates;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT900001UV01ActOrderRequired;
import com.lanbelor.hl7v3.ws.common.MCAIMT900001UV01DetectedIssueEvent;
import com.lanbelor.hl7v3.ws.common.MCAIMT900001UV01DetectedIssueManagement;
import com.lanbelor.hl7v3.ws.common.MCAIMT900001UV01Requires;
import com.lanbelor.hl7v3.ws.common.MCAIMT900001UV01SourceOf;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01Reason;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02MatchCriterionList;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02ParameterList;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.common.ResponseModality;
import com.lanbelor.hl7v3.ws.common.ResponseMode;
import com.lanbelor.hl7v3.ws.common.XActMoodDefEvn;

/**
 * Builds a PRPA_IN201306UV02 cross gateway patient discovery response (XCPD responding gateway):
 * the found patients with their community, the echoed query and the detected issues (attributes
 * the query needs, mitigated responses).
 */
public class CrossGatewayPatientResponseCreator extends FindCandidatesResponseCreator {

	/**
	 * Created when this class's field initializers run, which is after the parent constructor. The
	 * constructor puts it into the message, so the setqueryByParameter... setters below edit the
	 * message in place. They stop reaching the message once the inherited setqueryByParameter
	 * replaces that element.
	 */
	PRPAMT201306UV02QueryByParameter queryByParameter = new PRPAMT201306UV02QueryByParameter();

	public CrossGatewayPatientResponseCreator() {
		super();
		// The parent constructor has already set the id and the query ack; this sets the query by
		// parameter to the field above.
		controlActProcess.setQueryByParameter(ObjectFactories.xcpdgatewayObjectFactory
				.createPRPAIN201306UV02MFMIMT700711UV01ControlActProcessQueryByParameter(queryByParameter));
	}

	/**
	 * The parent constructor calls setId, and the call dispatches here, so even the default
	 * millisecond id gets this root. This override must not use fields of this class, because they
	 * are still unset during that call.
	 */
	@Override
	public void setId(String value) {
		message.setId(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21998.2.1.10.21", value));
	}

	@Override
	protected void validate() throws MissingParameterException {
		// Stricter than the parent check: the query id and the parameter list must also be
		// present. Each exception message is the path of the missing element.
		if (FindCandidatesResponseExtractor.extractQueryByParameter(message) == null
				|| FindCandidatesResponseExtractor.extractQueryByParameter(message).getQueryId() == null) {
			throw new MissingParameterException("response.controlActProcess.queryByParameter.queryId");
		}
		if (FindCandidatesResponseExtractor.extractQueryByParameter(message).getParameterList() == null) {
			throw new MissingParameterException("response.controlActProcess.queryByParameter.parameterList");
		}
		if (message.getAcknowledgement() == null || message.getAcknowledgement().size() == 0) {
			throw new MissingParameterException("response.acknowledgement");
		}
	}

	/**
	 * Adds a found patient; its custodian is the home community that knows it, marked (IHE XCPD)
	 * as a community that is no health data locator.
	 */
	public void addPatient(PRPAMT201310UV02Patient patient, String homeCommunityId) {
		// A null patient adds no subject, so the guard below keeps the code from landing on an
		// earlier patient's custodian. When a subject is added, it is the last entry of the list.
		addSubject(patient, homeCommunityId);
		if (patient != null) {
			controlActProcess.getSubject().get(controlActProcess.getSubject().size() - 1).getRegistrationEvent()
					.getCustodian().getAssignedEntity()
					.setCode(CodeCreator.createCode("NotHealthDataLocator", "1.3.6.1.4.1.19376.1.2.27.2", CE.class));
		}
	}

	/**
	 * Only the response code and the query id; XCPD responses give no counts.
	 */
	@Override
	public void setQueryAck(CS responseCode, II queryAckId, int total, int current, int remaining) {
		// The count arguments are not written, so the query ack keeps the parent's
		// delivered-response status and gets no quantities from this call.
		controlActProcess.getQueryAck().setQueryId(queryAckId);
		controlActProcess.getQueryAck().setQueryResponseCode(responseCode);
	}

	public void setqueryByParameterQueryId(II id) {
		queryByParameter.setQueryId(id);
	}

	public void setqueryByParameterParameterList(PRPAMT201306UV02ParameterList parameterList) {
		queryByParameter.setParameterList(parameterList);
	}

	public void setqueryByParameterMatchCriterionList(PRPAMT201306UV02MatchCriterionList matchCriterionList) {
		// Null clears the criteria; otherwise the list is wrapped in the element made by the XCPD
		// object factory.
		queryByParameter.setMatchCriterionList(matchCriterionList == null ? null : ObjectFactories.xcpdgatewayObjectFactory
				.createPRPAMT201306UV02QueryByParameterMatchCriterionList(matchCriterionList));
	}

	public void setqueryByParameterResponseModalityCode(ResponseModality c) {
		// The enum's value string becomes the code of a CS, and null clears it; the priority
		// setter below works the same way.
		queryByParameter.setResponseModalityCode((c != null) ? CodeCreator.createCode(c.value(), CS.class) : null);
	}

	public void setqueryByParameterResponsePriorityCode(ResponseMode c) {
		queryByParameter.setResponsePriorityCode((c != null) ? CodeCreator.createCode(c.value(), CS.class) : null);
	}

	/**
	 * A detected issue asking for an attribute the query lacks (e.g. the patient's address).
	 */
	public void addRequiredAttribute(CE code) {
		// A null code adds nothing, not even an empty reason.
		if (code != null) {
			MCAIMT900001UV01ActOrderRequired required = new MCAIMT900001UV01ActOrderRequired();
			required.getClassCode().add("ACT");
			required.getMoodCode().add("RQO");
			required.setCode(code);
			MCAIMT900001UV01Requires requires = new MCAIMT900001UV01Requires();
			requires.getTypeCode().add("TRIG");
			requires.setActOrderRequired(required);
			// detectedIssueEvent has already put its reason into the message, so the requirement
			// reaches the response without being stored here.
			detectedIssueEvent().getTriggerFor().add(requires);
		}
	}

	/**
	 * A detected issue saying how the response was mitigated (e.g. answer not available).
	 */
	public void addMitigatedResponse(CE code) {
		if (code != null) {
			MCAIMT900001UV01DetectedIssueManagement management = new MCAIMT900001UV01DetectedIssueManagement();
			management.getClassCode().add("ACT");
			management.setMoodCode(XActMoodDefEvn.EVN);
			management.setCode(code);
			MCAIMT900001UV01SourceOf sourceOf = new MCAIMT900001UV01SourceOf();
			sourceOf.setTypeCode(ActRelationshipMitigates.MITGT);
			sourceOf.setDetectedIssueManagement(management);
			detectedIssueEvent().getMitigatedBy().add(sourceOf);
		}
	}

	/**
	 * Each issue goes into a reason of its own.
	 */
	private MCAIMT900001UV01DetectedIssueEvent detectedIssueEvent() {
		// Two calls of addRequiredAttribute, for example, yield two reasons, each holding one
		// event with one trigger.
		MCAIMT900001UV01DetectedIssueEvent event = new MCAIMT900001UV01DetectedIssueEvent();
		event.getClassCode().add("ALRT");
		event.getMoodCode().add("EVN");
		event.setCode(CodeCreator.createCode("ActAdministrativeDetectedIssueCode", "2.16.840.1.113883.5.4"));
		MFMIMT700711UV01Reason reason = new MFMIMT700711UV01Reason();
		reason.setTypeCode("RSON");
		reason.setDetectedIssueEvent(event);
		// The reason is added before returning, so the caller only has to fill in the returned
		// event.
		controlActProcess.getReasonOf().add(reason);
		return event;
	}
}
