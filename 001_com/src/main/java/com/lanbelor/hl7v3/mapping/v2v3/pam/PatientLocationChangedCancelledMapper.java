/*
 * Converts a parsed HL7 v2 message into PRPAIN302012UV02: the creator takes the MSH and EVN data
 * directly, while PID and PV1 are written into the patient and encounter parts an extractor pulls
 * from the message being built. Segments are read by name and converted in the order MSH, EVN,
 * PID, PV1 before the creator's message is returned.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pam;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.mapping.AbstractV2V3Mapper;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.pam.segments.PV1Converter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.EVNConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.PIDConverter;
import com.lanbelor.hl7v3.messages.creators.interfaces.InitiatorMessageCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.MessageCreator;
import com.lanbelor.hl7v3.pam.creator.PatientLocationChangedCancelledCreator;
import com.lanbelor.hl7v3.pam.extractor.PatientLocationChangedCancelledExtractor;
import com.lanbelor.hl7v3.ws.common.PRPAIN302012UV02;

public class PatientLocationChangedCancelledMapper extends AbstractV2V3Mapper<PRPAIN302012UV02> {

    @Override
    protected PRPAIN302012UV02 map(Message msg, MapperConfiguration mapperConfiguration) throws Exception {
        
        PatientLocationChangedCancelledCreator creator = new PatientLocationChangedCancelledCreator();

        Segment msh = (Segment) msg.get("MSH");
        Segment evn = (Segment) msg.get("EVN");
        Segment pid = (Segment) msg.get("PID");
        Segment pv1 = (Segment) msg.get("PV1");
        
        // The casts let this creator pass to converters that take the MessageCreator and
        // InitiatorMessageCreator interfaces.
        MSHConverter.convertMSH(msh, (MessageCreator) creator, "T", "AL");
        EVNConverter.convertEVN(evn, (InitiatorMessageCreator) creator, mapperConfiguration);
        // PID goes into the patient part the extractor returns rather than into the creator, so no
        // PatientCreator cast is needed here, unlike the event-nullified mapper.
        PIDConverter.convertPID(pid, PatientLocationChangedCancelledExtractor.extractPatient(creator.getMessage()), mapperConfiguration);
        
        // PV1 likewise fills the encounter part of the message under construction, and its data
        // reaches the result only through that part.
        PV1Converter.convertPV1(pv1, PatientLocationChangedCancelledExtractor.extractEncounter(creator.getMessage()), mapperConfiguration);
        
        return creator.getMessage();
    }
}
