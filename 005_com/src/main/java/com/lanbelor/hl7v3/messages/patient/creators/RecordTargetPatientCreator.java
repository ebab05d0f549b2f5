/*
 * Builds an HL7 v3 patient (COCTMT050000UV01Patient) for a record target by filling in one patient
 * object that the constructor creates. Callers make the add and set calls in any order after
 * construction and then read the result through getPatient. Patient-level values go on the patient
 * itself, and person-level values go on the person that the constructor wraps inside it. The set
 * methods replace a single value, while the add methods append to a list and mostly skip null
 * input. validate reports whether at least one id and one name were supplied.
 */
package com.lanbelor.hl7v3.messages.patient.creators;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.BL;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT030000UV04Citizen;
import com.lanbelor.hl7v3.ws.common.COCTMT030000UV04LanguageCommunication;
import com.lanbelor.hl7v3.ws.common.COCTMT030000UV04OtherIDs;
import com.lanbelor.hl7v3.ws.common.COCTMT030000UV04Person;
import com.lanbelor.hl7v3.ws.common.COCTMT050000UV01Patient;
import com.lanbelor.hl7v3.ws.common.COCTMT150000UV02Organization;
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

import java.util.List;

public class RecordTargetPatientCreator implements PatientCreator<COCTMT050000UV01Patient>{

	/**
	 * The one patient that every method writes into. It is created in the constructor and never
	 * reassigned, so the object that getPatient returns keeps changing with any later add or set
	 * call.
	 */
	private COCTMT050000UV01Patient patient;
	
	/**
	 * The person is wrapped through the object factory, and every person method reaches it through
	 * getPatientPerson().getValue(). That wrapping must exist before any of those calls, or they
	 * would fail with a NullPointerException. The fixed codes PAT and active status on the
	 * patient, and PSN and INSTANCE on the person, are set once here and no method changes them.
	 */
	public RecordTargetPatientCreator() {
		patient = new COCTMT050000UV01Patient();
		COCTMT030000UV04Person person = new COCTMT030000UV04Person();
		patient.setPatientPerson(ObjectFactories.peconsumerObjectFactory.createCOCTMT050000UV01PatientPatientPerson(person));
		
		patient.getClassCode().add("PAT");
		patient.setStatusCode(BasicCreator.createStatusCodeActive());
		
		person.getClassCode().add("PSN");
		person.setDeterminerCode("INSTANCE");
	}
	
	public COCTMT050000UV01Patient getPatient() {
		return patient;
	}
	
	/**
	 * Returns true only when the id list and the person's name list each hold at least one entry.
	 * For example, after addPatientId alone the name list is empty, so the result is false. The
	 * null checks cover callers that change parts of the patient through the object returned by
	 * getPatient.
	 */
	@Override
	public boolean validate() {
		if(patient != null &&
				patient.getId() != null && 
				patient.getId().size() > 0 &&
				patient.getPatientPerson() != null &&
				patient.getPatientPerson().getValue() != null &&
				patient.getPatientPerson().getValue().getName() != null &&
				patient.getPatientPerson().getValue().getName().size() > 0) {
			return true;
		}else {
			return false;
		}
	}

	@Override
	public void addPatientId(II id) {
		// Every call appends to the id list and this method does no duplicate check, so a patient
		// can carry several ids.
		CommandUtils.addIfNotNull(patient.getId(), id);
	}

	/**
	 * Despite the name, this replaces the confidentiality code, so a second call overwrites the
	 * first.
	 */
	@Override
	public void addPatientConfidentialityCode(CE value) {
		patient.setConfidentialityCode(value);
	}

	@Override
	public void setPatientLastUpdateTime(IVLTS effectiveTime) {
		patient.setEffectiveTime(effectiveTime);
	}


	@Override
	public void addPersonName(PN name) {
		// A null name is dropped before conversion. Otherwise NameCreator turns the PN into an EN
		// before it joins the person's name list, which is the list that validate counts.
		if(name != null) {
			CommandUtils.addIfNotNull(patient.getPatientPerson().getValue().getName(), NameCreator.createName(name, EN.class));
		}
	}


	@Override
	public void setPersonBirthTime(TS value) {
		// Like the other person setters here, this overwrites the field directly, so passing null
		// clears a value that was set earlier.
		patient.getPatientPerson().getValue().setBirthTime(value);
	}



	@Override
	public void setPersonDeceasedTime(TS value) {
		patient.getPatientPerson().getValue().setDeceasedTime(value);
	}


	@Override
	public void addPersonBirthPlace(AD value) {
	}

	@Override
	public void addPersonAddress(AD address) {
		
	}

	@Override
	public void setPersonAdministrativeGender(CE code) {
		patient.getPatientPerson().getValue().setAdministrativeGenderCode(code);
	}


	@Override
	public void addPersonTelecom(TEL value) {
		
	}

	@Override
	public void setPersonMultipleBirthInd(BL value) {
		patient.getPatientPerson().getValue().setMultipleBirthInd(value);
	}



	@Override
	public void setPersonDeceasedInd(BL value) {
		patient.getPatientPerson().getValue().setDeceasedInd(value);
	}



	@Override
	public void setPersonMultipleBirthOrder(INT value) {
		patient.getPatientPerson().getValue().setMultipleBirthOrderNumber(value);
	}

