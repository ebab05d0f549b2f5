/*
 * Combines initiator-message building, encounter-event building and patient building into one
 * contract; the patient type is fixed to COCTMT050002UV04Patient, while message and event types
 * stay generic.
 */
package com.lanbelor.hl7v3.messages.creators.interfaces;

import com.lanbelor.hl7v3.pam.encounter.creator.EncounterEventCreator;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.pam.interfaces.EncounterEvent;

public interface EncounterMessageCreator<T extends Message, E extends EncounterEvent>
		extends InitiatorMessageCreator<T>, EncounterEventCreator<E>, PatientCreator<COCTMT050002UV04Patient> {
}
