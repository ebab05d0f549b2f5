/*
 * Fills a PRPAMT403002UV02EncounterEvent for a revised emergency encounter. The constructor wires
 * the subject to the inherited patient and fixes the class and mood codes, and then the interface
 * calls add participants, code, priority and locations. Attenders, consultants, locations and
 * priority codes go into collections, while referrer and admitter are single properties. In every
 * method the element builders from the datatype creator package do the construction, each given
 * the PRPAMT403002UV02 class to produce, and this class only decides where the result is attached.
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
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02Subject;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;

public class EmergencyEncounterRevisedEventCreator extends BasicEncounterEventCreator<PRPAMT403002UV02EncounterEvent> {

    /**
     * The base class is constructed before this body runs, so the subject links to the patient
     * object the base class set up and not to a copy.
     */
    public EmergencyEncounterRevisedEventCreator() {
        this.encounterEvent = new PRPAMT403002UV02EncounterEvent();
        PRPAMT403002UV02Subject prpamt403002UV02Subject = new PRPAMT403002UV02Subject();
        prpamt403002UV02Subject.setPatient(patient);
        prpamt403002UV02Subject.setTypeCode(ParticipationTargetSubject.SBJ);
        encounterEvent.setSubject(prpamt403002UV02Subject);

        // Class code ENC and mood code EVN are each added once per new creator.
        this.encounterEvent.getClassCode().add("ENC");
        this.encounterEvent.getMoodCode().add("EVN");
    }

    /**
     * The built attender and the event's live attender collection go to CommandUtils.addIfNotNull,
     * so repeated calls target the same collection rather than replacing one value.
     */
    @Override
    public void addEncounterAttender(II attenderOtherId, EN attenderName) {
        CommandUtils.addIfNotNull(encounterEvent.getAttender()
                ,(AttenderCreator.createAttender(attenderOtherId, attenderName, PRPAMT403002UV02Attender.class)));
    }

    /**
     * Referrer is a single property. When ReferrerCreator returns null, the setter is skipped and
     * any referrer set by an earlier call stays. Otherwise the object factory wraps the element,
     * and the property takes the wrapped element, not the bare one.
     */
    @Override
    public void setEncounterReferrer(II referrerOtherId, EN referrerName) {
        PRPAMT403002UV02Referrer referrerElement = ReferrerCreator.createReferrer(referrerOtherId, referrerName, PRPAMT403002UV02Referrer.class);
        if (referrerElement != null) {
            encounterEvent.setReferrer(ObjectFactories.peconsumerObjectFactory
                    .createPRPAMT403002UV02EncounterEventReferrer(referrerElement));
        }
    }

    @Override
    public void addEncounterConsultant(II consultantOtherId, EN consultantName) {
        CommandUtils.addIfNotNull(encounterEvent.getConsultant()
                ,ConsultantCreator.createConsultant(consultantOtherId, consultantName, PRPAMT403002UV02Consultant.class));
    }

    /**
     * Same rule as the referrer. A null result from AdmitterCreator leaves the admitter untouched,
     * and a non-null one is wrapped by the factory before being set.
     */
    @Override
    public void setEncounterAdmitter(II admitterOtherId, EN admitterName) {
        PRPAMT403002UV02Admitter admiterElement = AdmitterCreator.createAdmitter(admitterOtherId, admitterName, PRPAMT403002UV02Admitter.class);
        if (admiterElement != null) {
            encounterEvent.setAdmitter(ObjectFactories.peconsumerObjectFactory
                    .createPRPAMT403002UV02EncounterEventAdmitter(admiterElement));
        }
    }

    /**
     * The CD is converted to a CV by CodeCreator before it is set on the event.
     */
    @Override
    public void setEncounterCode(CD encounterCode) {
        this.encounterEvent.setCode(CodeCreator.createCode(encounterCode, CV.class));
    }

    /**
     * A null priority is ignored. Each non-null one is appended, so two calls give two entries.
     */
    @Override
    public void setEncounterPriorityCode(CE encounterPriorityCode) {
        if (encounterPriorityCode != null) {
            encounterEvent.getPriorityCode().add(encounterPriorityCode);
        }
    }

    /**
     * The seven arguments pass unchanged to LocationCreator together with the target class. The
     * result is offered to the event's location collection in the same way as attenders.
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
                ,LocationCreator.createLocation(typeCode, serviceDeliveryLocationId, targetClass, id1Root, name, id2Root, classRoot, PRPAMT403002UV02Location1.class));
    }
}
