/*
 * Maps an HL7 v2 message to PRPAIN403002UV02 through the shared MSH, EVN, PID and PV1 conversion,
 * handing it a new EmergencyEncounterRevisedCreator, cast to the raw interface, on every call.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pam;

import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.creators.interfaces.EncounterMessageCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterRevisedCreator;
import com.lanbelor.hl7v3.ws.common.PRPAIN403002UV02;

public class EmergencyEncounterRevisedMapper extends PAMV2V3Mapper<PRPAIN403002UV02> {

    @Override
    protected EncounterMessageCreator<PRPAIN403002UV02, ?> getCreator() throws InvalidFieldException {
        return (EncounterMessageCreator) new EmergencyEncounterRevisedCreator();
    }
}
