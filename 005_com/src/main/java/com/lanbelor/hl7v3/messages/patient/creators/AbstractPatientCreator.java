/*
 * Builds an HL7v3 patient object one field at a time. A subclass creates the patient and its
 * person wrapper and supplies the concrete classes for member, citizen, language, relationship,
 * other-IDs, contact-party and covered-party entries. The add and set methods here fill the
 * patient, and mostly its person, reached through getPatientPerson().getValue() cast to Person.
 * The person methods dereference that value, so the subclass must have built it before any call.
 * Callers add fields in any order, then call validate before taking the result from getPatient.
 */
package com.lanbelor.hl7v3.messages.patient.creators;

import com.lanbelor.hl7v3.datatype.creators.CitizenshipCreator;
import com.lanbelor.hl7v3.datatype.creators.ContactPartyCreator;
import com.lanbelor.hl7v3.datatype.creators.GuarantorCreator;
import com.lanbelor.hl7v3.datatype.creators.MemberCreator;
import com.lanbelor.hl7v3.datatype.creators.OtherIdsCreator;
import com.lanbelor.hl7v3.datatype.creators.PersonalRelationshipCreator;
import com.lanbelor.hl7v3.datatype.insurance.creators.CoverageDefinitionCreator;
import com.lanbelor.hl7v3.datatype.insurance.creators.CoverageRecordCreator;
import com.lanbelor.hl7v3.datatype.insurance.creators.CoveredPartyCreator;
import com.lanbelor.hl7v3.datatype.insurance.creators.PayorCreator;
import com.lanbelor.hl7v3.datatype.insurance.creators.PolicyOrProgramCreator;
import com.lanbelor.hl7v3.datatype.insurance.creators.SponsorCreator;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.BL;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.ED;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.common.TS;
import com.lanbelor.hl7v3.ws.interfaces.Citizen;
import com.lanbelor.hl7v3.ws.interfaces.ContactParty;
import com.lanbelor.hl7v3.ws.interfaces.CoveredParty;
import com.lanbelor.hl7v3.ws.interfaces.LanguageCommunication;
import com.lanbelor.hl7v3.ws.interfaces.Member;
import com.lanbelor.hl7v3.ws.interfaces.OtherIDs;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.Person;
import com.lanbelor.hl7v3.ws.interfaces.PersonalRelationship;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

