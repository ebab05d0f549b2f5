/*
 * Specializes the patient builder for the PRPAMT201303UV02 model. The constructor creates the
 * patient and person, links them through the object factory wrapper and sets the fixed class,
 * status and determiner codes, so the inherited person methods can run. The class getters hand the
 * inherited methods the 201303 concrete entry types. Validation is relaxed to an id only, and
 * provider organization and birth place are added with model-specific wrappers.
 */
package com.lanbelor.hl7v3.messages.patient.creators;

import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03ContactParty;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03Organization;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02BirthPlace;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Citizen;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02ContactParty;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02CoveredParty;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02LanguageCommunication;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Member;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Person;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02PersonalRelationship;
import com.lanbelor.hl7v3.ws.common.RoleClassContact;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.interfaces.Citizen;
import com.lanbelor.hl7v3.ws.interfaces.ContactParty;
import com.lanbelor.hl7v3.ws.interfaces.CoveredParty;
import com.lanbelor.hl7v3.ws.interfaces.LanguageCommunication;
import com.lanbelor.hl7v3.ws.interfaces.Member;
import com.lanbelor.hl7v3.ws.interfaces.OtherIDs;
import com.lanbelor.hl7v3.ws.interfaces.PersonalRelationship;

public class DuplicatesResolvedPatientCreator
		extends
		AbstractPatientCreator<PRPAMT201303UV02Patient> {

	/**
	 * Must build the person wrapper here because every inherited person method reads
	 * getPatientPerson().getValue().
	 */
	public DuplicatesResolvedPatientCreator() throws InvalidFieldException{		
		patient = new PRPAMT201303UV02Patient();
		PRPAMT201303UV02Person person = new PRPAMT201303UV02Person();
		patient.setPatientPerson(ObjectFactories.pixmanagerObjectFactory
				.createPRPAMT201303UV02PatientPatientPerson(person));
		patient.getClassCode().add("PAT");
		patient.setStatusCode(BasicCreator.createStatusCodeActive());
		person.getClassCode().add("PSN");
		person.setDeterminerCode("INSTANCE");
	}

	@Override
	public void addProviderOrganization(II id, String name, String telecom) {
		
		// Any one of the three values is enough to build the organization; when all are null,
		// nothing changes.
		if (id != null || name != null || telecom != null) {
			COCTMT150003UV03Organization orgWrapper = new COCTMT150003UV03Organization();
			orgWrapper.setClassCode("ORG");
			orgWrapper.setDeterminerCode("INSTANCE");
			if (id != null)
				orgWrapper.getId().add(id);
			if (name != null) {
				orgWrapper.getName().add(NameCreator.createName(name, null, ON.class));
			}
			// A contact party is always attached, with class CON, even when it gets no telecom.
			COCTMT150003UV03ContactParty contactParty = new COCTMT150003UV03ContactParty();
			if (telecom != null) {
				TEL telecomTEL = new TEL();
				telecomTEL.setValue(telecom);
				contactParty.getTelecom().add(telecomTEL);

			}
			contactParty.setClassCode(RoleClassContact.CON);
			orgWrapper.getContactParty().add(contactParty);
			// Replaces any earlier provider organization rather than adding a second one.
			patient.setProviderOrganization(ObjectFactories.pixmanagerObjectFactory
					.createPRPAMT201302UV02PatientProviderOrganization(orgWrapper));
		}
		
	}

	@Override
	public void addPersonBirthPlace(AD value) {
		// A null address is ignored; otherwise it replaces any earlier birth place.
		if(value != null) {
			PRPAMT201303UV02BirthPlace wrapper = new PRPAMT201303UV02BirthPlace();
			wrapper.setAddr(value);
			patient.getPatientPerson().getValue().setBirthPlace(ObjectFactories.pixmanagerObjectFactory.createPRPAMT201303UV02PersonBirthPlace(wrapper));
		}
	}

	@Override
	protected <M extends Member> Class<M> getMemberClass() {
		// Used by the inherited membership method to instantiate entries; the unchecked cast
		// matches the caller's type parameter.
		return (Class<M>) PRPAMT201303UV02Member.class;
	}

	@Override
	protected <C extends Citizen> Class<C> getCitizenClass() {
		return (Class<C>) PRPAMT201303UV02Citizen.class;
	}

	@Override
	protected <L extends LanguageCommunication> Class<L> getLanguageClass() {
		// addPersonLanguage instantiates this class reflectively, so it must keep a no-argument
		// constructor.
		return (Class<L>) PRPAMT201303UV02LanguageCommunication.class;
	}

	@Override
	protected <P extends PersonalRelationship> Class<P> getPersonalRelationshipClass() {
		return (Class<P>) PRPAMT201303UV02PersonalRelationship.class;
	}

	@Override
	protected <O extends OtherIDs> Class<O> getOtherIDsClass() {
		return (Class<O>) PRPAMT201303UV02OtherIDs.class;
	}
	
	@Override
	public boolean validate(){
		// Overrides the inherited check: one patient id is enough, and a person name is not
		// required.
		if (patient != null && patient.getId()!= null && patient.getId().size()>0)
           return true;
		return false;
	}

	@Override
	protected <C extends CoveredParty> Class<C> getCoveredPartyClass() {
		// The class that the inherited addCoveredParty passes to CoveredPartyCreator.
		return (Class<C>) PRPAMT201303UV02CoveredParty.class;
	}

	@Override
	protected <M extends ContactParty> Class<M> getContactPartyClass() {
		return (Class<M>) PRPAMT201303UV02ContactParty.class;
	}
}
