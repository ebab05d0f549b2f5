/*
 * Assembles a PDQ query message. The constructor sets the message id, the acknowledgement request
 * and the control act process, and puts in the query by parameter held by a
 * FindCandidatesQueryByParameterCreator. Almost all query setters only pass their argument to that
 * query creator, so the query part changes through it and not here. This class itself handles the
 * sender, receivers, data enterers and authors, and the duplicate search period. That period is
 * stored as low and high bounds of the control act's effective time, which is created only when
 * the first bound is added.
 */
package com.lanbelor.hl7v3.messages.creators;

import java.util.Date;
import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.FindCandidatesQueryByParameterCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.creators.interfaces.FindCandidatesQueryCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.InitiatorMessageCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AcknowledgementCondition;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.CV;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.IVXBTS;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02QUQIMT021001UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.QUQIMT021001UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.QUQIMT021001UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.ResponseModality;
import com.lanbelor.hl7v3.ws.common.ResponseMode;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

/**
 * Builds a PRPA_IN201305UV02 patient demographics query (PDQ find candidates); its query by
 * parameter is built by a FindCandidatesQueryByParameterCreator.
 */
public class FindCandidatesCreator
	extends BasicMessageCreator<PRPAIN201305UV02>
	implements InitiatorMessageCreator<PRPAIN201305UV02>, FindCandidatesQueryCreator {

	/**
	 * Root of every message id this creator sets; only the extension varies.
	 */
	private static final String ID_ROOT = "1.3.6.1.4.1.21998.2.1.10.15";

	/**
	 * Built in the constructor and attached to the message there. The data enterer, author and
	 * effective time methods all write into it.
	 */
	PRPAIN201305UV02QUQIMT021001UV01ControlActProcess controlActProcess;
	FindCandidatesQueryByParameterCreator queryCreator;

	public FindCandidatesCreator() {
		super();
		controlActProcess = new PRPAIN201305UV02QUQIMT021001UV01ControlActProcess();
		queryCreator = new FindCandidatesQueryByParameterCreator();

		// The default id extension is the current time in milliseconds as a decimal string. Two
		// creators made in the same millisecond share it unless setId is called later.
		setId(String.valueOf(new Date().getTime()));
		// AL asks the receiver to always send an accept acknowledgement.
		setAcceptAckCode(AcknowledgementCondition.AL);

		controlActProcess.setClassCode(ActClassControlAct.CACT);
		controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
		controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE201305UV02"));
		// Wraps what queryCreator.getQueryByParameter returns at this point; every query setter
		// below goes to queryCreator.
		controlActProcess.setQueryByParameter(ObjectFactories.pdqsupplierObjectFactory
				.createPRPAIN201305UV02QUQIMT021001UV01ControlActProcessQueryByParameter(queryCreator.getQueryByParameter()));
		// Attached last, after the control act process has its class, mood, code and query.
		message.setControlActProcess(controlActProcess);
	}

	@Override
	public void setId(String value) {
		message.setId(IdentifierCreator.createIdentifier(ID_ROOT, value));
	}

	/**
	 * From here on, the query parameters are only forwarded; the query creator decides how each
	 * one is stored.
	 */
	@Override
	public void setResponsePriorityCode(ResponseMode c) {
		queryCreator.setResponsePriorityCode(c);
	}

	@Override
	public void setResponseModalityCode(ResponseModality c) {
		queryCreator.setResponseModalityCode(c);
	}

	@Override
	public void setInitialQuantityCode(String code) {
		queryCreator.setInitialQuantityCode(code);
	}

	@Override
	public void setExecutionAndDeliveryTime(String time) {
		queryCreator.setExecutionAndDeliveryTime(time);
	}

	@Override
	public void setModifyCode(String code) {
		queryCreator.setModifyCode(code);
	}

	/**
	 * A primitive int, so null cannot reach the query creator through this method.
	 */
	@Override
	public void setInitialQuantity(int quantity) {
		queryCreator.setInitialQuantity(quantity);
	}

	@Override
	public void setQueryId(II id) {
		queryCreator.setQueryId(id);
	}

	@Override
	public void setMatchAlgorithm(String matchAlgorithm) {
		queryCreator.setMatchAlgorithm(matchAlgorithm);
	}

	@Override
	public void setMatchWeight(double matchWeight) {
		// This is the primitive overload, so a literal such as 0.8 resolves here. A Double
		// argument, including null, picks the overload below.
		queryCreator.setMatchWeight(matchWeight);
	}

	/**
	 * A null weight removes it from the match criteria.
	 */
	public void setMatchWeight(Double matchWeight) {
		queryCreator.setMatchWeight(matchWeight);
	}

	@Override
	public void setMinimumDegreeMatch(int minimumDegreeMatch) {
		queryCreator.setMinimumDegreeMatch(minimumDegreeMatch);
	}

	/**
	 * These add methods only forward their argument. Whether repeated calls accumulate or replace
	 * earlier values is up to the query creator.
	 */
	@Override
	public void addLivingSubjectId(II id) {
		queryCreator.addLivingSubjectId(id);
	}

	@Override
	public void addAlternativeLivingSubjectId(II id) {
		queryCreator.addAlternativeLivingSubjectId(id);
	}

	@Override
	public void addLivingSubjectNameFamily(String family, boolean allowSynonyms) {
		queryCreator.addLivingSubjectNameFamily(family, allowSynonyms);
	}

	@Override
	public void addLivingSubjectNameGiven(String given, boolean allowSynonyms) {
		queryCreator.addLivingSubjectNameGiven(given, allowSynonyms);
	}

	@Override
	public void addLivingSubjectNamePrefix(String prefix, boolean allowSynonyms) {
		queryCreator.addLivingSubjectNamePrefix(prefix, allowSynonyms);
	}

	@Override
	public void addLivingSubjectNameSuffix(String suffix, boolean allowSynonyms) {
		queryCreator.addLivingSubjectNameSuffix(suffix, allowSynonyms);
	}

	@Override
	public void addLivingSubjectNameUse(String use, boolean allowSynonyms) {
		queryCreator.addLivingSubjectNameUse(use, allowSynonyms);
	}

	@Override
	public void addLivingSubjectName(PN name) {
		queryCreator.addLivingSubjectName(name);
	}

	@Override
	public void addAlternativeLivingSubjectName(PN name) {
		queryCreator.addAlternativeLivingSubjectName(name);
	}

	@Override
	public void addLivingSubjectBirthTime(String birthTime) {
		queryCreator.addLivingSubjectBirthTime(birthTime);
	}

	@Override
	public void addLivingSubjectDeceasedTime(String deceasedTime) {
		queryCreator.addLivingSubjectDeceasedTime(deceasedTime);
	}

	@Override
	public void addLivingSubjectBirthPlaceName(String birthPlace) {
		queryCreator.addLivingSubjectBirthPlaceName(birthPlace);
	}

	@Override
	public void addPatientAddressStreetAddress(String streetAddress) {
		queryCreator.addPatientAddressStreetAddress(streetAddress);
	}

	@Override
	public void addPatientAddressCity(String city) {
		queryCreator.addPatientAddressCity(city);
	}

	@Override
	public void addPatientAddressState(String state) {
		queryCreator.addPatientAddressState(state);
	}

	@Override
	public void addPatientAddressPostalCode(String postalCode) {
		queryCreator.addPatientAddressPostalCode(postalCode);
	}

	@Override
	public void addPatientAddressCountry(String country) {
		queryCreator.addPatientAddressCountry(country);
	}

	@Override
	public void addPatientAddress(AD address) {
		queryCreator.addPatientAddress(address);
	}

	@Override
	public void addAlternativePatientAddress(AD address) {
		queryCreator.addAlternativePatientAddress(address);
	}

	@Override
	public void addLivingSubjectAdministrativeGender(String gender) {
		queryCreator.addLivingSubjectAdministrativeGender(gender);
	}

	@Override
	public void addOtherIDsScopingOrganization(II organization) {
		queryCreator.addOtherIDsScopingOrganization(organization);
	}

	@Override
	public void addPatientTelecom(TEL telecom) {
		queryCreator.addPatientTelecom(telecom);
	}

	@Override
	public void addMothersMaidenName(PN name) {
		queryCreator.addMothersMaidenName(name);
	}

	@Override
	public void addAlternativeMothersMaidenName(PN name) {
		queryCreator.addAlternativeMothersMaidenName(name);
	}

	@Override
	public void addPatientStatusCode(CV statusCode) {
		queryCreator.addPatientStatusCode(statusCode);
	}

	/**
	 * The start of the period in which duplicates are looked for: the low bound of the control
	 * act's effective time.
	 */
	public void addDuplicateStartDate(String date) {
		// A null date adds nothing and leaves the effective time unset.
		if (date != null) {
			IVXBTS low = new IVXBTS();
			low.setValue(date);
			// Each call appends another low element, so an earlier start date is not replaced.
			getEffectiveTime().getRest().add(ObjectFactories.pdqsupplierObjectFactory.createIVLTSLow(low));
		}
	}

	/**
	 * The end of the period in which duplicates are looked for: the high bound of the control
	 * act's effective time.
	 */
	public void addDuplicateEndDate(String date) {
		if (date != null) {
			IVXBTS high = new IVXBTS();
			high.setValue(date);
			// As with the start date, each call appends another high element.
			getEffectiveTime().getRest().add(ObjectFactories.pdqsupplierObjectFactory.createIVLTSHigh(high));
		}
	}

	/**
	 * Created on first use only, so a query without a duplicate period carries no effectiveTime.
	 */
	private IVLTS getEffectiveTime() {
		if (controlActProcess.getEffectiveTime() == null) {
			controlActProcess.setEffectiveTime(new IVLTS());
		}
		return controlActProcess.getEffectiveTime();
	}

	@Override
	public void setSender(II id, II organizationId) {
		// Replaces any earlier sender, built with the MCCIMT000100UV01 sender class used by this
		// request message.
		message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000100UV01Sender.class));
	}

	@Override
	public void addReceiver(II id, II organizationId) {
		// Receivers accumulate: each call goes to the message's receiver list.
		CommandUtils.addIfNotNull(message.getReceiver(), ReceiverCreator.createReceiver(id, organizationId, MCCIMT000100UV01Receiver.class));
	}

	@Override
	public void addDataEnterer(II id, EN name) {
		// Data enterers accumulate in the control act's list in the same way.
		CommandUtils.addIfNotNull(controlActProcess.getDataEnterer(), DataEntererCreator.createDataEnterer(id, name, QUQIMT021001UV01DataEnterer.class));
	}

	@Override
	public void setAuthorAssignedPersonId(II id) {
		// Although the method is named set, it adds to the authorOrPerformer list. Calling both
		// this and setAuthorAssignedDeviceId leaves two entries.
		CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(), AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(id, QUQIMT021001UV01AuthorOrPerformer.class));
	}

	@Override
	public void setAuthorAssignedDeviceId(II id) {
		CommandUtils.addIfNotNull(controlActProcess.getAuthorOrPerformer(), AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(id, QUQIMT021001UV01AuthorOrPerformer.class));
	}

	@Override
	protected Class<PRPAIN201305UV02> getMessageClazz() {
		return PRPAIN201305UV02.class;
	}

	@Override
	protected String getMessageType() {
		return "PRPA_IN201305UV02";
	}
}
