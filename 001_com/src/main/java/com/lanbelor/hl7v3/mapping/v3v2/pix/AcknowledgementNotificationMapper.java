/*
 * Uses the same acknowledgement mapping as its parent, except that the instance entry point
 * produces a version 2.5 ACK instead of the 2.3.1 default.
 */
package com.lanbelor.hl7v3.mapping.v3v2.pix;

import ca.uhn.hl7v2.model.Message;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;

public class AcknowledgementNotificationMapper extends AcknowledgementMapper {
    @Override
    public Message map_v3v2(final MCCIIN000002UV01 msg) throws MappingException {
        return map_v3v2_5(msg);
    }
}
