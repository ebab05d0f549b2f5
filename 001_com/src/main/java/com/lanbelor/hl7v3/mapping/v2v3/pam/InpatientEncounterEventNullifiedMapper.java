/*
 * Converts a parsed HL7 v2 message into PRPAIN402006UV02 along the same MSH, EVN, PID, PV1 path as
 * the shared encounter mapper, but with its own creator cast to whichever interface each converter
 * takes. The PV1 data goes not to the creator but to a part pulled from the message being built.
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
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterEventNullifiedCreator;
import com.lanbelor.hl7v3.pam.extractor.InpatientEncounterEventNullifiedExtractor;
import com.lanbelor.hl7v3.ws.common.PRPAIN402006UV02;

public class InpatientEncounterEventNullifiedMapper extends AbstractV2V3Mapper<PRPAIN402006UV02> {
  
    @Override
    protected PRPAIN402006UV02 map(Message msg, MapperConfiguration mapperConfiguration) throws Exception {
        
        InpatientEncounterEventNullifiedCreator creator = new InpatientEncounterEventNullifiedCreator();

        Segment msh = (Segment) msg.get("MSH");
        Segment evn = (Segment) msg.get("EVN");
        Segment pid = (Segment) msg.get("PID");
        Segment pv1 = (Segment) msg.get("PV1");
        
        // Each cast needs the creator to implement that interface; otherwise a ClassCastException
        // ends the mapping before any later segment is converted.
        MSHConverter.convertMSH(msh, (MessageCreator) creator, "T", "AL");
        EVNConverter.convertEVN(evn, (InitiatorMessageCreator) creator, mapperConfiguration);
        PIDConverter.convertPID(pid, (PatientCreator) creator, mapperConfiguration);
        
        // getMessage is read only after MSH, EVN and PID are applied, and PV1 is written into the
        // part extractActGenericStatus returns from it, so PV1 data reaches the result only
        // through that part.
        PV1Converter.convertPV1(pv1, InpatientEncounterEventNullifiedExtractor.extractActGenericStatus(creator.getMessage()), mapperConfiguration);

        return creator.getMessage();
    }
}
