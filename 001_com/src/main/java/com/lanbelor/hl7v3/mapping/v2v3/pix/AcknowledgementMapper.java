/*
 * Turns an HL7v2 ACK into an HL7v3 MCCIIN000002UV01. The MSH, MSA and ERR segments are read
 * straight off the message root. Each goes to its segment converter, and all converters fill one
 * shared AcknowledgementCreator, whose getMessage result is returned.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pix;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.mapping.AbstractV2V3Mapper;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MSAConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MSHConverter;
import com.lanbelor.hl7v3.messages.creators.AcknowledgementCreator;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;

import java.util.Arrays;

/**
 * Mapper used to transform an HL7v2 ACK message into an HL7v3 Acknowledgement
 */
public class AcknowledgementMapper extends AbstractV2V3Mapper<MCCIIN000002UV01> {

	@Override
	protected MCCIIN000002UV01 map(Message msg, MapperConfiguration mapperConfiguration) throws Exception {
		//check parameters
		MappingUtils.requireNonNull(Arrays.asList(new Object[]{msg, mapperConfiguration}));
		
		AcknowledgementCreator creator = new AcknowledgementCreator();
		Segment msh = (Segment)msg.get("MSH");
		Segment msa = (Segment)msg.get("MSA");
		Segment err = (Segment)msg.get("ERR");
		
		// The other mappers in this package pass "T" and "AL" here, while this one passes "NE" as
		// the second code.
		MSHConverter.convertMSH(msh, creator, "T","NE");
		MSAConverter.convertMSA(msa, err, creator);

		return creator.getMessage();
	}
	
	

}
