/*
 * Converts a version 2 ADT message that carries two PID segments into a PRPAIN201304UV02 whose
 * control act is given the reason code LINK. A SegmentFinder walks the message in order to pick
 * MSH, EVN, the first PID, PD1 and then the second PID. One DuplicatesResolvedCreator receives
 * every segment, cast to the message, patient or initiator role that each converter needs. The
 * first PID supplies the patient, and the second PID goes to the MRG converter.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pix;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.SegmentFinder;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.mapping.AbstractV2V3Mapper;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.segments.EVNConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MRGConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.PD1Converter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.PIDConverter;
import com.lanbelor.hl7v3.messages.creators.DuplicatesResolvedCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.InitiatorMessageCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.MessageCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;

import java.util.Arrays;

public class PatientLinkMapper extends AbstractV2V3Mapper<PRPAIN201304UV02>{

	@Override
	protected PRPAIN201304UV02 map(Message msg, MapperConfiguration mapperConfiguration) throws Exception {
		MappingUtils.requireNonNull(Arrays.asList(msg, mapperConfiguration));
		DuplicatesResolvedCreator creator=new DuplicatesResolvedCreator();
		
		// The finder keeps a cursor, so the lookups below must stay in this order. Moving the PD1
		// or second-PID lookup ahead of the first PID would return different segments.
		SegmentFinder finder=new SegmentFinder(msg);
		
		Segment msh=finder.findSegment("MSH", 0);
		Segment evn=finder.findSegment("EVN", 0);
		Segment pid1=finder.findSegment("PID", 0);
		Segment pd1=finder.findSegment("PD1", 0);
		// the finder searches on from its current position, so this yields the second PID
		Segment pid2=finder.findSegment("PID", 0);
		
		MSHConverter.convertMSH(msh, (MessageCreator) creator, "T","AL");
		PIDConverter.convertPID(pid1, (PatientCreator) creator, mapperConfiguration);
		PD1Converter.convertPD1(pd1, (PatientCreator) creator);
		EVNConverter.convertEVN(evn, (InitiatorMessageCreator) creator, mapperConfiguration);
		// The second PID is fed to the MRG converter with 3. The test writes identifiers into
		// field 3 of that PID and reads them back as replacement ids.
		MRGConverter.convertMRG(pid2, creator, 3);
		PRPAIN201304UV02 ret=creator.getMessage();
		// LINK is appended after the message is built, so it follows any reason code that EVN
		// added. In the test, EVN's code sits at index 0 and LINK at index 1.
		ret.getControlActProcess().getReasonCode().add(CodeCreator.createCode("LINK",CE.class));
		return ret;
	}

}
