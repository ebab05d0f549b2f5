package com.lanbelor.hl7v3.messages.patient.creators;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03ContactParty;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03Organization;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02BirthPlace;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Citizen;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02ContactParty;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02CoveredParty;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02LanguageCommunication;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Member;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientIdUpdateMode;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientPatientPerson;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientStatusCode;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PersonalRelationship;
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
 * Responsible for the creation of a Patient structure for the RecordRevisedPatient message.
 */
public class RecordRevisedPatientCreator extends
        AbstractPatientCreator<PRPAMT201302UV02Patient> {

    /**
     * Creates the patient message that will be used for parameter construction. Sets basic structural elements for the
     * patient and patient person (patient class code, patient status code to "active", patient person class code and
     * patient person determiner code).
     * 
     * @throws InvalidFieldException
     */
    public RecordRevisedPatientCreator() throws InvalidFieldException {
        super();

        // Assigned before the person is attached, since every later step casts the field to
        // PRPAMT201302UV02Patient.
        patient = new PRPAMT201302UV02Patient();

        // This message uses PRPAMT201302UV02PatientPatientPerson as the person type, so casts
        // elsewhere in this class must match it. The codes set at the end reach the message only
        // if the wrapper keeps this same instance.
        PRPAMT201302UV02PatientPatientPerson person = new PRPAMT201302UV02PatientPatientPerson();

        patient.setPatientPerson(
                ObjectFactories.pixmanagerObjectFactory
                        .createPRPAMT201302UV02PatientPatientPerson(person));

        patient.getClassCode().add("PAT");
        // The status is built as the typed PRPAMT201302UV02PatientStatusCode with code "active",
        // not the shared status used by the nullified-patient creator.
        patient.setStatusCode(CodeCreator.createCode(
                "active",
                PRPAMT201302UV02PatientStatusCode.class));

        person.getClassCode().add("PSN");
        person.setDeterminerCode("INSTANCE");
    }

    /**
     * Adds a patient ID. Calls the more comprehensive addPatientId.
     */
    @Override
    public void addPatientId(II value) {
        // Delegates with a null update mode, so the stored ID carries no update mode.
        addPatientId(value, null);
    }

    /**
     * Adds a patient ID and sets its update mode.
     * 
     * @param value
     *            The ID to add.
     * @param updateMode
     *            The update mode to set for the ID.
     */
    public void addPatientId(II value,
            PRPAMT201302UV02PatientIdUpdateMode updateMode) {
        // The II is turned into the message-specific PRPAMT201302UV02PatientId. A null result, as
        // the tests show for a null value, adds nothing.
        PRPAMT201302UV02PatientId patientId = IdentifierCreator
                .createIdentifier(value, PRPAMT201302UV02PatientId.class);

        if (patientId != null) {
            // updateMode may be null. IDs are appended on each call with no duplicate check, so
            // repeated calls add repeated entries.
            patientId.setUpdateMode(updateMode);
            patient.getId().add(patientId);
        }
    }

    /**
     * Creates the appropriate birthPlace element and adds to the patient.
     * 
     * @param value
     *            The patient's birth place.
     */
    @Override
    public void addPersonBirthPlace(AD value) {
        // Null leaves the birth place unset. A non-null call replaces any earlier one.
        if (value != null) {
            PRPAMT201302UV02BirthPlace wrapper = new PRPAMT201302UV02BirthPlace();
            wrapper.setAddr(value);

            (patient
                    .getPatientPerson().getValue())
                    .setBirthPlace(ObjectFactories.pixmanagerObjectFactory
                            .createPRPAMT201302UV02PersonBirthPlace(wrapper));
        }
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
        // No organization is set unless at least one argument is non-null. Each call replaces the
        // whole organization instead of merging with the previous one.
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

            // A CON contact party is always added, even when telecom is null.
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
     * @return The Member class for this RecordRevisedPatientCreator.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <M extends Member> Class<M> getMemberClass() {
        // The cast is unchecked because M is chosen by the caller and erased at runtime. A caller
        // expecting a different Member subtype would only fail later with a ClassCastException.
        // The same holds for the other class getters.
        return (Class<M>) PRPAMT201302UV02Member.class;
    }

    /**
     * Returns the value of the Citizen class.
     * 
     * @return The Citizen class for this RecordRevisedPatientCreator.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <C extends Citizen> Class<C> getCitizenClass() {
        return (Class<C>) PRPAMT201302UV02Citizen.class;
    }

    /**
     * Returns the value of the language communication class.
     * 
     * @return The language communication class for this
     *         RecordRevisedPatientCreator.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <L extends LanguageCommunication> Class<L> getLanguageClass() {
        return (Class<L>) PRPAMT201302UV02LanguageCommunication.class;
    }

    /**
     * Returns the value of the personal relationship class.
     * 
     * @return The personal relationship class for this
     *         RecordRevisedPatientCreator.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <P extends PersonalRelationship> Class<P> getPersonalRelationshipClass() {
        return (Class<P>) PRPAMT201302UV02PersonalRelationship.class;
    }

    /**
     * Returns the value of the other IDs class.
     * 
     * @return The other IDs class for this RecordRevisedPatientCreator.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <O extends OtherIDs> Class<O> getOtherIDsClass() {
        return (Class<O>) PRPAMT201302UV02OtherIDs.class;
    }

    /**
     * Returns the value of the covered party class.
     * 
     * @return The covered party class for this RecordRevisedPatientCreator.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <C extends CoveredParty> Class<C> getCoveredPartyClass() {
        return (Class<C>) PRPAMT201302UV02CoveredParty.class;
    }

    /**
     * Returns the value of the contact party class.
     * 
     * @return The contact party class for this RecordRevisedPatientCreator.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <M extends ContactParty> Class<M> getContactPartyClass() {
        return (Class<M>) PRPAMT201302UV02ContactParty.class;
    }
}
