/*
 * Assembles a PRPA_IN201305UV02 patient-discovery query. The constructor builds a control act
 * process that holds a query-by-parameter, which in turn holds a parameter list, and attaches this
 * tree to the message. The three parts are kept in fields, so later add calls change the attached
 * message in place. Name parts all go into one shared name parameter and address parts into one
 * shared address parameter, both created on first use. Every other add call appends its own
 * parameter wrapper with a fixed semantics text.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.AuthorOrPerformerCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.DataEntererCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.ReceiverCreator;
import com.lanbelor.hl7v3.datatype.creators.SenderCreator;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.creators.interfaces.InitiatorMessageCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AcknowledgementCondition;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.AdxpCountry;
import com.lanbelor.hl7v3.ws.common.AdxpPostalCode;
import com.lanbelor.hl7v3.ws.common.AdxpState;
import com.lanbelor.hl7v3.ws.common.AdxpStreetAddressLine;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.CV;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.EnPrefix;
import com.lanbelor.hl7v3.ws.common.EnSuffix;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02QUQIMT021001UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectAdministrativeGender;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectBirthPlaceName;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectBirthTime;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectName;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02OtherIDsScopingOrganization;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02ParameterList;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02PatientAddress;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02PatientStatusCode;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.QUQIMT021001UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.QUQIMT021001UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.ResponseModality;
import com.lanbelor.hl7v3.ws.common.ResponseMode;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

import java.util.Date;

public class CrossGatewayPatientDiscoveryCreator
	extends BasicMessageCreator<PRPAIN201305UV02>
	implements InitiatorMessageCreator<PRPAIN201305UV02> {

	/**
	 * These references point at objects already placed inside message, so changing them changes
	 * the message directly.
	 */
	PRPAIN201305UV02QUQIMT021001UV01ControlActProcess controlActProcess;
	PRPAMT201306UV02QueryByParameter queryByParameter;
	PRPAMT201306UV02ParameterList parameterList;

	public CrossGatewayPatientDiscoveryCreator() {
		// The superclass constructor has already invoked this class's setSender override, which
		// touches only message, before these fields were assigned.
		super();
		controlActProcess = new PRPAIN201305UV02QUQIMT021001UV01ControlActProcess();
		queryByParameter = new PRPAMT201306UV02QueryByParameter();
		parameterList = new PRPAMT201306UV02ParameterList();

		// Message id and query id share one root but each reads the clock on its own call, so
		// their extensions can differ by a millisecond.
		setId(String.valueOf(new Date().getTime()));
		setAcceptAckCode(AcknowledgementCondition.AL);

		controlActProcess.setClassCode(ActClassControlAct.CACT);
		controlActProcess.setMoodCode(XActMoodIntentEvent.EVN);
		controlActProcess.setCode(BasicCreator.createControlActProcessCode("PRPA_TE201305UV02"));
		queryByParameter.setQueryId(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21998.2.1.10.20", String.valueOf(new Date().getTime())));
		queryByParameter.setStatusCode(BasicCreator.createStatusCodeNew());
		setqueryByParameterResponsePriorityCode(ResponseMode.I);
		setqueryByParameterResponseModalityCode(ResponseModality.R);
		queryByParameter.setParameterList(parameterList);

		// The query is attached before any parameters are added. This works only because
		// parameterList is kept by reference and filled later.
		controlActProcess.setQueryByParameter(ObjectFactories.xcpdgatewayObjectFactory.createPRPAIN201305UV02QUQIMT021001UV01ControlActProcessQueryByParameter(queryByParameter));
		// From here on, the inherited control-act setters and addDataEnterer reach this same
		// controlActProcess object.
		message.setControlActProcess(controlActProcess);
	}

	@Override
	public void setId(String value) {
		message.setId(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21998.2.1.10.20", value));
	}

	public void setqueryByParameterResponsePriorityCode(ResponseMode c) {
		// Unlike the inherited code setters, a null argument here clears the code instead of being
		// ignored.
		queryByParameter.setResponsePriorityCode((c != null) ? CodeCreator.createCode(c.value(), CS.class) : null);
	}

	public void setqueryByParameterResponseModalityCode(ResponseModality c) {
		queryByParameter.setResponseModalityCode((c != null) ? CodeCreator.createCode(c.value(), CS.class) : null);
	}

	/**
	 * The int is stored as its decimal string, for example 5 becomes "5". No range check is made,
	 * so zero or negative values pass through.
	 */
	public void setInitialQuantity(int quantity) {
		INT q = new INT();
		q.setValue(String.valueOf(quantity));
		queryByParameter.setInitialQuantity(q);
	}
	
	/**
	 * Replaces the time-based query id set in the constructor; null is stored as given.
	 */
	public void setQueryId(II id) {
		queryByParameter.setQueryId(id);
	}

	/**
	 * Each non-null id gets its own LivingSubjectId parameter, so two calls yield two parameters
	 * with one value each.
	 */
	public void addLivingSubjectId(II id) {
		if (id != null) {
			PRPAMT201306UV02LivingSubjectId parWrapper = new PRPAMT201306UV02LivingSubjectId();
			parWrapper.getValue().add(id);
			ST st = new ST();
			st.setValue("LivingSubject.id");
			parWrapper.setSemanticsText(st);
			parameterList.getLivingSubjectId().add(parWrapper);
		}
	}

	public void addLivingSubjectNameFamily(java.lang.String family) {
		// Only null is rejected; an empty string still adds an empty family part. Parts land in
		// call order, so calling given "A" and then family "B" yields given before family in the
		// one name.
		if (family != null) {
			EN name = getLivingSubjectNameParameter();
			EnFamily familyname = new EnFamily();
			familyname.setValue(family);
			name.getContent().add(ObjectFactories.xcpdgatewayObjectFactory.createENFamily(familyname));
		}
	}

	public void addLivingSubjectNameGiven(java.lang.String given) {
		if (given != null) {
			EN name = getLivingSubjectNameParameter();
			EnGiven givenname = new EnGiven();
			givenname.setValue(given);
			name.getContent().add(ObjectFactories.xcpdgatewayObjectFactory.createENGiven(givenname));
		}
	}

	public void addLivingSubjectNamePrefix(java.lang.String prefix) {
		if (prefix != null) {
			EN name = getLivingSubjectNameParameter();
			EnPrefix prefname = new EnPrefix();
			prefname.setValue(prefix);
			name.getContent().add(ObjectFactories.xcpdgatewayObjectFactory.createENPrefix(prefname));
		}
	}

	public void addLivingSubjectNameSuffix(java.lang.String suffix) {
		if (suffix != null) {
			EN name = getLivingSubjectNameParameter();
			EnSuffix sufname = new EnSuffix();
			sufname.setValue(suffix);
			name.getContent().add(ObjectFactories.xcpdgatewayObjectFactory.createENSuffix(sufname));
		}
	}

	/**
	 * On the first call it creates the single LivingSubjectName parameter holding a PN; later
	 * calls return that same PN, typed as EN, so all name parts share it.
	 */
	private EN getLivingSubjectNameParameter() {
		if (parameterList.getLivingSubjectName().size() == 0) {
			PRPAMT201306UV02LivingSubjectName parWrapper = new PRPAMT201306UV02LivingSubjectName();
			PN name = new PN();
			parWrapper.getValue().add(name);
			ST st = new ST();
			st.setValue("LivingSubject.name");
			parWrapper.setSemanticsText(st);
			parameterList.getLivingSubjectName().add(parWrapper);
		}
		return parameterList.getLivingSubjectName().get(0).getValue().get(0);
	}

	public void addLivingSubjectBirthTime(java.lang.String value) {
		// Null and empty strings are both skipped. The string becomes the IVLTS's own value, and
		// each call adds a separate birth-time parameter.
		if (value != null && value.length() > 0) {
			PRPAMT201306UV02LivingSubjectBirthTime parWrapper = new PRPAMT201306UV02LivingSubjectBirthTime();
			IVLTS ivlts = new IVLTS();
			ivlts.setValue(value);
			parWrapper.getValue().add(ivlts);
			ST st = new ST();
			st.setValue("LivingSubject.birthTime");
			parWrapper.setSemanticsText(st);
			parameterList.getLivingSubjectBirthTime().add(parWrapper);
		}
	}

	public void addLivingSubjectBirthPlaceName(java.lang.String value) {
		if (value != null && value.length() > 0) {
			PRPAMT201306UV02LivingSubjectBirthPlaceName parWrapper = new PRPAMT201306UV02LivingSubjectBirthPlaceName();
			AdxpCity city = new AdxpCity();
			city.setValue(value);
			EN name = new EN();
			// The birth place is carried as an EN whose only content is a city part made by the
			// address factory method.
			name.getContent().add(ObjectFactories.xcpdgatewayObjectFactory.createADCity(city));
			parWrapper.getValue().add(name);
			ST st = new ST();
			st.setValue("LivingSubject.birthPlaceName");
			parWrapper.setSemanticsText(st);
			parameterList.getLivingSubjectBirthPlaceName().add(parWrapper);
		}
	}

	public void addPatientAddressStreetAddress(java.lang.String streetAddress) {
		// As with names, only null is rejected, and all address parts append in call order to the
		// one shared AD.
		if (streetAddress != null) {
			AD add = getPatientAddressParameter();
			AdxpStreetAddressLine data = new AdxpStreetAddressLine();
			data.setValue(streetAddress);
			add.getContent().add(ObjectFactories.xcpdgatewayObjectFactory.createADStreetAddressLine(data));
		}
	}

	public void addPatientAddressCity(java.lang.String city) {
		if (city != null) {
			AD add = getPatientAddressParameter();
			AdxpCity data = new AdxpCity();
			data.setValue(city);
			add.getContent().add(ObjectFactories.xcpdgatewayObjectFactory.createADCity(data));
		}
	}

	public void addPatientAddressState(java.lang.String state) {
		if (state != null) {
			AD add = getPatientAddressParameter();
			AdxpState data = new AdxpState();
			data.setValue(state);
			add.getContent().add(ObjectFactories.xcpdgatewayObjectFactory.createADState(data));
		}
	}

	public void addPatientAddressPostalCode(java.lang.String postalCode) {
		if (postalCode != null) {
			AD add = getPatientAddressParameter();
			AdxpPostalCode data = new AdxpPostalCode();
			data.setValue(postalCode);
			add.getContent().add(ObjectFactories.xcpdgatewayObjectFactory.createADPostalCode(data));
		}
	}

	public void addPatientAddressCountry(java.lang.String country) {
		if (country != null) {
			AD add = getPatientAddressParameter();
			AdxpCountry data = new AdxpCountry();
			data.setValue(country);
			add.getContent().add(ObjectFactories.xcpdgatewayObjectFactory.createADCountry(data));
		}
	}

	/**
	 * The first call creates the single Patient.addr parameter; later calls return the AD inside
	 * it.
	 */
	private AD getPatientAddressParameter() {
		if (parameterList.getPatientAddress().size() == 0) {
			PRPAMT201306UV02PatientAddress parWrapper = new PRPAMT201306UV02PatientAddress();
			AD add = new AD();
			parWrapper.getValue().add(add);
			ST st = new ST();
			st.setValue("Patient.addr");
			parWrapper.setSemanticsText(st);
			parameterList.getPatientAddress().add(parWrapper);
		}
		return parameterList.getPatientAddress().get(0).getValue().get(0);
	}

	public void addLivingSubjectAdministrativeGender(java.lang.String value) {
		if (value != null && value.length() > 0) {
			PRPAMT201306UV02LivingSubjectAdministrativeGender parWrapper = new PRPAMT201306UV02LivingSubjectAdministrativeGender();
			// The string becomes the code of a CE built by CodeCreator, with one parameter per
			// call.
			parWrapper.getValue().add(CodeCreator.createCode(value, CE.class));
			ST st = new ST();
			st.setValue("LivingSubject.administrativeGender");
			parWrapper.setSemanticsText(st);
			parameterList.getLivingSubjectAdministrativeGender().add(parWrapper);
		}
	}

	public void addOtherIDsScopingOrganization(java.lang.String organizationId) {
		if (organizationId != null && organizationId.length() > 0) {
			PRPAMT201306UV02OtherIDsScopingOrganization parWrapper = new PRPAMT201306UV02OtherIDsScopingOrganization();
			// The organization id becomes the identifier's root, and null is passed as the
			// extension.
			parWrapper.getValue().add(IdentifierCreator.createIdentifier(organizationId, null));
			ST st = new ST();
			st.setValue("OtherIDs.scopingOrganization.id");
			parWrapper.setSemanticsText(st);
			parameterList.getOtherIDsScopingOrganization().add(parWrapper);
		}
	}

	public void addPatientStatusCode(CV statusCode) {
		if(statusCode != null){
			PRPAMT201306UV02PatientStatusCode patientStatusCode = new PRPAMT201306UV02PatientStatusCode();
			ST text = new ST();
			text.setValue("Patient.statusCode");
			patientStatusCode.setSemanticsText(text);
			// The caller's CV is stored by reference into a new status-code parameter; null is
			// skipped.
			patientStatusCode.setValue(statusCode);
			parameterList.getPatientStatusCode().add(patientStatusCode);
		}
	}

	@Override
	public void setSender(II id, II organizationId) {
		// Replaces any existing sender. The base constructor calls this with the shared unknown
		// identifier before this class's fields exist.
		message.setSender(SenderCreator.createSender(id, organizationId, MCCIMT000100UV01Sender.class));
	}

	@Override
	public void addReceiver(II id, II organizationId) {
		// Each call hands a newly built receiver to addIfNotNull on the message's receiver list,
		// so receivers accumulate rather than replace one another.
		CommandUtils.addIfNotNull(message.getReceiver(), ReceiverCreator.createReceiver(id, organizationId, MCCIMT000100UV01Receiver.class));
	}
	
	@Override
	public void addDataEnterer(II id, EN name) {
		// Reads the control act process from message, so it relies on the constructor having
		// attached one.
		CommandUtils.addIfNotNull(message.getControlActProcess().getDataEnterer(), DataEntererCreator.createDataEnterer(id, name, QUQIMT021001UV01DataEnterer.class));
	}

	@Override
	public void setAuthorAssignedPersonId(II id) {
		// Despite the set prefix, this appends to the authorOrPerformer list, as does the device
		// variant below; repeated calls add further entries.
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
