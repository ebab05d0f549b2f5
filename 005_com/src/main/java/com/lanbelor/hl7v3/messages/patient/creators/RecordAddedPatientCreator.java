package com.lanbelor.hl7v3.messages.patient.creators;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03ContactParty;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03Organization;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02BirthPlace;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Citizen;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02ContactParty;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02CoveredParty;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02LanguageCommunication;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Member;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Person;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02PersonalRelationship;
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
 * Builds the PRPAMT201301UV02 patient of a patient registry record added message (PIX feed).
 * The patient is active from the start; its person is an instance of a person.
 */
public class RecordAddedPatientCreator extends
        AbstractPatientCreator<PRPAMT201301UV02Patient> {

    public RecordAddedPatientCreator() throws InvalidFieldException {
        super();
        patient = new PRPAMT201301UV02Patient();
        PRPAMT201301UV02Person person = new PRPAMT201301UV02Person();
        patient.setPatientPerson(ObjectFactories.pixmanagerObjectFactory
                .createPRPAMT201301UV02PatientPatientPerson(person));
        patient.getClassCode().add("PAT");
        patient.setStatusCode(CodeCreator.createCode("active", CS.class));
        person.getClassCode().add("PSN");
        person.setDeterminerCode("INSTANCE");
    }

    @Override
    public void addPersonBirthPlace(AD value) {
        if (value != null) {
            PRPAMT201301UV02BirthPlace wrapper = new PRPAMT201301UV02BirthPlace();
            wrapper.setAddr(value);
            patient.getPatientPerson().getValue().setBirthPlace(ObjectFactories.pixmanagerObjectFactory
                    .createPRPAMT201301UV02PersonBirthPlace(wrapper));
        }
    }

    @Override
    public void addProviderOrganization(II id, String name, String telecom) {
        if (id != null || name != null || telecom != null) {
            COCTMT150003UV03Organization orgWrapper = new COCTMT150003UV03Organization();
            orgWrapper.setClassCode("ORG");
            orgWrapper.setDeterminerCode("INSTANCE");
            if (id != null) {
                orgWrapper.getId().add(id);
            }
            if (name != null) {
                orgWrapper.getName().add(
                        NameCreator.createName(name, null, ON.class));
            }
            COCTMT150003UV03ContactParty contactParty = new COCTMT150003UV03ContactParty();
            if (telecom != null) {
                TEL telecomTEL = new TEL();
                telecomTEL.setValue(telecom);
                contactParty.getTelecom().add(telecomTEL);
            }
            contactParty.setClassCode(RoleClassContact.CON);
            orgWrapper.getContactParty().add(contactParty);
            patient.setProviderOrganization(orgWrapper);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <M extends Member> Class<M> getMemberClass() {
        // The cast is unchecked because M is chosen by the caller and erased at runtime. A caller
        // expecting a different Member subtype would only fail later with a ClassCastException.
        // The same holds for the other class getters.
        return (Class<M>) PRPAMT201301UV02Member.class;
    }

    /**
     * Returns the value of the Citizen class.
     * 
     * @return The Citizen class for this RecordAddedPatientCreator.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <C extends Citizen> Class<C> getCitizenClass() {
        return (Class<C>) PRPAMT201301UV02Citizen.class;
    }

    /**
     * Returns the value of the language communication class.
     * 
     * @return The language communication class for this
     *         RecordAddedPatientCreator.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <L extends LanguageCommunication> Class<L> getLanguageClass() {
        return (Class<L>) PRPAMT201301UV02LanguageCommunication.class;
    }

    /**
     * Returns the value of the personal relationship class.
     * 
     * @return The personal relationship class for this
     *         RecordAddedPatientCreator.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <P extends PersonalRelationship> Class<P> getPersonalRelationshipClass() {
        return (Class<P>) PRPAMT201301UV02PersonalRelationship.class;
    }

    /**
     * Returns the value of the other IDs class.
     * 
     * @return The other IDs class for this RecordAddedPatientCreator.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <O extends OtherIDs> Class<O> getOtherIDsClass() {
        return (Class<O>) PRPAMT201301UV02OtherIDs.class;
    }

    /**
     * Returns the value of the covered party class.
     * 
     * @return The covered party class for this RecordAddedPatientCreator.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <C extends CoveredParty> Class<C> getCoveredPartyClass() {
        return (Class<C>) PRPAMT201301UV02CoveredParty.class;
    }

    /**
     * Returns the value of the contact party class.
     * 
     * @return The contact party class for this RecordAddedPatientCreator.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <M extends ContactParty> Class<M> getContactPartyClass() {
        return (Class<M>) PRPAMT201301UV02ContactParty.class;
    }
}
