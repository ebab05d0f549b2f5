/*
 * Builds the message body for a nullified emergency encounter as a PRPAMT403005UV02EncounterEvent,
 * whose subject, class code and mood code are fixed once in the constructor. Among the methods
 * this class overrides, setEncounterCode is the one that writes to the event. The attender,
 * referrer, consultant, admitter, priority and location calls take their arguments and drop them.
 * Callers can therefore drive this creator through the shared interface like the others, and that
 * data is simply left out.
 */
package com.lanbelor.hl7v3.pam.encounter.creator;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CV;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT403005UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT403005UV02Subject;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;

public class EmergencyEncounterNullifiedEventCreator extends BasicEncounterEventCreator<PRPAMT403005UV02EncounterEvent> {

    /**
     * Java runs the base class constructor first, so patient already holds whatever the base class
     * gave it, and the new subject keeps that same reference.
     */
    public EmergencyEncounterNullifiedEventCreator() {
        this.encounterEvent = new PRPAMT403005UV02EncounterEvent();
        PRPAMT403005UV02Subject subject = new PRPAMT403005UV02Subject();
        subject.setPatient(patient);
        subject.setTypeCode(ParticipationTargetSubject.SBJ);
        encounterEvent.setSubject(subject);

        // A fresh creator adds one ENC and one EVN entry to the new event's class and mood code
        // lists.
        this.encounterEvent.getClassCode().add("ENC");
        this.encounterEvent.getMoodCode().add("EVN");

    }

    @Override
    public void addEncounterAttender(II attenderOtherId, EN attenderName) {
        // Not required
    }

    @Override
    public void setEncounterReferrer(II referrerOtherId, EN referrerName) {
        // Not required
    }

    @Override
    public void addEncounterConsultant(II consultantOtherId, EN consultantName) {
        // Not required
    }

    @Override
    public void setEncounterAdmitter(II admitterOtherId, EN admitterName) {
        // Not required
    }

    @Override
    public void setEncounterCode(CD encounterCode) {
        // The CD is not stored as is: CodeCreator.createCode turns it into a CV, and that CV is
        // what setCode receives.
        this.encounterEvent.setCode(CodeCreator.createCode(encounterCode, CV.class));
    }

    @Override
    public void setEncounterPriorityCode(CE encounterPriorityCode) {
        // Not required
    }

    @Override
    public void addEncounterLocation(CE personLocationType, II serviceDeliveryLocationId,
                                     String locationTraitClass, String locationTraitValue,
                                     String providerOriganisationId, String locationRoleClass,
                                     String locationRoleId) {
        // Not required
    }
}
