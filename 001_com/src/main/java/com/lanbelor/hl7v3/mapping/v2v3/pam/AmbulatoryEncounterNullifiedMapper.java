/*
 * Maps an HL7 v2 message to PRPAIN401006UV02 through the shared MSH, EVN, PID and PV1 conversion,
 * with a new AmbulatoryEncounterNullifiedCreator, cast to the raw interface, built for each call.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pam;

import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.creators.interfaces.EncounterMessageCreator;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterNullifiedCreator;
import com.lanbelor.hl7v3.ws.common.PRPAIN401006UV02;

public class AmbulatoryEncounterNullifiedMapper extends PAMV2V3Mapper<PRPAIN401006UV02> {

    @Override
    protected EncounterMessageCreator<PRPAIN401006UV02, ?> getCreator() throws InvalidFieldException {
        return (EncounterMessageCreator) new AmbulatoryEncounterNullifiedCreator();
    }
}
