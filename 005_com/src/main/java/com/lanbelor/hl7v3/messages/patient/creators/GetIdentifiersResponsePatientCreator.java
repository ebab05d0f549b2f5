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
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Citizen;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02CoveredParty;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Member;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Person;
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
 * Builds the PRPAMT201304UV02 patient of a PIX query response: its ids, names and the ids of
 * other domains. The person of this model has no birth place, languages, relationships or
 * contact parties.
 */
public class GetIdentifiersResponsePatientCreator extends
        AbstractPatientCreator<PRPAMT201304UV02Patient> {

    public GetIdentifiersResponsePatientCreator() throws InvalidFieldException {
        super();
        patient = new PRPAMT201304UV02Patient();
        PRPAMT201304UV02Person person = new PRPAMT201304UV02Person();
        patient.setPatientPerson(ObjectFactories.pixmanagerObjectFactory
                .createPRPAMT201304UV02PatientPatientPerson(person));
        patient.getClassCode().add("PAT");
        patient.setStatusCode(CodeCreator.createCode("active", CS.class));
        person.getClassCode().add("PSN");
        person.setDeterminerCode("INSTANCE");
    }

    /**
     * Not part of this model
     */
    @Override
    public void addPersonBirthPlace(AD value) {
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
            patient.setProviderOrganization(ObjectFactories.pixmanagerObjectFactory
                    .createPRPAMT201304UV02PatientProviderOrganization(orgWrapper));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <M extends Member> Class<M> getMemberClass() {
        // The cast is unchecked because M is chosen by the caller and erased at runtime. A caller
        // expecting a different Member subtype would only fail later with a ClassCastException.
        // The same holds for the other class getters.
        return (Class<M>) PRPAMT201304UV02Member.class;
    }

    /**
     * Returns the value of the Citizen class.
     * 
     * @return The Citizen class for this GetIdentifiersResponsePatientCreator.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <C extends Citizen> Class<C> getCitizenClass() {
        return (Class<C>) PRPAMT201304UV02Citizen.class;
    }

    /**
     * Not part of this model
     */
    @Override
    protected <L extends LanguageCommunication> Class<L> getLanguageClass() {
        return null;
    }

    /**
     * Not part of this model
     */
    @Override
    protected <P extends PersonalRelationship> Class<P> getPersonalRelationshipClass() {
        return null;
    }

    /**
     * Returns the value of the other IDs class.
     * 
     * @return The other IDs class for this GetIdentifiersResponsePatientCreator.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <O extends OtherIDs> Class<O> getOtherIDsClass() {
        return (Class<O>) PRPAMT201304UV02OtherIDs.class;
    }

    /**
     * Returns the value of the covered party class.
     * 
     * @return The covered party class for this GetIdentifiersResponsePatientCreator.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <C extends CoveredParty> Class<C> getCoveredPartyClass() {
        return (Class<C>) PRPAMT201304UV02CoveredParty.class;
    }

    /**
     * Returns the value of the contact party class.
     * 
     * @return The contact party class for this GetIdentifiersResponsePatientCreator.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <M extends ContactParty> Class<M> getContactPartyClass() {
        return null;
    }
}
