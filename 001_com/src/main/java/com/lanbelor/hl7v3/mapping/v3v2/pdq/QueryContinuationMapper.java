/*
 * Maps v3 QUQIIN000003UV01Type query-continuation messages. Every input yields null, so callers
 * receive no v2 message and must handle the null result.
 */
package com.lanbelor.hl7v3.mapping.v3v2.pdq;

import ca.uhn.hl7v2.model.Message;

import com.lanbelor.hl7v3.mapping.AbstractV3V2Mapper;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;

public class QueryContinuationMapper extends AbstractV3V2Mapper<QUQIIN000003UV01Type> {
    @Override
    public Message map_v3v2(final QUQIIN000003UV01Type msg) throws MappingException {
        return null;
    }
}
