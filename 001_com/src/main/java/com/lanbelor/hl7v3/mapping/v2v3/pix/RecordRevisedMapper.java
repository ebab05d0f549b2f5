/*
 * Converts an HL7 v2 patient-update message into a PRPA_IN201302UV02 v3 message by handing each
 * relevant v2 segment to its converter. All the converters write into one RecordRevisedCreator,
 * which the method finally asks for the finished message. MSH, EVN, PID and PD1 are converted once
 * each. NK1 and GT1 repetitions, and the IN1 inside each insurance group repetition, are converted
 * in loops.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pix;

import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.model.Structure;

import com.lanbelor.hl7v3.mapping.AbstractV2V3Mapper;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.segments.EVNConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.GT1Converter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.IN1Converter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.NK1Converter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.PD1Converter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.PIDConverter;
import com.lanbelor.hl7v3.messages.creators.RecordRevisedCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.InitiatorMessageCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.MessageCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;

import java.util.Arrays;

public class RecordRevisedMapper extends AbstractV2V3Mapper<PRPAIN201302UV02>
{

	@Override
	protected PRPAIN201302UV02 map(Message msg, MapperConfiguration mapperConfiguration) throws Exception
	{
		MappingUtils.requireNonNull(Arrays.asList(msg, mapperConfiguration));
		
		// One creator collects every converter's output; it is cast to the interface each
		// converter expects.
		RecordRevisedCreator creator = new RecordRevisedCreator();
		
		Segment msh = (Segment) msg.get("MSH");
		Segment evn = (Segment) msg.get("EVN");
		Segment pid = (Segment) msg.get("PID");
		Segment pd1 = (Segment) msg.get("PD1");
		// getAll returns each repetition; with none present the loops below do nothing.
		Structure[] nk1s = msg.getAll("NK1");
		Structure[] gt1s = msg.getAll("GT1");
		
		MSHConverter.convertMSH(msh, (MessageCreator) creator, "T", "AL");
		EVNConverter.convertEVN(evn, (InitiatorMessageCreator) creator, mapperConfiguration);
		PIDConverter.convertPID(pid, (PatientCreator) creator, mapperConfiguration);
		PD1Converter.convertPD1(pd1, (PatientCreator) creator);
		
		for(Structure nk1 : nk1s)
		{
			NK1Converter.convertNK1((Segment)nk1, (PatientCreator) creator, mapperConfiguration);
		}
		
		for(Structure gt1 : gt1s)
		{
			GT1Converter.convertGT1((Segment)gt1, (PatientCreator) creator, mapperConfiguration);
		}
		
		// IN1 sits inside a repeating group whose name is looked up for this message structure
		// rather than written here; a null name means no such group, so insurance mapping is
		// skipped.
		String IN1GroupName = getGroupName(msg, "IN1");
		if(IN1GroupName != null)
		{
			Structure[] insurances = msg.getAll(IN1GroupName);
			for (Structure in1 : insurances)
			{
				// Each group repetition is cast to Group and its IN1 segment is fetched before
				// conversion.
				IN1Converter.convertIN1((Segment)((Group)in1).get("IN1"), (PatientCreator) creator, mapperConfiguration);
			}
		}
		
		return creator.getMessage();
	}
	
}
