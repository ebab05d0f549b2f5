/*
 * Converts a v3 MCCIIN000002UV01 acknowledgement into a v2.5 ACK. It reuses the shared
 * acknowledgement mapping and then rewrites MSH-9 so the message type reads ACK^J01^ACK.
 */
package com.lanbelor.hl7v3.mapping.v3v2.pdq;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.AbstractV3V2Mapper;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.v3v2.pix.AcknowledgementMapper;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;

import java.util.Arrays;

public class CancelQueryResponseMapper extends AbstractV3V2Mapper<MCCIIN000002UV01> {
    private static Message map(MCCIIN000002UV01 ack) throws MappingException {
        try {
            MappingUtils.requireNonNull(Arrays.asList(new Object[]{ack}));
            // AcknowledgementMapper builds MSH, MSA and ERR in version 2.5 and writes ACK^A01^ACK
            // into MSH-9, which the three lines below overwrite.
            Message msg = AcknowledgementMapper.map_v3v2_5(ack);
            Segment MSH = (Segment) msg.get("MSH");
            // Terser arguments are field 9, repetition 0, component 1 to 3, subcomponent 1.
            // Setting all three components makes the result ACK^J01^ACK.
            Terser.set(MSH, 9, 0, 1, 1, "ACK");
            Terser.set(MSH, 9, 0, 2, 1, "J01");
            Terser.set(MSH, 9, 0, 3, 1, "ACK");
            return msg;
        } catch (HL7Exception e) {
            // HL7Exception from the segment writes is wrapped, so callers of map_v3v2 only ever
            // see MappingException.
            throw new MappingException(e);
        }
    }

    @Override
    public Message map_v3v2(MCCIIN000002UV01 msg) throws MappingException {
        return map(msg);
    }
}
