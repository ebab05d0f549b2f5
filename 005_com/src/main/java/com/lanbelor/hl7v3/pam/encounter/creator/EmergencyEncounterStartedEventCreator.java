/*
 * Builds the message body for a started emergency encounter as a PRPAMT403001UV02EncounterEvent.
 * The constructor creates the event and its subject and sets the fixed codes. Each interface
 * method then turns its arguments into an element with a datatype creator and attaches it.
 * Multi-valued parts such as attenders, consultants, locations and priority codes are added to the
 * event's collections. Referrer and admitter are set once and wrapped by the shared object
 * factory. The body matches the revised-encounter creator except that every element type comes
 * from the PRPAMT403001UV02 set.
 */
package com.lanbelor.hl7v3.pam.encounter.creator;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.pam.datatype.creator.AdmitterCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.AttenderCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.ConsultantCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.LocationCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.ReferrerCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CV;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02Subject;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;

public class EmergencyEncounterStartedEventCreator extends BasicEncounterEventCreator<PRPAMT403001UV02EncounterEvent> {

    /**
     * Since the base class constructor has already run, patient here is the inherited object. The
     * subject holds that reference, and it is marked with type code SBJ.
     */
    public EmergencyEncounterStartedEventCreator() {
        this.encounterEvent = new PRPAMT403001UV02EncounterEvent();
        PRPAMT403001UV02Subject prpamt403001UV02Subject = new PRPAMT403001UV02Subject();
        prpamt403001UV02Subject.setPatient(patient);
        prpamt403001UV02Subject.setTypeCode(ParticipationTargetSubject.SBJ);
        encounterEvent.setSubject(prpamt403001UV02Subject);

        // These lists start empty on the new event, so each starts with a single entry: ENC for
        // class and EVN for mood.
        this.encounterEvent.getClassCode().add("ENC");
        this.encounterEvent.getMoodCode().add("EVN");
    }

    /**
     * AttenderCreator receives the target class so it returns the PRPAMT403001UV02 variant. That
     * result and the event's attender collection are passed to CommandUtils.addIfNotNull.
     */
    @Override
    public void addEncounterAttender(II attenderOtherId, EN attenderName) {
        CommandUtils.addIfNotNull(encounterEvent.getAttender()
                ,(AttenderCreator.createAttender(attenderOtherId, attenderName, PRPAMT403001UV02Attender.class)));
    }

    /**
     * A null referrer from the builder causes no change, so an earlier referrer is kept. A
     * non-null one must be wrapped by createPRPAMT403001UV02EncounterEventReferrer before
     * setReferrer accepts it.
     */
    @Override
    public void setEncounterReferrer(II referrerOtherId, EN referrerName) {
        PRPAMT403001UV02Referrer referrerElement = ReferrerCreator.createReferrer(referrerOtherId, referrerName, PRPAMT403001UV02Referrer.class);
        if (referrerElement != null) {
            encounterEvent.setReferrer(ObjectFactories.peconsumerObjectFactory
                    .createPRPAMT403001UV02EncounterEventReferrer(referrerElement));
        }
    }

    /**
     * Consultants are collected like attenders and are handed to CommandUtils.addIfNotNull with
     * the consultant collection.
     */
    @Override
    public void addEncounterConsultant(II consultantOtherId, EN consultantName) {
        CommandUtils.addIfNotNull(encounterEvent.getConsultant()
                ,ConsultantCreator.createConsultant(consultantOtherId, consultantName, PRPAMT403001UV02Consultant.class));
    }

    /**
     * Admitter follows the referrer pattern: the builder result is checked for null, then wrapped
     * by the factory and set as the single admitter.
     */
    @Override
    public void setEncounterAdmitter(II admitterOtherId, EN admitterName) {
        PRPAMT403001UV02Admitter admiterElement = AdmitterCreator.createAdmitter(admitterOtherId, admitterName, PRPAMT403001UV02Admitter.class);
        if (admiterElement != null) {
            encounterEvent.setAdmitter(ObjectFactories.peconsumerObjectFactory
                    .createPRPAMT403001UV02EncounterEventAdmitter(admiterElement));
        }
    }

    /**
     * The event's code is the CV that CodeCreator derives from the CD, not the CD itself.
     */
    @Override
    public void setEncounterCode(CD encounterCode) {
        this.encounterEvent.setCode(CodeCreator.createCode(encounterCode, CV.class));
    }

    /**
     * The priority code is added to a collection after a null check. Calling this twice with
     * non-null codes leaves two priority codes on the event.
     */
    @Override
    public void setEncounterPriorityCode(CE encounterPriorityCode) {
        if (encounterPriorityCode != null) {
            encounterEvent.getPriorityCode().add(encounterPriorityCode);
        }
    }

    /**
     * LocationCreator builds the location from all seven values plus the PRPAMT403001UV02Location1
     * class, and the result joins the location collection.
     */
    @Override
    public void addEncounterLocation(CE typeCode,
                               II serviceDeliveryLocationId,
                               String targetClass,
                               String id1Root,
                               String name,
                               String id2Root,
                               String classRoot) {

        CommandUtils.addIfNotNull(encounterEvent.getLocation()
                ,LocationCreator.createLocation(typeCode, serviceDeliveryLocationId, targetClass, id1Root, name, id2Root, classRoot, PRPAMT403001UV02Location1.class));
    }
}
