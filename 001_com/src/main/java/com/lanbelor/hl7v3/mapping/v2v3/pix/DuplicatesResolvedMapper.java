/*
 * Builds an HL7v3 PRPAIN201304UV02 from an HL7v2 ADT A39. It locates the MSH, EVN, PID, PD1 and
 * MRG segments, and one converter per segment writes into a shared DuplicatesResolvedCreator,
 * whose finished message is returned. ChangePatientIDMapper reuses this method through super.map
 * and then appends its own reason code, so any change here also changes that mapper's output.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pix;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.SegmentFinder;

import com.lanbelor.hl7v3.mapping.AbstractV2V3Mapper;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.segments.EVNConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MRGConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.PD1Converter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.PIDConverter;
import com.lanbelor.hl7v3.messages.creators.DuplicatesResolvedCreator;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;

import java.util.Arrays;

/**
 * A Mapper used to transform an HL7v2 ADT A39 message into an HL7v3 PRPAIN201304UV02
 *
 */
public class DuplicatesResolvedMapper extends AbstractV2V3Mapper<PRPAIN201304UV02> {

	@Override
	protected PRPAIN201304UV02 map(Message msg, MapperConfiguration mapperConfiguration) throws Exception {
		//check parameters
		MappingUtils.requireNonNull(Arrays.asList(new Object[]{msg, mapperConfiguration}));
		
		DuplicatesResolvedCreator creator = new DuplicatesResolvedCreator();
		// A SegmentFinder is used instead of msg.get so that segments sitting inside nested groups
		// are found. Each lookup asks for repetition 0, so only the first PID, PD1 and MRG are
		// converted.
		SegmentFinder finder = new SegmentFinder(msg);
		Segment msh = finder.findSegment("MSH",0);
		Segment evn = finder.findSegment("EVN",0);
		Segment pid = finder.findSegment("PID",0);
		Segment pd1 = finder.findSegment("PD1",0);
		Segment mrg = finder.findSegment("MRG",0);

		//convert
		MSHConverter.convertMSH(msh, creator, "T","AL");
		PIDConverter.convertPID(pid, creator, mapperConfiguration);
		PD1Converter.convertPD1(pd1, creator);
		EVNConverter.convertEVN(evn, creator, mapperConfiguration);
		MRGConverter.convertMRG(mrg, creator, 1);

		return creator.getMessage();
	}

}
