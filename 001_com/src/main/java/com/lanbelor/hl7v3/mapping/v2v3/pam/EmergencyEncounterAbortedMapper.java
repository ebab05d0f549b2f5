package com.lanbelor.hl7v3.mapping.v2v3.pam;

import ca.uhn.hl7v2.model.Message;

import com.lanbelor.hl7v3.mapping.AbstractV2V3Mapper;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.ws.common.PRPAIN403001UV02;

/**
 * Extends AbstractV2V3Mapper directly, so none of the PAMV2V3Mapper segment conversions run here.
 */
public class EmergencyEncounterAbortedMapper extends AbstractV2V3Mapper<PRPAIN403001UV02> {

    @Override
    protected PRPAIN403001UV02 map(Message msg, MapperConfiguration mapperConfiguration) throws Exception {
        return null;
    }
}
