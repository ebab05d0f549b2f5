/*
 * Declares the builder contract used to fill one encounter message body of type E, which is bound
 * to EncounterEvent. A caller creates an implementation, passes in times, participants, codes,
 * identifiers, dates and locations, and reads the filled object back through getEncounterEvent.
 * The add methods suggest repeatable parts and the set methods single ones, but each
 * implementation decides how the values are actually stored.
 */
package com.lanbelor.hl7v3.pam.encounter.creator;

import com.lanbelor.hl7v3.ws.common.BL;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.pam.interfaces.EncounterEvent;

public interface EncounterEventCreator<E extends EncounterEvent> {

    /**
     * Returns the event object the creator has been filling. What it holds depends on the set and
     * add calls made before it.
     */
    E getEncounterEvent();

    void setEncounterEffectiveTime(IVLTS effectiveTime);

    void addEncounterAttender(II attenderOtherId, EN attenderName);

    void setEncounterReferrer(II referrerOtherId, EN referrerName);

    void addEncounterConsultant(II consultantOtherId, EN consultantName);

    void setEncounterAdmitter(II admitterOtherId, EN admitterName);

    void setEncounterCode(CD encounterCode);

    void setEncounterPriorityCode(CE encounterPriorityCode);

    /**
     * Two overloads exist so a caller can pass either a plain boolean or a ready BL value.
     */
    void setEncounterPreAdmitTestInd(boolean preAdmitTestInd);

    void setEncounterPreAdmitTestInd(BL preAdmitTestInd);

    void setEncounterAdmissionReferralSourceCode(CE admissionReferralSourceCode);

    void addEncounterSpecialArrangementCode(CE encounterSpecialArrangementCode);

    void addEncounterSpecialCourtesiesCode(CE encounterSpecialCourtesiesCode);

    void addEncounterId(II encounterId);

    void setEncounterDischargeDispositionCode(CE encounterDischargeDispositionCode);

    void setEncounterAdmissionDate(String admissionDate);

    void setEncounterDischargeDate(String dischargeDate);

    /**
     * Location takes the location type code and identifier plus five strings. The implementations
     * pass all of them on to LocationCreator unchanged.
     */
    void addEncounterLocation(CE typeCode,
                     II serviceDeliveryLocationId,
                     String targetClass,
                     String id1Root,
                     String name,
                     String id2Root,
                     String classRoot);
}
