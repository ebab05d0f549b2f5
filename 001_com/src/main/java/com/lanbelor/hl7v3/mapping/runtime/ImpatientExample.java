/*
 * Builds one fixed sample HL7 v3 inpatient-encounter-started message in which every value is
 * hard-coded. createInpatientExample first drives InpatientEncounterStartedCreator for routing and
 * patient data. It then takes the encounter event out of the message returned so far and fills it,
 * partly through creator setters and partly through direct setters on that object. Each private
 * helper builds one participant, location, reason or transport block and returns it for attaching.
 * The helpers that set a time read the message creation time, so they can only run after the
 * creator has produced the message.
 */
package com.lanbelor.hl7v3.mapping.runtime;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterStartedCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.AdxpCountry;
import com.lanbelor.hl7v3.ws.common.AdxpPostalCode;
import com.lanbelor.hl7v3.ws.common.AdxpState;
import com.lanbelor.hl7v3.ws.common.AdxpStreetAddressLine;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT030203UV02Person;
import com.lanbelor.hl7v3.ws.common.COCTMT040203UV01NotificationParty;
import com.lanbelor.hl7v3.ws.common.COCTMT090000UV01AssignedEntity;
import com.lanbelor.hl7v3.ws.common.COCTMT090000UV01Person;
import com.lanbelor.hl7v3.ws.common.COCTMT090100UV01AssignedPerson;
import com.lanbelor.hl7v3.ws.common.COCTMT090100UV01Person;
import com.lanbelor.hl7v3.ws.common.COCTMT090200UV01AssignedOrganization;
import com.lanbelor.hl7v3.ws.common.COCTMT120104UVObservationDx;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.PQ;
import com.lanbelor.hl7v3.ws.common.PRPAIN402001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02ArrivedBy;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02DepartedBy;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02NotificationContact;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Reason1;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02ResponsibleParty;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02ServiceDeliveryLocation;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02TransportationEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02TransportationIntent;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetLocation;
import com.lanbelor.hl7v3.ws.common.RoleClassServiceDeliveryLocation;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.common.TS;

public class ImpatientExample {

