/*
 * Base for mappers that turn an HL7 v3 message T into an HL7 v2 message.
 */
package com.lanbelor.hl7v3.mapping;

import com.lanbelor.hl7v3.ws.interfaces.Message;

public abstract class AbstractV3V2Mapper <T extends Message> extends AbstractMapper
{
    public abstract ca.uhn.hl7v2.model.Message map_v3v2(T message) throws MappingException;

}
