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
import com.lanbelor.hl7v3.ws.common.PRPAMT201305UV02BirthPlace;
import com.lanbelor.hl7v3.ws.common.PRPAMT201305UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201305UV02Person;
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
 * Responsible for the creation of a Patient structure for the RecordNullifiedPatient message.
 */
public class RecordNullifiedPatientCreator extends
        AbstractPatientCreator<PRPAMT201305UV02Patient> {

    /**
     * RecordNullifiedPatientCreator instance. Creates the patient message that will be used for parameter construction.
     * Sets basic structural elements for the patient and patient person (patient class code, patient status code,
     * patient person class code, and patient person determiner code).
     * 
     * @throws InvalidFieldException
     */
    public RecordNullifiedPatientCreator() throws InvalidFieldException {
        super();

        // The patient must be assigned before the steps below, which all reach it through casts to
        // PRPAMT201305UV02Patient.
        patient = new PRPAMT201305UV02Patient();

        // The person gets its class and determiner codes only after it has been wrapped and
        // attached, so this relies on the wrapper holding this same instance.
        PRPAMT201305UV02Person person = new PRPAMT201305UV02Person();
        patient.setPatientPerson(
                ObjectFactories.pixmanagerObjectFactory
                        .createPRPAMT201305UV02PatientPatientPerson(person));

        patient.getClassCode().add("PAT");

        // Uses the shared active status from BasicCreator, whereas the revised-patient creator
        // builds a typed PRPAMT201302UV02PatientStatusCode.
        patient.setStatusCode(BasicCreator.createStatusCodeActive());

        person.getClassCode().add("PSN");
        person.setDeterminerCode("INSTANCE");
    }

    /**
     * Creates the appropriate birthPlace element and adds to the patient.
     * 
     * @param value
     *            The patient's birth place.
     */
    @Override
    public void addPersonBirthPlace(AD value) {
        // A null address leaves the birth place unset. A later non-null call replaces any earlier
        // birth place rather than adding a second one.
        if (value != null) {
            PRPAMT201305UV02BirthPlace wrapper = new PRPAMT201305UV02BirthPlace();
            wrapper.setAddr(value);

            (patient
                    .getPatientPerson().getValue())
                    .setBirthPlace(ObjectFactories.pixmanagerObjectFactory
                            .createPRPAMT201305UV02PersonBirthPlace(wrapper));
        }
    }

    /**
     * Overridden to do nothing, so any identifier passed here, null or not, is dropped and the
     * person's other-ID list stays empty.
     */
    @Override
    public void addPersonOtherIDs(II value) {
        // Other IDs are not recorded for a nullified patient.
    }

    /**
     * Creates the appropriate provider organization element and adds to the patient.
     * 
     * @param id
     *            The id of the other organization involved with this patient.
     * @param name
     *            The name of the other organization involved with this patient.
     * @param telecom
     *            The telecom value of the other organization involved with this
     *            patient.
     */
    @Override
    public void addProviderOrganization(II id, String name, String telecom) {
        // With all three arguments null no organization is set. Otherwise a whole new organization
        // replaces any previous one, and values are not merged across calls.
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

            // A contact party is added whenever the organization is created, so an id or name
            // alone still yields one CON contact party with no telecom.
            COCTMT150003UV03ContactParty contactParty = new COCTMT150003UV03ContactParty();
            if (telecom != null) {
                TEL telecomTEL = new TEL();
                telecomTEL.setValue(telecom);
                contactParty.getTelecom().add(telecomTEL);
            }
            contactParty.setClassCode(RoleClassContact.CON);
            orgWrapper.getContactParty().add(contactParty);

            patient
                    .setProviderOrganization(ObjectFactories.pixmanagerObjectFactory
                            .createPRPAMT201302UV02PatientProviderOrganization(orgWrapper));
        }
    }

    /**
     * Returns the value of the Member class.
     * 
     * @return Always null; nullified patients do not contain any members.
     */
    @Override
    protected <M extends Member> Class<M> getMemberClass() {
        // Every class getter in this creator returns null, where the revised-patient creator
        // returns concrete PRPAMT201302UV02 classes.
        return null;
    }

    /**
     * Returns the value of the Citizen class.
     * 
     * @return Always null; nullified patients do not contain any citizens.
     */
    @Override
    protected <C extends Citizen> Class<C> getCitizenClass() {
        return null;
    }

    /**
     * Returns the value of the language communication class.
     * 
     * @return Always null; nullified patients do not contain any languages.
     */
    @Override
    protected <L extends LanguageCommunication> Class<L> getLanguageClass() {
        return null;
    }

    /**
     * Returns the value of the personal relationship class.
     * 
     * @return Always null; nullified patients do not contain any personal
     *         relationships.
     */
    @Override
    protected <P extends PersonalRelationship> Class<P> getPersonalRelationshipClass() {
        return null;
    }

    /**
     * Returns the value of the other IDs class.
     * 
     * @return Always null; nullified patients do not contain any other IDs.
     */
    @Override
    protected <O extends OtherIDs> Class<O> getOtherIDsClass() {
        return null;
    }

    /**
     * Returns the value of the covered party class.
     * 
     * @return Always null; nullified patients do not contain any other covered
     *         parties.
     */
    @Override
    protected <C extends CoveredParty> Class<C> getCoveredPartyClass() {
        return null;
    }

    /**
     * Returns the value of the contact party class.
     * 
     * @return Always null; nullified patients do not contain any other contact
     *         parties.
     */
    @Override
    protected <M extends ContactParty> Class<M> getContactPartyClass() {
        return null;
    }
}
