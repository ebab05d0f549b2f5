/*
 * Builds a patient feed message by pairing initiator-message construction with patient
 * construction. Every default method here forwards its arguments unchanged to whatever
 * getPatientCreator() returns. An implementor supplies only the message-side methods, addCustodian
 * and getPatientCreator. getPatientCreator() is called again for each forwarded call. It must keep
 * returning the same delegate, or values set through separate calls end up in different patients.
 * A null delegate makes every forwarded call throw NullPointerException.
 */
package com.lanbelor.hl7v3.messages.creators.interfaces;

import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.BL;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.common.TS;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.List;

/**
 * P is the patient type produced by the delegate. Because the interface is itself a
 * PatientCreator<P>, a feed creator can be passed wherever a patient creator is expected.
 */
public interface FeedMessageCreator<T extends Message, P> extends InitiatorMessageCreator<T>, PatientCreator<P> {
	/**
	 * The custodian is not forwarded to the delegate, so each implementor must store it on the
	 * message itself.
	 */
	public void addCustodian(II custodianId, String custodianRoot);

	/**
	 * Supplies the delegate for every default method below. Nothing here caches it, so it is
	 * invoked once per forwarded call.
	 */
	public PatientCreator<P> getPatientCreator();

	@Override
	default public P getPatient() {
		// The patient comes from the delegate, since this interface holds no patient state of its
		// own.
		return getPatientCreator().getPatient();
	}

	@Override
	default public boolean validate() {
		// This default only asks the delegate. Fields set on the message side, such as sender,
		// receivers or custodian, are checked only if an implementor overrides this method.
		return getPatientCreator().validate();
	}

	@Override
	default public void addPatientId(II id) {
		getPatientCreator().addPatientId(id);
	}

	@Override
	default public void addPatientConfidentialityCode(CE value) {
		getPatientCreator().addPatientConfidentialityCode(value);
	}

	@Override
	default public void setPatientLastUpdateTime(String value) {
		getPatientCreator().setPatientLastUpdateTime(value);
	}

	@Override
	default public void setPatientLastUpdateTime(IVLTS value) {
		getPatientCreator().setPatientLastUpdateTime(value);
	}

	@Override
	default public void addPersonName(PN name) {
		getPatientCreator().addPersonName(name);
	}

	@Override
	default public void setPersonBirthTime(TS value) {
		getPatientCreator().setPersonBirthTime(value);
	}

	@Override
	default public void setPersonDeceasedTime(TS value) {
		getPatientCreator().setPersonDeceasedTime(value);
	}

	@Override
	default public void addPersonBirthPlace(AD value) {
		getPatientCreator().addPersonBirthPlace(value);
	}

	@Override
	default public void addPersonAddress(AD address) {
		getPatientCreator().addPersonAddress(address);
	}

	@Override
	default public void setPersonAdministrativeGender(CE code) {
		getPatientCreator().setPersonAdministrativeGender(code);
	}

	@Override
	default public void addPersonTelecom(TEL value) {
		getPatientCreator().addPersonTelecom(value);
	}

	@Override
	default public void setPersonMultipleBirthInd(BL value) {
		getPatientCreator().setPersonMultipleBirthInd(value);
	}

	@Override
	default public void setPersonDeceasedInd(BL value) {
		getPatientCreator().setPersonDeceasedInd(value);
	}

	@Override
	default public void setPersonMultipleBirthOrder(INT value) {
		getPatientCreator().setPersonMultipleBirthOrder(value);
	}

	@Override
	default public void addPersonPersonalRelationshipId(II relationshipId, String relationshipCode) {
		getPatientCreator().addPersonPersonalRelationshipId(relationshipId, relationshipCode);
	}

	@Override
	default public void addPersonPersonalRelationshipName(EN name, String relationshipCode) {
		getPatientCreator().addPersonPersonalRelationshipName(name, relationshipCode);
	}

	@Override
	default public void addPersonEthnicGroup(CE value) {
		getPatientCreator().addPersonEthnicGroup(value);
	}

	@Override
	default public void setPersonEducationLevel(CE value) {
		getPatientCreator().setPersonEducationLevel(value);
	}

	@Override
	default public void setPersonMaritalStatus(CE value) {
		getPatientCreator().setPersonMaritalStatus(value);
	}

	@Override
	default public void addPersonRace(CE code) {
		getPatientCreator().addPersonRace(code);
	}

	@Override
	default public void setPersonReligion(CE code) {
		getPatientCreator().setPersonReligion(code);
	}

