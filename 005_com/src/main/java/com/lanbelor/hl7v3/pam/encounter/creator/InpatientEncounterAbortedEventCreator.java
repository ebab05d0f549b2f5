/*
 * Builds the message body for an aborted inpatient encounter as a PRPAMT402004UV02EncounterEvent.
 * The constructor links the subject to the inherited patient and fixes ENC and EVN. Of the
 * overridden methods, only setEncounterCode stores anything. Participant, priority and location
 * calls are accepted and discarded, so a caller using the common interface loses that data without
 * any error.
 */
package com.lanbelor.hl7v3.pam.encounter.creator;

import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT402004UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT402004UV02Subject;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetSubject;

public class InpatientEncounterAbortedEventCreator extends BasicEncounterEventCreator<PRPAMT402004UV02EncounterEvent> {

    /**
     * The base class constructor runs first, so the subject links to the patient object the base
     * class created.
     */
    public InpatientEncounterAbortedEventCreator() {
        this.encounterEvent = new PRPAMT402004UV02EncounterEvent();
        PRPAMT402004UV02Subject prpamt402004UV02Subject = new PRPAMT402004UV02Subject();
        prpamt402004UV02Subject.setPatient(patient);
        prpamt402004UV02Subject.setTypeCode(ParticipationTargetSubject.SBJ);
        encounterEvent.setSubject(prpamt402004UV02Subject);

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
        // The CD is set directly on the event, without the CV conversion used by the emergency
        // creators.
        this.encounterEvent.setCode(encounterCode);
    }

    @Override
    public void setEncounterPriorityCode(CE encounterPriorityCode) {
        // Not required
    }

    /**
     * Whatever the arguments hold, nothing is built or attached here.
     */
    @Override
    public void addEncounterLocation(CE st,
                               II locationOtherId,
                               String stc,
                               String id1Root,
                               String id1Value,
                               String id2Root,
                               String id2Value) {
        // Not required
    }
}