public abstract class AbstractPatientCreator<T extends Patient> implements
		PatientCreator<T> {
	
	/**
	 * Patient under construction; subclasses assign it, and every method here dereferences it, so
	 * it must be non-null before any add or set call.
	 */
	protected T patient;

	@Override
	public T getPatient() {
		return patient;
	}
	
	@Override
	public boolean validate(){
		// Returns true only when the patient has at least one id and its person has at least one
		// name; each check guards the next dereference, so a missing wrapper or person yields
		// false rather than an exception.
		if (patient != null && patient.getId()!= null 
				&& patient.getId().size()>0 && 
				patient.getPatientPerson()!=null && 
				patient.getPatientPerson().getValue()!=null &&
				((Person) patient.getPatientPerson().getValue()).getName() != null &&
				((Person) patient.getPatientPerson().getValue()).getName().size()>0)
            return true;
		return false;
	}

	@Override
	public void addPatientId(II id) {
		// The raw List cast lets the II be added whatever element type the concrete getId list
		// declares.
		CommandUtils.addIfNotNull((List) patient.getId(), id);		
	}

	@Override
	public void addPatientConfidentialityCode(CE value) {
		// A null code is skipped; non-null codes accumulate, so duplicates are kept.
		if(value != null)
			patient.getConfidentialityCode().add(value);		
	}

	@Override
	public void setPatientLastUpdateTime(IVLTS effectiveTime) {
		// Replaces any earlier effective time; passing null clears it.
		patient.setEffectiveTime(effectiveTime);
	}

	@Override
	public void addPersonName(PN name) {
		// Names accumulate in call order, and validate needs at least one of them.
		CommandUtils.addIfNotNull(((Person) patient.getPatientPerson().getValue()).getName(), name);
	}

	@Override
	public void setPersonBirthTime(TS value) {
		((Person) patient.getPatientPerson().getValue()).setBirthTime(value);
		
	}

	@Override
	public void setPersonDeceasedTime(TS value) {
		((Person) patient.getPatientPerson().getValue()).setDeceasedTime(value);		
	}

	@Override
	public void addPersonAddress(AD address) {
		CommandUtils.addIfNotNull(((Person) patient.getPatientPerson().getValue()).getAddr(), address);
	}

	@Override
	public void setPersonAdministrativeGender(CE code) {
		((Person) patient.getPatientPerson().getValue()).setAdministrativeGenderCode(code);
	}

	@Override
	public void addPersonTelecom(TEL value) {
		// A null TEL is ignored; otherwise its value is rewritten first, and if getTelecomValue
		// returns null the TEL is still added with a null value.
		if(value != null){
			value.setValue( getTelecomValue(value.getValue()));
			((Person) patient.getPatientPerson().getValue()).getTelecom().add(value);
		}				
		
	}
	
	// Keeps a valid URI as is; otherwise URL-encodes the part after the first colon.
	private String getTelecomValue(String value){
		// Stays null for a null value, and also when the value is not a valid URI and has no colon
		// after its first character.
		String ret = null;
		if(value!=null){
			try{
				new URI(value);
				ret = value;
			}catch(URISyntaxException e){
				// Requiring a position greater than zero skips a leading colon, so ":abc" and "abc
				// def" both give null. Example: "tel:+1 555 1234" fails URI parsing because of its
				// spaces, splits into "tel:" and "+1 555 1234", and the suffix encodes with the
				// platform default charset to "%2B1+555+1234".
				if(value.indexOf(":")>0){
					String prefix = value.substring(0, value.indexOf(":")+1);
					String suffix = URLEncoder.encode(value.substring(value.indexOf(":")+1));
					ret = prefix+ suffix;
					}
				}
		}
		return ret;
	}
	

	@Override
	public void setPersonMultipleBirthInd(BL value) {
		((Person) patient.getPatientPerson().getValue()).setMultipleBirthInd(value);		
	}

	@Override
	public void setPersonDeceasedInd(BL value) {
		((Person) patient.getPatientPerson().getValue()).setDeceasedInd(value);		
	}

	@Override
	public void setPersonMultipleBirthOrder(INT value) {
		((Person) patient.getPatientPerson().getValue()).setMultipleBirthOrderNumber(value);	
	}

	@Override
	public void addPersonEthnicGroup(CE value) {
		// Null is skipped; each non-null code is appended, so repeated calls build a list.
		if(value != null)
			((Person) patient.getPatientPerson().getValue()).getEthnicGroupCode().add(value);	
	}

	@Override
	public void setPersonEducationLevel(CE value) {
		((Person) patient.getPatientPerson().getValue()).setEducationLevelCode(value);		
	}

	@Override
	public void setPersonMaritalStatus(CE value) {
		((Person) patient.getPatientPerson().getValue()).setMaritalStatusCode(value);		
	}

	@Override
	public void addPersonRace(CE value) {
		if(value != null)
			((Person) patient.getPatientPerson().getValue()).getRaceCode().add(value);
		
	}

	@Override
	public void setPersonReligion(CE value) {
		((Person) patient.getPatientPerson().getValue())
				.setReligiousAffiliationCode(value);		
		
	}

	@Override
	public void setPersonLivingArrangement(CE value) {
		((Person) patient.getPatientPerson().getValue()).setLivingArrangementCode(value);		
	}

	@Override
	public void addPersonDisabilityCode(CE value) {
		if(value != null)
			((Person) patient.getPatientPerson().getValue()).getDisabilityCode().add(value);		
	}

	@Override
	public void setOrganDonorInd(BL value) {
		((Person) patient.getPatientPerson().getValue()).setOrganDonorInd(value);		
	}

	@Override
	public void setPatientVIPCode(CE value) {
		// Set on the patient role itself, not on the person, and replaces any earlier value.
		patient.setVeryImportantPersonCode(value);		
	}

	@Override
	public void setPersonDescription(String value, String type) {
		// Both value and media type are needed; the resulting ED replaces any earlier description
		// of the person.
		if(value!= null && type!=null){
			ED photo = new ED();
			photo.setMediaType(type);
			photo.setValue(value);
			((Person) patient.getPatientPerson().getValue()).setDesc(photo);
		}
	}

	@Override
	public void addPersonMembership(CE code, String classCode) {
		// MemberCreator builds the entry as an instance of the class the subclass supplies.
		CommandUtils.addIfNotNull(((Person) patient.getPatientPerson().getValue()).getAsMember(),
				MemberCreator.createMember(code, classCode, getMemberClass()));
	}
	
	/**
	 * Concrete member class used by addPersonMembership.
	 */
	protected abstract <M extends Member> Class<M> getMemberClass();

	@Override
	public void addPersonCitizenship(CD code) {
		// The citizenship entry is built as an instance of getCitizenClass.
		CommandUtils.addIfNotNull(((Person) patient.getPatientPerson().getValue()).getAsCitizen(),
				CitizenshipCreator.createCitizenship(code, getCitizenClass()));
	}
	
	protected abstract <C extends Citizen> Class<C> getCitizenClass();

	@Override
	public void addPersonLanguage(CE code) {
		// Any exception, including one from reflective instantiation, is rethrown wrapped in a
		// RuntimeException.
		try{
			// A null code, or a subclass that returns no language class, leaves the list
			// unchanged.
			if(code != null && getLanguageClass() != null){
				// Reflective instantiation, so the returned class needs an accessible no-argument
				// constructor.
				LanguageCommunication language = getLanguageClass().newInstance();
				language.setLanguageCode(code);
				((List) ((Person) patient.getPatientPerson().getValue()).getLanguageCommunication()).add(language);
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	protected abstract <L extends LanguageCommunication> Class<L> getLanguageClass();
	
	protected abstract <P extends PersonalRelationship> Class<P> getPersonalRelationshipClass();
	
	protected abstract <M extends ContactParty> Class<M> getContactPartyClass();
	
	protected abstract <C extends CoveredParty> Class<C> getCoveredPartyClass();

	@Override
	public void addPersonOtherIDs(II id, II organizationId,
			ON organizationName, AD organizationAddress) {
		// The other-IDs entry, holding the id and its issuing organization, is built as an
		// instance of getOtherIDsClass.
		CommandUtils.addIfNotNull(((Person) patient.getPatientPerson().getValue()).getAsOtherIDs(),
				OtherIdsCreator.createOtherIds(id, organizationId, organizationName, organizationAddress, getOtherIDsClass()));
	}
	
	protected abstract <O extends OtherIDs> Class<O> getOtherIDsClass();

	@Override
	public void addPersonPersonalRelationshipName(EN name,
			String relationshipCode) {
		// Relationships are keyed by their code: an existing one with the same code receives the
		// extra name, otherwise a new one is created and appended. Example:
		// addPersonPersonalRelationshipName with code "MTH" followed by
		// addPersonPersonalRelationshipId with "MTH" gives one relationship holding both.
		if(name!= null && relationshipCode!=null && getPersonalRelationshipClass()!=null){
			PersonalRelationship personalRelationship = PatientExtractor.extractPersonalRelationship(patient, relationshipCode);
			if(personalRelationship == null){
				personalRelationship = PersonalRelationshipCreator.createPersonalRelationship(
						relationshipCode, null, name, getPersonalRelationshipClass());
				((List) ((Person) patient.getPatientPerson().getValue()).getPersonalRelationship()).add(personalRelationship);
			}
			else
				PersonalRelationshipCreator.addName(personalRelationship, name);
		}
		
	}

	@Override
	public void addPersonPersonalRelationshipId(II relationshipId,
			String relationshipCode) {
		// Same merge-by-code rule as for names, so ids and names for one relationship code end up
		// on a single entry.
		if(relationshipId!= null && relationshipCode!=null && getPersonalRelationshipClass()!=null){
			PersonalRelationship personalRelationship = PatientExtractor.extractPersonalRelationship(patient, relationshipCode);
			if(personalRelationship == null){
				personalRelationship = PersonalRelationshipCreator.createPersonalRelationship(
						relationshipCode, relationshipId, null, getPersonalRelationshipClass());
				((List) ((Person) patient.getPatientPerson().getValue()).getPersonalRelationship()).add(personalRelationship);
			}
			else
				PersonalRelationshipCreator.addId(personalRelationship, relationshipId);
		}
		
	}

	@Override
	public void addGuarantor(List<II> id, AD address, TEL telecom,
			String startDate, String endDate, List<II> guarantorPersonId,
			List<PN> guarantorPersonName,
			List<CS> guarantorPersonLanguageCode,
			CS guarantorPersonPersonalRelationshipCode) {
		// Unlike the other role entries, the guarantor is built without a subclass-supplied class.
		CommandUtils.addIfNotNull(((Person) patient.getPatientPerson().getValue()).getGuarantorRole(),
				GuarantorCreator.createGuarantor(id, address, telecom, startDate, 
						endDate, guarantorPersonId, guarantorPersonName, 
						guarantorPersonLanguageCode, guarantorPersonPersonalRelationshipCode));	
		
	}

	@Override
	public void addContactParty(String startDate, String endDate, CE code,
			List<AD> address, List<TEL> telecom, List<ON> organizationName,
			List<II> organizationId, CE organizationCode,
			List<II> organizationContactPartyId,
			List<AD> organizationContactPartyAddress,
			List<TEL> organizationContactPartyTelecom,
			List<PN> organizationContactPersonName, List<II> contactPersonId,
			List<PN> contactPersonName, CE contactPersonGender,
			String contactPersonBirthTime, List<AD> contactPersonAddress,
			List<TEL> contactPersonTelecom, CE contactPersonLanguage) {
		// All contact data is passed through to ContactPartyCreator, which instantiates
		// getContactPartyClass.
		CommandUtils.addIfNotNull(((Person) patient.getPatientPerson().getValue()).getContactParty(),
				ContactPartyCreator.createContactParty(startDate, endDate, code,
						address, telecom, organizationName, organizationId, organizationCode,
						organizationContactPartyId, organizationContactPartyAddress,organizationContactPartyTelecom,
						organizationContactPersonName, contactPersonId, contactPersonName, contactPersonGender,
						contactPersonBirthTime, contactPersonAddress, contactPersonTelecom, contactPersonLanguage,
						getContactPartyClass()));
		
	}

	@Override
	public void addCoveredParty(Integer priorityNumber, List<II> policyId,
			CD planType, CD functionCode, List<II> payorId,
			List<ON> payorName, List<AD> payorAddress,
			List<TEL> payorTelecom, List<EN> payorContactName,
			List<II> groupId, String groupName,
			String planEffectiveDate, String planExpirationDate,
			List<PN> policyHolderName, List<AD> policyHolderAddress,
			String policyHolderBirthTime,
			CD policyHolderRelationshipCode, List<II> sponsorId, List<ON> sponsorName) {
		// Built from the inside out: coverage definition, payor and sponsor first, then the policy
		// or program, then a coverage record with the priority, then the covered party of the
		// subclass class. The entry goes on the patient's coveredPartyOf list, not on the person.
		CommandUtils.addIfNotNull(patient.getCoveredPartyOf(), CoveredPartyCreator.createCoveredParty(getCoveredPartyClass(),
						CoverageRecordCreator.createCoverageRecord(priorityNumber,
								PolicyOrProgramCreator.createPolicyOrProgram(policyId,
										planType, functionCode,CoverageDefinitionCreator.createCoverageDefinition(groupId, groupName),
										PayorCreator.createPayor(payorId, payorName, payorAddress, payorTelecom, payorContactName),
										SponsorCreator.createSponsor(sponsorId, sponsorName), 
										planEffectiveDate, planExpirationDate, policyHolderName, policyHolderBirthTime, policyHolderAddress))));
		
	}

	
}
