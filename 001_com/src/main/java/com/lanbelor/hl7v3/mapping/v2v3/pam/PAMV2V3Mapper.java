/*
 * Converts a parsed HL7 v2 message into an HL7 v3 message of type T by reading its MSH, EVN, PID
 * and PV1 segments by name and passing each, in that order, to its converter with one creator
 * obtained from the subclass. Subclasses choose only the creator; the result is whatever message
 * that creator holds after the four conversions.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pam;

import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.mapping.AbstractV2V3Mapper;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.pam.segments.PV1Converter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.EVNConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.PIDConverter;
import com.lanbelor.hl7v3.messages.creators.interfaces.EncounterMessageCreator;
import com.lanbelor.hl7v3.ws.interfaces.Message;

public abstract class PAMV2V3Mapper<T extends Message> extends AbstractV2V3Mapper<T> {

    @Override
    protected T map(ca.uhn.hl7v2.model.Message msg, MapperConfiguration mapperConfiguration) throws Exception {

        EncounterMessageCreator<T, ?> creator = getCreator();

        Segment msh = (Segment) msg.get("MSH");
        Segment evn = (Segment) msg.get("EVN");
        Segment pid = (Segment) msg.get("PID");
        Segment pv1 = (Segment) msg.get("PV1");

        MSHConverter.convertMSH(msh, creator, "T", "AL");
        EVNConverter.convertEVN(evn, creator, mapperConfiguration);
        PIDConverter.convertPID(pid, creator, mapperConfiguration);
        PV1Converter.convertPV1(pv1, creator, mapperConfiguration);

        return creator.getMessage();
    }

    /**
     * Called once per map call; every subclass shown returns a new creator, so no message state
     * carries over between conversions.
     */
    protected abstract EncounterMessageCreator<T, ?> getCreator() throws InvalidFieldException;
}
