/*
 * Builds HL7 v3 patient-administration encounter messages by splitting the work in two: the
 * inherited message object from BasicMessageCreator carries message-level fields, while nearly
 * every patient, person and encounter method is forwarded unchanged to one
 * BasicEncounterEventCreator that owns the encounter event. A concrete subclass names the event
 * creator class through getEncounterEventCreatorClazz, and the constructor instantiates it
 * reflectively, so the delegate exists before any subclass constructor runs. Subclasses then place
 * the event returned by getEncounterEventCreator's getEncounterEvent into their own control act
 * process.
 */
package com.lanbelor.hl7v3.pam.creator;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.creators.BasicMessageCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.EncounterMessageCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.BasicEncounterEventCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AcknowledgementCondition;
import com.lanbelor.hl7v3.ws.common.BL;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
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
import com.lanbelor.hl7v3.ws.pam.interfaces.EncounterEvent;

import java.util.Date;
import java.util.List;

/**
 *
 * Базовый класс создания event сообщений. 
 *
 * @param <T> тип сообщения.
 * @param <E> тип event.
 *
 */
public abstract class BasicEncounterMessageCreator<T extends Message, E extends EncounterEvent>
        extends BasicMessageCreator<T>
        implements EncounterMessageCreator<T, E>{
    
    /**
     * Single delegate for the encounter event being built; it is assigned once in the constructor
     * and used by every forwarding method below.
     */
    protected BasicEncounterEventCreator<E> encounterEventCreator;
    
    /**
     * Runs before any subclass field initializer or constructor body, so a subclass constructor
     * starts with a message that already has an id, an accept-acknowledgement code and a live
     * event creator.
     */
    protected BasicEncounterMessageCreator(){
        // The default id extension is the current time in epoch milliseconds as a decimal string,
        // e.g. getTime() returning 1500000000123 gives "1500000000123"; two creators built in the
        // same millisecond get equal ids unless setId is called again.
        setId(String.valueOf(new Date().getTime()));
        // AL asks the receiver to always send an accept acknowledgement.
        setAcceptAckCode(AcknowledgementCondition.AL);
        try {
            // Reflective creation needs the returned class to be concrete with an accessible
            // no-argument constructor; the unchecked cast relies on the subclass returning a
            // creator for the same event type E.
            encounterEventCreator = (BasicEncounterEventCreator<E>)getEncounterEventCreatorClazz().newInstance();
        } catch (InstantiationException | IllegalAccessException ex) {
            // Instantiation failures are rethrown unchecked, so a misconfigured subclass fails at
            // construction instead of leaving encounterEventCreator null for later calls.
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Every id gets the same fixed root with the caller's value as extension; the constructor
     * calls this too, so it writes to the inherited message, which the superclass constructor must
     * already have set.
     */
    @Override
    public void setId(String value){
        message.setId(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21998.2.1.10.13", value));
    }

    /**
     * Reads and validation are answered entirely by the delegate, so the patient returned is the
     * one inside the encounter event.
     */
    @Override
    public COCTMT050002UV04Patient getPatient() {
        return encounterEventCreator.getPatient();
    }
    
    /**
     * Only the event creator's rules are checked; message-level parts such as sender, receivers or
     * author are not inspected here.
     */
    @Override
    public boolean validate(){
        return encounterEventCreator.validate();
    }

    /**
     * Each patient and person method from here to setPatientVIPCode passes its arguments unchanged
     * to the delegate, which alone decides how null or repeated values are treated.
     */
    @Override
    public void addPatientId(II id) {
        encounterEventCreator.addPatientId(id);
    }

    @Override
    public void addPatientConfidentialityCode(CE value) {
        encounterEventCreator.addPatientConfidentialityCode(value);
    }

    @Override
    public void setPatientLastUpdateTime(IVLTS value) {
        encounterEventCreator.setPatientLastUpdateTime(value);
    }

    @Override
    public void addPersonName(PN name) {
        encounterEventCreator.addPersonName(name);
    }

    @Override
    public void setPersonBirthTime(TS value) {
        encounterEventCreator.setPersonBirthTime(value);
    }

    @Override
    public void setPersonDeceasedTime(TS value) {
        encounterEventCreator.setPersonDeceasedTime(value);
    }

    @Override
    public void addPersonBirthPlace(AD value) {
        encounterEventCreator.addPersonBirthPlace(value);
    }

    @Override
    public void addPersonAddress(AD address) {
        encounterEventCreator.addPersonAddress(address);
    }

    @Override
    public void setPersonAdministrativeGender(CE code) {
        encounterEventCreator.setPersonAdministrativeGender(code);
    }

    @Override
    public void addPersonTelecom(TEL value) {
        encounterEventCreator.addPersonTelecom(value);
    }

    @Override
    public void setPersonMultipleBirthInd(BL value) {
        encounterEventCreator.setPersonMultipleBirthInd(value);
    }

    @Override
    public void setPersonDeceasedInd(BL value) {
        encounterEventCreator.setPersonDeceasedInd(value);
    }

    @Override
    public void setPersonMultipleBirthOrder(INT value) {
        encounterEventCreator.setPersonMultipleBirthOrder(value);
    }

    @Override
    public void addPersonPersonalRelationshipId(II relationshipId, String relationshipCode) {
        encounterEventCreator.addPersonPersonalRelationshipId(relationshipId, relationshipCode);
    }

    @Override
    public void addPersonPersonalRelationshipName(EN name, String relationshipCode) {
        encounterEventCreator.addPersonPersonalRelationshipName(name, relationshipCode);
    }

    @Override
    public void addPersonEthnicGroup(CE value) {
        encounterEventCreator.addPersonEthnicGroup(value);
    }

    @Override
    public void setPersonEducationLevel(CE value) {
        encounterEventCreator.setPersonEducationLevel(value);
    }

    @Override
    public void setPersonMaritalStatus(CE value) {
        encounterEventCreator.setPersonMaritalStatus(value);
    }

    @Override
    public void addPersonRace(CE code) {
        encounterEventCreator.addPersonRace(code);
    }

    @Override
    public void setPersonReligion(CE code) {
        encounterEventCreator.setPersonReligion(code);
    }

    @Override
    public void setPersonLivingArrangement(CE code) {
        encounterEventCreator.setPersonLivingArrangement(code);
    }

    @Override
    public void addPersonDisabilityCode(CE value) {
        encounterEventCreator.addPersonDisabilityCode(value);
    }

    @Override
    public void setOrganDonorInd(BL value) {
        encounterEventCreator.setOrganDonorInd(value);
    }

    @Override
    public void addPersonLanguage(CE value) {
        encounterEventCreator.addPersonLanguage(value);
    }

    @Override
    public void setPersonDescription(String value, String type) {
        encounterEventCreator.setPersonDescription(value, type);
    }

    @Override
    public void addPersonCitizenship(CD code) {
        encounterEventCreator.addPersonCitizenship(code);
    }

    @Override
    public void addPersonMembership(CE code, String classCode) {
        encounterEventCreator.addPersonMembership(code, classCode);
    }

    @Override
    public void setPatientVIPCode(CE code) {
        encounterEventCreator.setPatientVIPCode(code);
    }

    @Override
    public void addPersonOtherIDs(II id, II organizationId, ON organizationName, AD organizationAddress) {
        encounterEventCreator.addPersonOtherIDs(id, organizationId, organizationName, organizationAddress);
    }

    @Override
    public void addProviderOrganization(II id, String name, String telecom) {
        encounterEventCreator.addProviderOrganization(id, name, telecom);
    }

    /**
     * Several parameters share a type (List<II>, List<AD>, List<TEL>), so the compiler cannot
     * catch swapped arguments; the call keeps the declared order one for one, and date strings
     * pass through unparsed.
     */
    @Override
    public void addContactParty(String startDate, String endDate, CE code, List<AD> address, List<TEL> telecom,
                                List<ON> organizationName, List<II> organizationId, CE organizationCode, List<II> organizationContactPartyId,
                                List<AD> organizationContactPartyAddress, List<TEL> organizationContactPartyTelecom, List<PN> organizationContactPersonName,
                                List<II> contactPersonId, List<PN> contactPersonName, CE contactPersonGender, String contactPersonBirthTime,
                                List<AD> contactPersonAddress, List<TEL> contactPersonTelecom, CE contactPersonLanguage) {
        encounterEventCreator.addContactParty(startDate, endDate, code, address, telecom,
                organizationName, organizationId, organizationCode, organizationContactPartyId,
                organizationContactPartyAddress, organizationContactPartyTelecom, organizationContactPersonName,
                contactPersonId, contactPersonName, contactPersonGender, contactPersonBirthTime,
                contactPersonAddress, contactPersonTelecom, contactPersonLanguage);
    }

    /**
     * priorityNumber is a boxed Integer, so null can be passed; as in addContactParty, every
     * argument goes to the delegate in declared order.
     */
    @Override
    public void addCoveredParty(Integer priorityNumber, List<II> policyId, CD planType, CD functionCode,
                                 List<II> payorId, List<ON> payorName, List<AD> payorAddress,
                                 List<TEL> payorTelecom, List<EN> payorContactName, List<II> groupId,
                                 String groupName, String planEffectiveDate, String planExpirationDate,
                                 List<PN> policyHolderName, List<AD> policyHolderAddress, String policyHolderBirthTime,
                                 CD policyHolderRelationshipCode, List<II> sponsorId, List<ON> sponsorName) {
        encounterEventCreator.addCoveredParty(priorityNumber, policyId, planType, functionCode,
                payorId, payorName, payorAddress,
                payorTelecom, payorContactName, groupId,
                groupName, planEffectiveDate, planExpirationDate,
                policyHolderName, policyHolderAddress, policyHolderBirthTime,
                policyHolderRelationshipCode, sponsorId, sponsorName);
    }

    /**
     * Unlike the contact and coverage methods, the guarantor takes a single AD and TEL, next to
     * list-valued ids, names and language codes.
     */
    @Override
    public void addGuarantor(List<II> id, AD address, TEL telecom, String startDate,
                             String endDate, List<II> guarantorPersonId, List<PN> guarantorPersonName,
                             List<CS> guarantorPersonLanguageCode, CS guarantorPersonPersonalRelationshipCode) {
        encounterEventCreator.addGuarantor(id, address, telecom, startDate,
                endDate, guarantorPersonId, guarantorPersonName,
                guarantorPersonLanguageCode, guarantorPersonPersonalRelationshipCode);        
    }

    /**
     * Subclass constructors call this to put the event into their control act subject, which works
     * only because the base constructor has already created the delegate.
     */
    @Override
    public E getEncounterEvent() {
        return encounterEventCreator.getEncounterEvent();
    }

    @Override
    public void setEncounterEffectiveTime(IVLTS value) {
        encounterEventCreator.setEncounterEffectiveTime(value);
    }

    @Override
    public void addEncounterAttender(II id, EN name) {
        encounterEventCreator.addEncounterAttender(id, name);
    }

    @Override
    public void setEncounterReferrer(II id, EN name) {
        encounterEventCreator.setEncounterReferrer(id, name);
    }

    @Override
    public void addEncounterConsultant(II id, EN name) {
        encounterEventCreator.addEncounterConsultant(id, name);
    }

    @Override
    public void setEncounterAdmitter(II id, EN name) {
        encounterEventCreator.setEncounterAdmitter(id, name);
    }

    @Override
    public void setEncounterCode(CD code) {
        encounterEventCreator.setEncounterCode(code);
    }

    @Override
    public void setEncounterPriorityCode(CE code) {
        encounterEventCreator.setEncounterPriorityCode(code);
    }

    /**
     * Two overloads take either a Java boolean or an HL7 BL; any conversion of the primitive is
     * left to the delegate.
     */
    @Override
    public void setEncounterPreAdmitTestInd(boolean value) {        
        encounterEventCreator.setEncounterPreAdmitTestInd(value);
    }

    @Override
    public void setEncounterPreAdmitTestInd(BL value) {
        encounterEventCreator.setEncounterPreAdmitTestInd(value);
    }

    @Override
    public void setEncounterAdmissionReferralSourceCode(CE code) {
        encounterEventCreator.setEncounterAdmissionReferralSourceCode(code);
    }

    @Override
    public void addEncounterSpecialArrangementCode(CE code) {
        encounterEventCreator.addEncounterSpecialArrangementCode(code);
    }

    @Override
    public void addEncounterSpecialCourtesiesCode(CE code) {
        encounterEventCreator.addEncounterSpecialCourtesiesCode(code);
    }

    @Override
    public void addEncounterId(II id) {
        encounterEventCreator.addEncounterId(id);
    }

    @Override
    public void setEncounterDischargeDispositionCode(CE code) {
        encounterEventCreator.setEncounterDischargeDispositionCode(code);
    }

    /**
     * Admission and discharge dates are plain strings passed on as given, while the effective time
     * above is a typed IVLTS interval.
     */
    @Override
    public void setEncounterAdmissionDate(String value) {
        encounterEventCreator.setEncounterAdmissionDate(value);
    }

    @Override
    public void setEncounterDischargeDate(String value) {
        encounterEventCreator.setEncounterDischargeDate(value);
    }

    /**
     * A location is given by its type code and id plus wing, room, bed, building and floor
     * strings, forwarded in that order.
     */
    @Override
    public void addEncounterLocation(CE personLocationType, II locationId, String wing, String room,
                                     String bed, String building, String floor) {
        encounterEventCreator.addEncounterLocation(personLocationType, locationId, wing, room,
                bed, building, floor);
    }
    
    /**
     * Called from the base constructor before the subclass's own fields are initialized, so
     * implementations must return a constant such as a class literal and not use instance state.
     */
    protected abstract Class<? extends BasicEncounterEventCreator<E>> getEncounterEventCreatorClazz();
}