    /*
     * Builds a sample inpatient encounter started message with all encounter participants filled in
     */
    public static PRPAIN402001UV02 createInpatientExample() throws Exception {
        // The creator holds the message being built. Everything below either goes through the
        // creator or edits objects inside the message it returns, so both paths must reach the
        // same message for all values to end up in the result.
        InpatientEncounterStartedCreator creator = new InpatientEncounterStartedCreator();
        // add sender and receiver
        creator.addReceiver(IdentifierCreator.createIdentifier("1.2.840.114350.1.13.99999.4567", null), null);
        creator.setSender(IdentifierCreator.createIdentifier("1.2.840.114350.1.13.99998.8734", null), null);

        // add patient
        creator.addPatientId(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21367.2010.1.2.300", "101"));
        creator.addPersonName("FARNSWORTH", "STEVE", null, null);
        creator.addPersonAddress("820 JORIE BLVD", "CHICAGO", "IL", "60523", "USA");
        // The birth time is in the compact HL7 date form YYYYMMDD, with no time part. The
        // notification contact's birth time uses the same form.
        creator.setPersonBirthTime("19781208");
        creator.setPersonAdministrativeGender("M");

        // The message is fetched before the encounter is complete because the encounter event and
        // the creation time are only reachable through it. getMessage is called again at the end
        // to return the result.
        PRPAIN402001UV02 result = creator.getMessage();

        // add inpatient encounter
        PRPAMT402001UV02EncounterEvent enc = result.getControlActProcess().getSubject().get(0).getEncounterEvent();
        creator.addEncounterId(IdentifierCreator.createIdentifier("1.2.840.114350.1.13.99998.8734", "encounterID-101"));

        // The activity time copies the creation time value into a fresh IVLTS. Every time field in
        // this class gets its own IVLTS instance instead of sharing one, so a later change to one
        // leaves the others alone. getCreationTime must not return null here or in the helpers, or
        // a NullPointerException follows.
        IVLTS eventTime = new IVLTS();
        eventTime.setValue(result.getCreationTime().getValue());
        enc.setActivityTime(eventTime);
        // The length of stay is a PQ holding the string "2" with no unit set.
        PQ qty = new PQ();
        qty.setValue("2");
        enc.setLengthOfStayQuantity(qty);

        creator.setEncounterPreAdmitTestInd(true);

        // The effective time is also the creation time, so activity time and effective time carry
        // the same value.
        IVLTS eventTime2 = new IVLTS();
        eventTime2.setValue(result.getCreationTime().getValue());
        enc.setEffectiveTime(eventTime2);
        enc.setStatusCode(BasicCreator.createStatusCodeActive());
        creator.setEncounterCode(CodeCreator.createCode("inpatient"));
        // CodeCreator is called with a code alone, or with a code, null and a readable label,
        // optionally followed by the target class such as CE or CS.
        creator.setEncounterPriorityCode(CodeCreator.createCode("Elective", CE.class));
        // Reason and confidentiality codes are lists, so entries are appended rather than set;
        // running this twice on the same encounter would leave two entries.
        enc.getReasonCode().add(CodeCreator.createCode("MEDNEC", null, "Medical necessity", CE.class));
        enc.getConfidentialityCode().add(CodeCreator.createCode("C", null, "Celebrity", CE.class));

        creator.setEncounterAdmissionReferralSourceCode(CodeCreator.createCode("UB-92", CE.class));
        creator.setEncounterDischargeDispositionCode(CodeCreator.createCode("01", null,
                "Discharged to home or self care (routine discharge)",
                CE.class));
        creator.addEncounterSpecialCourtesiesCode(CodeCreator.createCode("NRM", null, "normal courtesy", CE.class));
        enc.getSpecialArrangementCode().add(CodeCreator.createCode("Wheelchair", CE.class));

        // add responsible party
        PRPAMT402001UV02ResponsibleParty ra = new PRPAMT402001UV02ResponsibleParty();
        ra.getTypeCode().add("RESP");
        ra.setContextControlCode("ON");
        ra.setStatusCode(BasicCreator.createStatusCodeActive());
        IVLTS iv = new IVLTS();
        iv.setValue(result.getCreationTime().getValue());
        ra.setTime(iv);
        // Every role id in this class shares one root and differs only in its extension string, so
        // the roles can be told apart by extension.
        ra.getId().add(IdentifierCreator.createIdentifier("1.2.840.114350.1.13.99998.8734", "responsiblePartyId-101"));

        // add responsible party ASSIGNED ORGANIZATION
        COCTMT090200UV01AssignedOrganization aro = new COCTMT090200UV01AssignedOrganization();
        aro.setClassCode("ASSIGNED");
        aro.getId().add(IdentifierCreator.createIdentifier("1.2.840.114350.1.13.99998.8734",
                "responsiblePartyAssignedOrganizationId-101"));

        ra.setAssignedOrganization(aro);
        // The setter expects a JAXBElement, so the party is wrapped by the consumer ObjectFactory,
        // whose factory method fixes the element name used for it.
        enc.setResponsibleParty(ObjectFactories.peconsumerObjectFactory
                .createPRPAMT402001UV02EncounterEventResponsibleParty(ra));
        // Admitter, responsible party, referrer, arrival and departure are single-valued and are
        // set. Attender, consultant, notification contact, location and reason are lists and get
        // one appended entry each.
        enc.setAdmitter(getAdmitter(result));
        enc.getAttender().add(getAttender(result));
        // getReferrer takes no message, so the referrer is built without a time.
        enc.setReferrer(ObjectFactories.peconsumerObjectFactory
                .createPRPAMT402001UV02EncounterEventReferrer(getReferrer()));
        enc.getConsultant().add(getConsultant(result));
        enc.getNotificationContact().add(getNotification(result));
        enc.getLocation().add(getLocation(result));
        enc.getReason().add(getReason(result));
        // Arrival and departure are wrapped through the consumer ObjectFactory in the same way as
        // the responsible party.
        enc.setArrivedBy(ObjectFactories.peconsumerObjectFactory
                .createPRPAMT402001UV02EncounterEventArrivedBy(getArrivedBy(result)));
        enc.setDepartedBy(ObjectFactories.peconsumerObjectFactory
                .createPRPAMT402001UV02EncounterEventDepartedBy(getDepartedBy(result)));

        // This returns the creator's message again. The direct edits made on enc appear in it only
        // if this is the same object that was fetched earlier.
        return creator.getMessage();
    }

    /**
     * Builds the arrival participation: type ARR with context conduction on, and a transportation
     * event recorded as having happened (mood EVN) with ambulance transport as its code. On this
     * event type, class and mood are lists, so their values are appended.
     */
    private static PRPAMT402001UV02ArrivedBy getArrivedBy(PRPAIN402001UV02 result) {

        PRPAMT402001UV02ArrivedBy aby = new PRPAMT402001UV02ArrivedBy();
        aby.getTypeCode().add("ARR");
        aby.setContextConductionInd(Boolean.TRUE);

        PRPAMT402001UV02TransportationEvent te = new PRPAMT402001UV02TransportationEvent();
        te.getClassCode().add("TRNS");
        te.getMoodCode().add("EVN");
        te.setCode(CodeCreator.createCode("AMBT", null, "ambulance transport"));
        aby.setTransportationEvent(te);

        return aby;
    }

    /**
     * Builds the departure participation as a transportation intent rather than an event. Its mood
     * is a single value set to INT, and its code is private transport, so the departure is stated
     * as planned, not as done.
     */
    private static PRPAMT402001UV02DepartedBy getDepartedBy(PRPAIN402001UV02 result) {

        PRPAMT402001UV02DepartedBy dby = new PRPAMT402001UV02DepartedBy();
        dby.getTypeCode().add("DEP");
        dby.setContextConductionInd(Boolean.TRUE);

        PRPAMT402001UV02TransportationIntent ti = new PRPAMT402001UV02TransportationIntent();
        ti.getClassCode().add("TRNS");
        ti.setMoodCode("INT");
        ti.setCode(CodeCreator.createCode("PRVTRN", null, "private transport"));
        dby.setTransportationIntent(ti);

        return dby;
    }

    /**
     * Builds one reason entry with priority number 2. The entry holds an admitting-diagnosis
     * observation with value High at the left anterior chest, and negationInd false keeps the
     * observation asserted rather than negated.
     */
    private static PRPAMT402001UV02Reason1 getReason(PRPAIN402001UV02 result) {

        PRPAMT402001UV02Reason1 reason = new PRPAMT402001UV02Reason1();
        reason.setTypeCode("RSON");
        INT value = new INT();
        value.setValue("2");
        reason.setPriorityNumber(value);

        COCTMT120104UVObservationDx oddx = new COCTMT120104UVObservationDx();
        oddx.getClassCode().add("OBS");
        oddx.getMoodCode().add("EVN");
        oddx.setCode(CodeCreator.createCode("ADMDX", null, "admitting diagnosis", CE.class));
        // The status code is requested as CS while the code and value are requested as CE. The
        // class argument picks the type that CodeCreator returns, so it has to match what each
        // setter accepts.
        oddx.setStatusCode(CodeCreator.createCode("completed", null, "completed", CS.class));
        oddx.setValue(CodeCreator.createCode("H", null, "High", CE.class));
        oddx.setNegationInd(Boolean.FALSE);
        oddx.setTargetSiteCode(CodeCreator.createCode("LAC", null, "left anterior chest"));

        reason.setObservationDx(oddx);

        return reason;
    }

    /**
     * Builds the encounter location: a LOC participation at the creation time. It points to an
     * active ICU service delivery location that has a name and the same street address as the
     * patient.
     */
    private static PRPAMT402001UV02Location1 getLocation(PRPAIN402001UV02 result) {

        PRPAMT402001UV02Location1 locationEntry = new PRPAMT402001UV02Location1();
        locationEntry.setTypeCode(ParticipationTargetLocation.LOC);
        locationEntry.setContextControlCode("ON");
        IVLTS iv = new IVLTS();
        iv.setValue(result.getCreationTime().getValue());
        locationEntry.setTime(iv);
        locationEntry.setStatusCode(BasicCreator.createStatusCodeActive());
        PRPAMT402001UV02ServiceDeliveryLocation sdl = new PRPAMT402001UV02ServiceDeliveryLocation();
        sdl.setClassCode(RoleClassServiceDeliveryLocation.SDLOC);
        sdl.setStatusCode(BasicCreator.createStatusCodeActive());
        sdl.setCode(CodeCreator.createCode("ICU", null, "Intensive care unit", CE.class));
        EN en = new EN();
        en.setValue("Local Intensive care unit");
        sdl.getName().add(en);
        // Address parts are JAXB elements from the pixmanager factory placed in the AD
        // mixed-content list. The order in which they are added (street, city, country, state,
        // postal code) is the order they hold in that list.
        AD ad = new AD();
        AdxpStreetAddressLine streetAddressLine = new AdxpStreetAddressLine();
        streetAddressLine.setValue("820 JORIE BLVD");
        ad.getContent().add(ObjectFactories.pixmanagerObjectFactory.createADStreetAddressLine(streetAddressLine));
        AdxpCity city = new AdxpCity();
        city.setValue("CHICAGO");
        ad.getContent().add(ObjectFactories.pixmanagerObjectFactory.createADCity(city));
        AdxpCountry country = new AdxpCountry();
        country.setValue("USA");
        ad.getContent().add(ObjectFactories.pixmanagerObjectFactory.createADCountry(country));
        AdxpState state = new AdxpState();
        state.setValue("IL");
        ad.getContent().add(ObjectFactories.pixmanagerObjectFactory.createADState(state));
        AdxpPostalCode postalCode = new AdxpPostalCode();
        postalCode.setValue("60523");
        ad.getContent().add(ObjectFactories.pixmanagerObjectFactory.createADPostalCode(postalCode));
        sdl.getAddr().add(ad);

        locationEntry.setServiceDeliveryLocation(sdl);

        return locationEntry;
    }

    /**
     * Builds the notification contact at the creation time. It holds a party with an id and a home
     * telephone, and a contact person who has a name, gender M and a birth date.
     */
    private static PRPAMT402001UV02NotificationContact getNotification(PRPAIN402001UV02 result) {

        PRPAMT402001UV02NotificationContact nc = new PRPAMT402001UV02NotificationContact();
        nc.getTypeCode().add("NOT");
        nc.setContextControlCode("ON");
        IVLTS iv = new IVLTS();
        iv.setValue(result.getCreationTime().getValue());
        nc.setTime(iv);

        COCTMT040203UV01NotificationParty np = new COCTMT040203UV01NotificationParty();
        np.getId().add(IdentifierCreator.createIdentifier("1.2.840.114350.1.13.99998.8734", "AssignedPersonId-101"));
        TEL tel = new TEL();
        // The TEL value is a bare number with no URL scheme prefix, and use H marks it as a home
        // number.
        tel.setValue("+430100000000");
        tel.getUse().add("H");
        np.getTelecom().add(tel);

        COCTMT030203UV02Person person = new COCTMT030203UV02Person();
        person.setDeterminerCode("INSTANCE");
        person.getClassCode().add("PSN");
        // The name is an EN whose content list holds a given part followed by a family part. The
        // consultant, referrer, attender and admitter helpers build their names the same way,
        // varying only the person class and, for the admitter, the text.
        EN assignedPersonPersonName2 = new EN();
        EnGiven en = new EnGiven();
        en.setValue("GivenName");
        assignedPersonPersonName2.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENGiven(en));
        EnFamily ef = new EnFamily();
        ef.setValue("FamilyName");
        assignedPersonPersonName2.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENFamily(ef));
        person.getName().add(assignedPersonPersonName2);
        person.setAdministrativeGenderCode(CodeCreator.createCode("M", CE.class));
        TS ts = new TS();
        ts.setValue("19830605");
        person.setBirthTime(ts);