	@Override
	default public void setPersonLivingArrangement(CE code) {
		getPatientCreator().setPersonLivingArrangement(code);
	}

	@Override
	default public void addPersonDisabilityCode(CE value) {
		getPatientCreator().addPersonDisabilityCode(value);
	}

	@Override
	default public void setOrganDonorInd(BL value) {
		getPatientCreator().setOrganDonorInd(value);
	}

	@Override
	default public void addPersonLanguage(CE value) {
		getPatientCreator().addPersonLanguage(value);
	}

	@Override
	default public void setPersonDescription(String value, String type) {
		getPatientCreator().setPersonDescription(value, type);
	}

	@Override
	default public void addPersonCitizenship(CD code) {
		getPatientCreator().addPersonCitizenship(code);
	}

	@Override
	default public void addPersonMembership(CE code, String classCode) {
		getPatientCreator().addPersonMembership(code, classCode);
	}

	@Override
	default public void setPatientVIPCode(CE code) {
		getPatientCreator().setPatientVIPCode(code);
	}

	@Override
	default public void addPersonOtherIDs(II id, II organizationId, ON organizationName, AD organizationAddress) {
		getPatientCreator().addPersonOtherIDs(id, organizationId, organizationName, organizationAddress);
	}

	@Override
	default public void addProviderOrganization(II id, String name, String telecom) {
		getPatientCreator().addProviderOrganization(id, name, telecom);
	}

	/**
	 * The arguments are forwarded in their declared order. Several neighbouring parameters share a
	 * type: policyId, payorId, groupId and sponsorId are all List<II>, payorName and sponsorName
	 * are List<ON>, and four are plain Strings. A swapped position would still compile, so keep
	 * this call in step with the signature when parameters change.
	 */
	@Override
	default public void addCoveredParty(Integer priorityNumber, List<II> policyId, CD planType, CD functionCode,
			List<II> payorId, List<ON> payorName, List<AD> payorAddress, List<TEL> payorTelecom,
			List<EN> payorContactName, List<II> groupId, String groupName, String planEffectiveDate,
			String planExpirationDate, List<PN> policyHolderName, List<AD> policyHolderAddress,
			String policyHolderBirthTime, CD policyHolderRelationshipCode, List<II> sponsorId, List<ON> sponsorName) {
		getPatientCreator().addCoveredParty(priorityNumber, policyId, planType, functionCode, payorId, payorName,
				payorAddress, payorTelecom, payorContactName, groupId, groupName, planEffectiveDate,
				planExpirationDate, policyHolderName, policyHolderAddress, policyHolderBirthTime,
				policyHolderRelationshipCode, sponsorId, sponsorName);
	}

	/**
	 * Same ordering rule as addCoveredParty. Here startDate, endDate and contactPersonBirthTime
	 * are Strings, and organizationId, organizationContactPartyId and contactPersonId are all
	 * List<II>.
	 */
	@Override
	default public void addContactParty(String startDate, String endDate, CE code, List<AD> address,
			List<TEL> telecom, List<ON> organizationName, List<II> organizationId, CE organizationCode,
			List<II> organizationContactPartyId, List<AD> organizationContactPartyAddress,
			List<TEL> organizationContactPartyTelecom, List<PN> organizationContactPersonName, List<II> contactPersonId,
			List<PN> contactPersonName, CE contactPersonGender, String contactPersonBirthTime,
			List<AD> contactPersonAddress, List<TEL> contactPersonTelecom, CE contactPersonLanguage) {
		getPatientCreator().addContactParty(startDate, endDate, code, address, telecom, organizationName,
				organizationId, organizationCode, organizationContactPartyId, organizationContactPartyAddress,
				organizationContactPartyTelecom, organizationContactPersonName, contactPersonId, contactPersonName,
				contactPersonGender, contactPersonBirthTime, contactPersonAddress, contactPersonTelecom,
				contactPersonLanguage);

	}

	/**
	 * id and guarantorPersonId are both List<II>, and startDate and endDate are both Strings, so
	 * their positions must match the delegate's signature exactly.
	 */
	@Override
	default public void addGuarantor(List<II> id, AD address, TEL telecom, String startDate, String endDate,
			List<II> guarantorPersonId, List<PN> guarantorPersonName, List<CS> guarantorPersonLanguageCode,
			CS guarantorPersonPersonalRelationshipCode) {
		getPatientCreator().addGuarantor(id, address, telecom, startDate, endDate, guarantorPersonId,
				guarantorPersonName, guarantorPersonLanguageCode, guarantorPersonPersonalRelationshipCode);
	}
}
