/*
 * Maps an HL7 v2 message to PRPAIN402007UV02 through the shared MSH, EVN, PID and PV1 conversion,
 * with a new InpatientEncounterDischargeCancelledCreator, cast to the raw interface, built for
 * each call of map.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pam;

import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.creators.interfaces.EncounterMessageCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterDischargeCancelledCreator;
import com.lanbelor.hl7v3.ws.common.PRPAIN402007UV02;

public class InpatientEncounterDischargeCancelledMapper extends PAMV2V3Mapper<PRPAIN402007UV02>{

    @Override
    protected EncounterMessageCreator<PRPAIN402007UV02, ?> getCreator() throws InvalidFieldException {
        return (EncounterMessageCreator) new InpatientEncounterDischargeCancelledCreator();
    }
}
