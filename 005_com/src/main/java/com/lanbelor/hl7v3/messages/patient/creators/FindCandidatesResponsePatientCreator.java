/*
 * Builds or completes the patient entry of a candidate-search response, with the matched person
 * plus match scores and potential-duplicate notes. Either constructor fills the protected patient
 * field inherited from AbstractPatientCreator. The no-argument one builds a new active patient
 * with an empty person; the other adopts a patient built elsewhere. The class hooks give the
 * parent the PRPAMT201310UV02 types for member, citizen, language, relationship, other IDs,
 * covered party and contact party entries. The adders then write into that one patient: match
 * scores go to subjectOf1, while notes and status share one administrative observation in
 * subjectOf2, which a private helper finds or makes.
 */
package com.lanbelor.hl7v3.messages.patient.creators;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.vocabulary.V3Codes;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Subject4;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02AdministrativeObservation;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;
import com.lanbelor.hl7v3.ws.common.RoleStatusNormal;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.ANY;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03ContactParty;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03Organization;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02BirthPlace;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Citizen;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02ContactParty;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02CoveredParty;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02LanguageCommunication;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Member;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Person;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02PersonalRelationship;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02QueryMatchObservation;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Subject;
import com.lanbelor.hl7v3.ws.common.REAL;
import com.lanbelor.hl7v3.ws.common.RoleClassContact;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.interfaces.Citizen;
import com.lanbelor.hl7v3.ws.interfaces.ContactParty;
import com.lanbelor.hl7v3.ws.interfaces.CoveredParty;
import com.lanbelor.hl7v3.ws.interfaces.LanguageCommunication;
import com.lanbelor.hl7v3.ws.interfaces.Member;
import com.lanbelor.hl7v3.ws.interfaces.OtherIDs;
import com.lanbelor.hl7v3.ws.interfaces.PersonalRelationship;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FindCandidatesResponsePatientCreator extends AbstractPatientCreator<PRPAMT201310UV02Patient> {

	/**
	 * Constructor
	 * 
	 * @throws InvalidFieldException
	 */
	public FindCandidatesResponsePatientCreator() throws InvalidFieldException {
		// super() runs before patient is assigned, so the parent constructor cannot see this
		// patient.
		super();
		patient = new PRPAMT201310UV02Patient();
		PRPAMT201310UV02Person person = new PRPAMT201310UV02Person();
		// The person is wrapped in an element from the pdqsupplier factory, and later adders reach
		// it again through getPatientPerson().getValue().
		patient.setPatientPerson(ObjectFactories.pdqsupplierObjectFactory.createPRPAMT201310UV02PatientPatientPerson(person));
		patient.getClassCode().add("PAT");
		// Only this constructor sets the status; the other constructor keeps whatever status the
		// given patient has.
		patient.setStatusCode(BasicCreator.createStatusCodeActive());
		person.getClassCode().add("PSN");
		person.setDeterminerCode("INSTANCE");
	}

	/**
	 * Works on a patient that is already built (a match found by the server), which the adders
	 * then complete.
	 */
	public FindCandidatesResponsePatientCreator(PRPAMT201310UV02Patient patient) throws InvalidFieldException {
		super();
		// The given patient is stored by reference, so every adder changes the caller's object. No
		// class codes, status or person are added, so addPersonBirthPlace needs the patient to
		// already hold a patient person.
		this.patient = patient;
	}

	/**
	 * See parent class
	 */
	@Override
	protected <M extends Member> Class<M> getMemberClass() {
		// The cast here and in the other class hooks is unchecked and erased at run time, so it
		// cannot fail at this point; the caller's context fixes the type parameter.
		return (Class<M>) PRPAMT201310UV02Member.class;
	}

	/**
	 * See parent class
	 */
	@Override
	protected <C extends Citizen> Class<C> getCitizenClass() {
		return (Class<C>) PRPAMT201310UV02Citizen.class;
	}

	/**
	 * See parent class
	 */
	@Override
	protected <L extends LanguageCommunication> Class<L> getLanguageClass() {
		return (Class<L>) PRPAMT201310UV02LanguageCommunication.class;
	}

	/**
	 * See parent class
	 */
	@Override
	protected <P extends PersonalRelationship> Class<P> getPersonalRelationshipClass() {
		return (Class<P>) PRPAMT201310UV02PersonalRelationship.class;
	}

	/**
	 * See parent class
	 */
	@Override
	protected <O extends OtherIDs> Class<O> getOtherIDsClass() {
		return (Class<O>) PRPAMT201310UV02OtherIDs.class;
	}

	/**
	 * See parent class
	 */
	@Override
	protected <C extends CoveredParty> Class<C> getCoveredPartyClass() {
		return (Class<C>) PRPAMT201310UV02CoveredParty.class;
	}

	/**
	 * See parent class
	 */
	@Override
	protected <M extends ContactParty> Class<M> getContactPartyClass() {
		return (Class<M>) PRPAMT201310UV02ContactParty.class;
	}

	/**
	 * Adds a birth place to this patient
	 * 
	 * @param value
	 */
	@Override
	public void addPersonBirthPlace(AD value) {
		// A null address leaves any earlier birth place in place. A non-null one replaces it,
		// since the person holds a single birth place element.
		if (value != null) {
			PRPAMT201310UV02BirthPlace wrapper = new PRPAMT201310UV02BirthPlace();
			wrapper.setAddr(value);
			patient.getPatientPerson().getValue().setBirthPlace(ObjectFactories.pdqsupplierObjectFactory.createPRPAMT201310UV02NonPersonLivingSubjectBirthPlace(wrapper));
		}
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
		// If all three arguments are null, nothing changes and an earlier organization stays. If
		// any one is non-null, a whole new organization replaces the earlier one, so fields from
		// an earlier call are not merged.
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
			// The contact party is attached even when telecom is null, so an organization built
			// from only an id still carries one contact party with class CON and no telecom.
			COCTMT150003UV03ContactParty contactParty = new COCTMT150003UV03ContactParty();
			
			if (telecom != null) {
				TEL telecomTEL = new TEL();
				telecomTEL.setValue(telecom);
				contactParty.getTelecom().add(telecomTEL);
			}
			
			contactParty.setClassCode(RoleClassContact.CON);
			orgWrapper.getContactParty().add(contactParty);
			patient.setProviderOrganization(ObjectFactories.pdqsupplierObjectFactory.createCOCTMT050002UV04PatientProviderOrganization(orgWrapper));
		}
	}

	/**
	 * Populates the match confidence on this response
	 * 
	 * @param value
	 */
	public void addMatchConfidence(Double value) {
		// A null value changes nothing, so an earlier score is kept.
		if (value != null) {
			// wrapper	
			PRPAMT201310UV02Subject subjectOf1 = new PRPAMT201310UV02Subject();
			
			// total score
			PRPAMT201310UV02QueryMatchObservation queryMatchObservation = new PRPAMT201310UV02QueryMatchObservation();
			
			// class code and mood code of element
			queryMatchObservation.getMoodCode().add("EVN");
			queryMatchObservation.getClassCode().add("OBS");

			queryMatchObservation.setCode(CodeCreator.createCode("IHE_PDQ", "2.16.840.1.113883.1.11.19914"));
			
			// Actual value of match strength

			REAL queryMatchObservationValue = new REAL();
			
			// The pattern keeps at most two fraction digits and drops trailing zeros. Locale.ROOT
			// makes the separator a dot whatever the default locale. DecimalFormat rounds
			// half-even, so 0.8765 gives "0.88", 0.125 gives "0.12" and 1.0 gives "1".
			DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
			
			// put value 
			
			queryMatchObservationValue.setValue(twoDForm.format(value));
			queryMatchObservation.setValue(queryMatchObservationValue);
			
			// convert to field

			subjectOf1.setQueryMatchObservation(queryMatchObservation);

			// Removing earlier scores first keeps at most one match observation, so a later call
			// replaces the earlier score instead of adding a second.
			patient.getSubjectOf1().removeIf(s -> s.getQueryMatchObservation() != null
					&& s.getQueryMatchObservation().getCode() != null
					&& "IHE_PDQ".equals(s.getQueryMatchObservation().getCode().getCode()));
			
			// The new score goes at the end, after any other subjectOf1 entries; the removal above
			// leaves alone every entry whose code is not IHE_PDQ.
			patient.getSubjectOf1().add(subjectOf1);
		}
	}

	/**
	 * Adds one more query match observation with the given code and value (e.g. the revision of
	 * a patient in a history query response); a null code or value adds nothing.
	 */
	public void addQueryMatchObservationSubjectOf(String code, ANY value) {
		// Both code and value must be non-null. Nothing is de-duplicated: each call appends a new
		// entry, so two calls with the same code give two observations.
		if (code != null && value != null) {
			PRPAMT201310UV02QueryMatchObservation queryMatchObservation = new PRPAMT201310UV02QueryMatchObservation();
			queryMatchObservation.getMoodCode().add("EVN");
			queryMatchObservation.getClassCode().add("OBS");
			// Only the code string is passed here, unlike the score, whose code is built with a
			// second argument.
			queryMatchObservation.setCode(CodeCreator.createCode(code));
			queryMatchObservation.setValue(value);
			PRPAMT201310UV02Subject subjectOf1 = new PRPAMT201310UV02Subject();
			subjectOf1.setTypeCode(ParticipationTargetSubject.SBJ);
			subjectOf1.setQueryMatchObservation(queryMatchObservation);
			patient.getSubjectOf1().add(subjectOf1);
		}
	}

	/**
	 * The notes of a potential duplicate: the value of its administrative observation.
	 */
	public void addMatchObservationNotes(String notes) {
		// Null notes change nothing and create no observation. A later call overwrites the earlier
		// notes on the shared observation.
		if (notes != null) {
			ST value = new ST();
			value.setValue(notes);
			getPotentialDuplicateObservation().setValue(value);
		}
	}

	/**
	 * The status of a potential duplicate: the status code of its administrative observation.
	 */
	public void addMatchObservationStatus(RoleStatusNormal status) {
		// The enum's value() string becomes a CS status code on the same observation that holds
		// the notes, so notes and status can be added in either order.
		if (status != null) {
			getPotentialDuplicateObservation().setStatusCode(CodeCreator.createCode(status.value(), CS.class));
		}
	}

	/**
	 * Returns the first administrative observation in subjectOf2 whose code is the
	 * potential-duplicate code, so repeated calls reuse it. Entries with no observation, no code
	 * or another code are skipped. Only when none matches does it build one with class OBS, mood
	 * EVN and type SBJ and append it, so the first notes or status call on a patient adds exactly
	 * one subjectOf2 entry.
	 */
	private PRPAMT201310UV02AdministrativeObservation getPotentialDuplicateObservation() {
		for (PRPAMT201310UV02Subject4 subject : patient.getSubjectOf2()) {
			if (subject.getAdministrativeObservation() != null && subject.getAdministrativeObservation().getCode() != null
					&& V3Codes.POTENTIAL_DUPLICATE_CODE.equals(subject.getAdministrativeObservation().getCode().getCode())) {
				return subject.getAdministrativeObservation();
			}
		}
		PRPAMT201310UV02AdministrativeObservation observation = new PRPAMT201310UV02AdministrativeObservation();
		observation.getClassCode().add("OBS");
		observation.getMoodCode().add("EVN");
		observation.setCode(CodeCreator.createCode(V3Codes.POTENTIAL_DUPLICATE_CODE));
		PRPAMT201310UV02Subject4 subjectOf2 = new PRPAMT201310UV02Subject4();
		subjectOf2.setTypeCode(ParticipationTargetSubject.SBJ);
		subjectOf2.setAdministrativeObservation(observation);
		patient.getSubjectOf2().add(subjectOf2);
		return observation;
	}
}
