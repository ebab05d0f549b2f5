package com.lanbelor.hl7v3.messages.patient.creators;

import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Person;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03ContactParty;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03Organization;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Citizen;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02LanguageCommunication;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Member;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.RoleClassContact;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.interfaces.Citizen;
import com.lanbelor.hl7v3.ws.interfaces.ContactParty;
import com.lanbelor.hl7v3.ws.interfaces.CoveredParty;
import com.lanbelor.hl7v3.ws.interfaces.LanguageCommunication;
import com.lanbelor.hl7v3.ws.interfaces.Member;
import com.lanbelor.hl7v3.ws.interfaces.OtherIDs;
import com.lanbelor.hl7v3.ws.interfaces.PersonalRelationship;

/**
 * Builds an encounter patient. Birth place, personal relationship, covered party, contact party
 * and other IDs without a scoping organization are not part of this profile. Their hooks return
 * null or do nothing.
 */
public class EncounterPatientCreator extends AbstractPatientCreator<COCTMT050002UV04Patient> {

	/**
	 * Constructor
	 * 
	 */
	public EncounterPatientCreator() {
		// The person is created and wrapped before its codes are set. The wrapper holds this same
		// object, so codes added afterwards still show up in the patient.
		super();
		patient = new COCTMT050002UV04Patient();
		COCTMT050002UV04Person person = new COCTMT050002UV04Person();
		patient.setPatientPerson(ObjectFactories.peconsumerObjectFactory.createCOCTMT050002UV04PatientPatientPerson(person));
		patient.getClassCode().add("PAT");
		person.getClassCode().add("PSN");
		person.setDeterminerCode("INSTANCE");
	}

	/**
	 * See parent class
	 */
	@Override
	protected <M extends Member> Class<M> getMemberClass() {
		// This is an unchecked cast. The caller's type parameter must match this class, or the
		// mismatch only surfaces when an instance is used.
		return (Class<M>) PRPAMT201301UV02Member.class;
	}

	/**
	 * See parent class
	 */
	@Override
	protected <C extends Citizen> Class<C> getCitizenClass() {
		return (Class<C>) PRPAMT201301UV02Citizen.class;
	}

	/**
	 * See parent class
	 */
	@Override
	protected <L extends LanguageCommunication> Class<L> getLanguageClass() {
		return (Class<L>) PRPAMT201301UV02LanguageCommunication.class;
	}

	/**
	 *  Not used
	 */
	@Override
	protected <P extends PersonalRelationship> Class<P> getPersonalRelationshipClass() {
		// This returns null instead of a class, because this profile has no personal-relationship
		// section.
		return null;
	}

	/**
	 * Other IDs with their scoping organization (the four-argument addPersonOtherIDs) are kept,
	 * like the memberships, citizenships and languages.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected <O extends OtherIDs> Class<O> getOtherIDsClass() {
		return (Class<O>) PRPAMT201301UV02OtherIDs.class;
	}

	/**
	 * Not used
	 */
	@Override
	protected <C extends CoveredParty> Class<C> getCoveredPartyClass() {
		return null;
	}

	/**
	 * Not used
	 */
	@Override
	protected <M extends ContactParty> Class<M> getContactPartyClass() {
		return null;
	}

	/**
	 * Not used in this profile
	 * 
	 * @param value
	 */
	@Override
	public void addPersonOtherIDs(II value) {
		// not used
	}
	
	/**
	 * Not used in this profile
	 * 
	 * @param value
	 */
	@Override
	public void addPersonBirthPlace(AD value) {
		// not used
	}
	
	/**
	 * Creates the provider organization
	 * 
	 * @param id
	 * @param name
	 * @param telecom
	 */
	@Override
	public void addProviderOrganization(II id, String name, String telecom) {
		// If all three arguments are null, any organization set by an earlier call is left as it
		// was.
		if (id != null || name != null || telecom != null) {
			COCTMT150003UV03Organization orgWrapper = new COCTMT150003UV03Organization();
			orgWrapper.setClassCode("ORG");
			orgWrapper.setDeterminerCode("INSTANCE");
			if (id != null) {
				orgWrapper.getId().add(id);
			}
			if (name != null) {
				orgWrapper.getName().add(NameCreator.createName(name, null, ON.class));
			}
			// A contact party is always added, even when telecom is null. The organization
			// therefore always has exactly one contact party, which may have no telecom.
			COCTMT150003UV03ContactParty contactParty = new COCTMT150003UV03ContactParty();
			
			if (telecom != null) {
				TEL telecomTEL = new TEL();
				telecomTEL.setValue(telecom);
				contactParty.getTelecom().add(telecomTEL);
			}
			
			contactParty.setClassCode(RoleClassContact.CON);
			orgWrapper.getContactParty().add(contactParty);
			// This replaces any organization from an earlier call rather than merging into it.
			patient.setProviderOrganization(ObjectFactories.peconsumerObjectFactory.createCOCTMT050002UV04PatientProviderOrganization(orgWrapper));
		}
	}
}