	@Override
	public void addPersonOtherIDs(II id,II organizationId,ON organizationName,AD organizationAddress) {
		// A null id drops the whole call, including any organization details. Each call that
		// passes this check appends a new OtherIDs entry.
		if(id != null) {
			COCTMT030000UV04OtherIDs otherIDs = new COCTMT030000UV04OtherIDs();
			otherIDs.getId().add(id);
			// The scoping organization is built only when at least one of its three parts is
			// given, and only the non-null parts are added. For example, id plus organizationName
			// yields one OtherIDs whose ORG/INSTANCE organization holds one name and empty id and
			// address lists.
			if(organizationId != null || organizationName != null || organizationAddress != null) {
				COCTMT150000UV02Organization organization = new COCTMT150000UV02Organization();
				organization.setClassCode("ORG");
				organization.setDeterminerCode("INSTANCE");
				if(organizationId != null) {
					organization.getId().add(organizationId);
				}
				if(organizationName != null) {
					organization.getName().add(organizationName);
				}
				if(organizationAddress != null) {
					organization.getAddr().add(organizationAddress);
				}
				otherIDs.setScopingOrganization(ObjectFactories.peconsumerObjectFactory.createCOCTMT030000UV04OtherIDsScopingOrganization(organization));
			}

			patient.getPatientPerson().getValue().getAsOtherIDs().add(otherIDs);
		}
	}

	@Override
	public void addProviderOrganization(II id, String name, String telecom) {
		
	}

	@Override
	public void addPersonPersonalRelationshipName(EN name, String relationshipCode) {
		
	}

	@Override
	public void addPersonPersonalRelationshipId(II id, String relationshipCode) {
		
	}


	@Override
	public void addPersonEthnicGroup(CE value) {
		// Null codes are skipped, and each call appends another ethnic group code. The race and
		// disability methods follow the same pattern.
		if(value != null) {
			patient.getPatientPerson().getValue().getEthnicGroupCode().add(value);
		}
	}


	@Override
	public void setPersonEducationLevel(CE value) {
		patient.getPatientPerson().getValue().setEducationLevelCode(value);
	}


	@Override
	public void setPersonLivingArrangement(CE value) {
		patient.getPatientPerson().getValue().setLivingArrangementCode(value);
	}

	@Override
	public void setPersonMaritalStatus(CE value) {
		patient.getPatientPerson().getValue().setMaritalStatusCode(value);
	}


	@Override
	public void addPersonRace(CE value) {
		if(value != null) {
			patient.getPatientPerson().getValue().getRaceCode().add(value);
		}
	}

	@Override
	public void setPersonReligion(CE value) {
		patient.getPatientPerson().getValue().setReligiousAffiliationCode(value);
	}


	@Override
	public void addPersonLanguage(CE value) {
		if(value != null) {
			// Each language becomes its own LanguageCommunication entry, which carries only the
			// language code.
			COCTMT030000UV04LanguageCommunication language = new COCTMT030000UV04LanguageCommunication();
			language.setLanguageCode(value);
			patient.getPatientPerson().getValue().getLanguageCommunication().add(language);
		}
	}


	@Override
	public void setPersonDescription(String value, String type) {
		// Both value and media type are required. If either is null, any description already set
		// is kept unchanged. A valid call replaces the previous description.
		if (value != null && type != null) {
			ED photo = new ED();
			photo.setMediaType(type);
			photo.setValue(value);
			patient.getPatientPerson().getValue().setDesc(photo);
		}
		
	}
	
	@Override
	public void addPersonCitizenship(CD code) {
		if (code != null) {
			// The citizenship code is converted from CD to CE and stored as the code of a new
			// political organization, which gets no other fields. Each non-null call appends one
			// citizen entry.
			COCTMT030000UV04Citizen citizen = new COCTMT030000UV04Citizen();
			COCTMT150000UV02Organization value = new COCTMT150000UV02Organization();
			value.setCode(CodeCreator.createCode(code, CE.class));
			citizen.setPoliticalOrganization(value);
			CommandUtils.addIfNotNull(patient.getPatientPerson().getValue().getAsCitizen(), citizen);
		}
	}


	@Override
	public void addPersonMembership(CE code, String classCode) {

		
	}


	@Override
	public void addPersonDisabilityCode(CE value) {
		if(value != null) {
			patient.getPatientPerson().getValue().getDisabilityCode().add(value);
		}
	}


	@Override
	public void setOrganDonorInd(BL value) {
		patient.getPatientPerson().getValue().setOrganDonorInd(value);
	}

	@Override
	public void setPatientVIPCode(CE value) {
		patient.setVeryImportantPersonCode(value);
	}

	@Override
	public void addCoveredParty(Integer priorityNumber, List<II> policyId, CD planType, CD functionCode, List<II> payorId, List<ON> payorName, List<AD> payorAddress, List<TEL> payorTelecom, List<EN> payorContactName, List<II> groupId, String groupName,
					String planEffectiveDate, String planExpirationDate, List<PN> policyHolderName, List<AD> policyHolderAddress, String policyHolderBirthTime, CD policyHolderRelationshipCode, List<II> sponsorId, List<ON> sponsorName) {
		
		
	}


	@Override
	public void addContactParty(String startDate, String endDate, CE code, List<AD> address, List<TEL> telecom, List<ON> organizationName, List<II> organizationId,CE organizationCode,
			List<II> organizationContactPartyId, List<AD> organizationContactPartyAddress, List<TEL> organizationContactPartyTelecom, List<PN> organizationContactPersonName,
				List<II> contactPersonId, List<PN> contactPersonName, CE contactPersonGender, String contactPersonBirthTime, List<AD> contactPersonAddress, List<TEL> contactPersonTelecom,
				CE contactPersonLanguage) {
	}


	@Override
	public void addGuarantor(List<II> id, AD address, TEL telecom, String startDate,
			String endDate, List<II> guarantorPersonId, List<PN> guarantorPersonName,
			List<CS> guarantorPersonLanguageCode, CS guarantorPersonPersonalRelationshipCode) {
	}


}