        np.setContactPerson(
                ObjectFactories.peconsumerObjectFactory.createCOCTMT040203UV01NotificationPartyContactPerson(person));
        nc.setNotificationParty(np);

        return nc;
    }

    /**
     * Builds the consultant with physical presence at the creation time. Its assigned person has
     * id extension AssignedPersonId-101, the same as the attender, referrer and notification
     * party, so by id all four refer to one sample person.
     */
    private static PRPAMT402001UV02Consultant getConsultant(PRPAIN402001UV02 result) {

        PRPAMT402001UV02Consultant cn = new PRPAMT402001UV02Consultant();
        cn.getTypeCode().add("CON");
        cn.setContextControlCode("ON");
        IVLTS iv = new IVLTS();
        iv.setValue(result.getCreationTime().getValue());
        cn.setTime(iv);
        cn.setModeCode(CodeCreator.createCode("PHYSICAL", null, "physical presence", CE.class));

        COCTMT090100UV01AssignedPerson ap = new COCTMT090100UV01AssignedPerson();
        ap.getId().add(IdentifierCreator.createIdentifier("1.2.840.114350.1.13.99998.8734", "AssignedPersonId-101"));
        COCTMT090100UV01Person person = new COCTMT090100UV01Person();
        person.setDeterminerCode("INSTANCE");
        person.getClassCode().add("PSN");
        EN assignedPersonPersonName2 = new EN();
        EnGiven en = new EnGiven();
        en.setValue("GivenName");
        assignedPersonPersonName2.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENGiven(en));
        EnFamily ef = new EnFamily();
        ef.setValue("FamilyName");
        assignedPersonPersonName2.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENFamily(ef));
        person.getName().add(assignedPersonPersonName2);

        ap.setAssignedPerson(
                ObjectFactories.peconsumerObjectFactory.createCOCTMT090100UV01AssignedPersonAssignedPerson(person));
        cn.setAssignedPerson(ap);

        return cn;
    }

    /**
     * Builds the referrer with physical presence. It uses an assigned entity (COCTMT090000UV01)
     * rather than the assigned person type used by consultant and attender, and it sets no time.
     */
    private static PRPAMT402001UV02Referrer getReferrer() {

        PRPAMT402001UV02Referrer referrer = new PRPAMT402001UV02Referrer();
        referrer.getTypeCode().add("REF");
        referrer.setContextControlCode("ON");
        referrer.setModeCode(CodeCreator.createCode("PHYSICAL", null, "physical presence", CE.class));

        COCTMT090000UV01AssignedEntity ap = new COCTMT090000UV01AssignedEntity();
        ap.getId().add(IdentifierCreator.createIdentifier("1.2.840.114350.1.13.99998.8734", "AssignedPersonId-101"));
        COCTMT090000UV01Person person = new COCTMT090000UV01Person();
        person.setDeterminerCode("INSTANCE");
        person.getClassCode().add("PSN");
        EN assignedPersonPersonName2 = new EN();
        EnGiven en = new EnGiven();
        en.setValue("GivenName");
        assignedPersonPersonName2.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENGiven(en));
        EnFamily ef = new EnFamily();
        ef.setValue("FamilyName");
        assignedPersonPersonName2.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENFamily(ef));
        person.getName().add(assignedPersonPersonName2);

        ap.setAssignedPerson(
                ObjectFactories.peconsumerObjectFactory.createCOCTMT090000UV01AssignedEntityAssignedPerson(person));
        referrer.setAssignedEntity(ap);

        return referrer;
    }

    /**
     * Builds the attender with the same structure as the consultant: type ATND, physical presence
     * at the creation time, and the shared assigned-person id and name.
     */
    private static PRPAMT402001UV02Attender getAttender(PRPAIN402001UV02 result) {

        PRPAMT402001UV02Attender attender = new PRPAMT402001UV02Attender();
        attender.getTypeCode().add("ATND");
        attender.setContextControlCode("ON");
        IVLTS iv = new IVLTS();
        iv.setValue(result.getCreationTime().getValue());
        attender.setTime(iv);
        attender.setModeCode(CodeCreator.createCode("PHYSICAL", null, "physical presence", CE.class));

        COCTMT090100UV01AssignedPerson ap = new COCTMT090100UV01AssignedPerson();
        ap.getId().add(IdentifierCreator.createIdentifier("1.2.840.114350.1.13.99998.8734", "AssignedPersonId-101"));
        COCTMT090100UV01Person person = new COCTMT090100UV01Person();
        person.setDeterminerCode("INSTANCE");
        person.getClassCode().add("PSN");
        EN assignedPersonPersonName2 = new EN();
        EnGiven en = new EnGiven();
        en.setValue("GivenName");
        assignedPersonPersonName2.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENGiven(en));
        EnFamily ef = new EnFamily();
        ef.setValue("FamilyName");
        assignedPersonPersonName2.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENFamily(ef));
        person.getName().add(assignedPersonPersonName2);

        ap.setAssignedPerson(
                ObjectFactories.peconsumerObjectFactory.createCOCTMT090100UV01AssignedPersonAssignedPerson(person));
        attender.setAssignedPerson(ap);

        return attender;
    }

    /**
     * Builds the admitter with the same structure as the attender, but with its own id extension
     * and admitter-prefixed name parts. This lets the admitter be told apart from the other
     * practitioner roles, which all share one id and name.
     */
    private static PRPAMT402001UV02Admitter getAdmitter(PRPAIN402001UV02 result) {

        PRPAMT402001UV02Admitter admitter = new PRPAMT402001UV02Admitter();
        admitter.getTypeCode().add("ADM");
        admitter.setContextControlCode("ON");
        IVLTS iv = new IVLTS();
        iv.setValue(result.getCreationTime().getValue());
        admitter.setTime(iv);
        admitter.setModeCode(CodeCreator.createCode("PHYSICAL", null, "physical presence", CE.class));

        COCTMT090100UV01AssignedPerson admitterAssignedPerson = new COCTMT090100UV01AssignedPerson();
        admitterAssignedPerson.getId()
                .add(IdentifierCreator.createIdentifier("1.2.840.114350.1.13.99998.8734", "admitterAssignedPersonId-101"));
        COCTMT090100UV01Person admitterAssignedPersonPerson = new COCTMT090100UV01Person();
        admitterAssignedPersonPerson.setDeterminerCode("INSTANCE");
        admitterAssignedPersonPerson.getClassCode().add("PSN");
        EN admitterAssignedPersonPersonName2 = new EN();
        EnGiven given = new EnGiven();
        given.setValue("admitterGivenName");
        admitterAssignedPersonPersonName2.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENGiven(given));
        EnFamily family = new EnFamily();
        family.setValue("admitterFamilyName");
        admitterAssignedPersonPersonName2.getContent()
                .add(ObjectFactories.pixmanagerObjectFactory.createENFamily(family));
        admitterAssignedPersonPerson.getName().add(admitterAssignedPersonPersonName2);

        admitterAssignedPerson.setAssignedPerson(
                ObjectFactories.peconsumerObjectFactory.createCOCTMT090100UV01AssignedPersonAssignedPerson(admitterAssignedPersonPerson));
        admitter.setAssignedPerson(admitterAssignedPerson);

        return admitter;
    }
}
