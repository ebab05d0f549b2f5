/*
 * Builds a scheduled inpatient admission as a PRPAMT412001UV02EncounterAppointment, so the mood
 * code is APT rather than EVN. The constructor sets up the subject and codes, and the overrides
 * attach what the caller supplies. Unlike the emergency creators, this appointment holds attender,
 * referrer, admitter and location as single properties. Each of those is wrapped by the shared
 * object factory and set only when its builder returns non-null. Consultants stay a collection.
 * Code, priority and id are passed straight to the event without conversion or null checks.
 */
package com.lanbelor.hl7v3.pam.encounter.creator;

import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.pam.datatype.creator.AdmitterCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.AttenderCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.ConsultantCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.LocationCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.ReferrerCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02EncounterAppointment;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Subject;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;

public class InpatientAdmissionScheduledEventCreator extends BasicEncounterEventCreator<PRPAMT412001UV02EncounterAppointment> {

    /**
     * Java runs the base class constructor before this body, so patient is already the inherited
     * object when the subject is linked to it.
     */
    public InpatientAdmissionScheduledEventCreator() {
        this.encounterEvent = new PRPAMT412001UV02EncounterAppointment();
        PRPAMT412001UV02Subject prpamt412001UV02Subject = new PRPAMT412001UV02Subject();
        prpamt412001UV02Subject.setPatient(patient);
        prpamt412001UV02Subject.setTypeCode(ParticipationTargetSubject.SBJ);
        encounterEvent.setSubject(prpamt412001UV02Subject);

        this.encounterEvent.getClassCode().add("ENC");
        // The appointment mood code APT replaces the EVN used by the event creators, and ENC is
        // added alongside it for the class code.
        this.encounterEvent.getMoodCode().add("APT");
    }

    /**
     * Even though the method is named add, the appointment has one attender. A non-null result
     * replaces the stored attender through setAttender, and a null result keeps the previous one.
     */
    @Override
    public void addEncounterAttender(II attenderOtherId, EN attenderName) {
        PRPAMT412001UV02Attender attenderElement = AttenderCreator.createAttender(attenderOtherId, attenderName, PRPAMT412001UV02Attender.class);
        if (attenderElement != null) {
            encounterEvent.setAttender(ObjectFactories.peconsumerObjectFactory
                    .createPRPAMT412001UV02EncounterAppointmentAttender(attenderElement));
        }
    }

    @Override
    public void setEncounterReferrer(II referrerOtherId, EN referrerName) {
        PRPAMT412001UV02Referrer referrerElement = ReferrerCreator.createReferrer(referrerOtherId, referrerName, PRPAMT412001UV02Referrer.class);
        if (referrerElement != null) {
            encounterEvent.setReferrer(ObjectFactories.peconsumerObjectFactory
                    .createPRPAMT412001UV02EncounterAppointmentReferrer(referrerElement));
        }
    }

    /**
     * Consultants are the one participant kept as a collection here. The result is passed with
     * that collection to CommandUtils.addIfNotNull.
     */
    @Override
    public void addEncounterConsultant(II consultantOtherId, EN consultantName) {
        CommandUtils.addIfNotNull(encounterEvent.getConsultant()
                ,(ConsultantCreator.createConsultant(consultantOtherId, consultantName, PRPAMT412001UV02Consultant.class)));
    }

    @Override
    public void setEncounterAdmitter(II admitterOtherId, EN admitterName) {
        PRPAMT412001UV02Admitter admiterElement = AdmitterCreator.createAdmitter(admitterOtherId, admitterName, PRPAMT412001UV02Admitter.class);
        if (admiterElement != null) {
            encounterEvent.setAdmitter(ObjectFactories.peconsumerObjectFactory
                    .createPRPAMT412001UV02EncounterAppointmentAdmitter(admiterElement));
        }
    }

    /**
     * The CD goes to setCode as is, without the CV conversion the emergency creators apply.
     */
    @Override
    public void setEncounterCode(CD encounterCode) {
        this.encounterEvent.setCode(encounterCode);
    }

    /**
     * There is no null check, so null is passed to setPriorityCode like any other value.
     */
    @Override
    public void setEncounterPriorityCode(CE encounterPriorityCode) {
        this.encounterEvent.setPriorityCode(encounterPriorityCode);
    }

    @Override
    public void addEncounterLocation(CE typeCode,
                               II serviceDeliveryLocationId,
                               String targetClass,
                               String id1Root,
                               String name,
                               String id2Root,
                               String classRoot) {

        // Built from the same seven values as elsewhere but as a PRPAMT412001UV02Location1. A
        // non-null location is wrapped and set as the single location, so a second call overwrites
        // the first.
        PRPAMT412001UV02Location1 locationElement = LocationCreator.createLocation(typeCode, serviceDeliveryLocationId, targetClass, id1Root, name, id2Root, classRoot, PRPAMT412001UV02Location1.class);

        if (locationElement != null) {
            encounterEvent.setLocation(ObjectFactories.peconsumerObjectFactory
                    .createPRPAMT412001UV02EncounterAppointmentLocation(locationElement));
        }
    }

    /**
     * Overridden to call setId on the appointment, so each call hands its value to the single id
     * property rather than appending.
     */
    @Override
    public void addEncounterId(II encounterId) {
        this.encounterEvent.setId(encounterId);
    }
}
