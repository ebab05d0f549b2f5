/*
 * Turns a v2 patient-record-added message into a PRPAIN201301UV02 record-added message. One
 * RecordAddedCreator is shared by all the segment converters. map reads MSH, EVN, PID and PD1,
 * every NK1 and GT1 repetition, and every IN1 inside its group. It hands each one to its
 * converter, which writes into the creator, and reads the built message from the creator only
 * after that.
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
import com.lanbelor.hl7v3.messages.creators.RecordAddedCreator;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;

import java.util.Arrays;

/**
 * Mapper for PIX Record Added messages
 *
 *
 */
public class RecordAddedMapper extends AbstractV2V3Mapper<PRPAIN201301UV02>
{

	@Override
	/**
	{@inheritDoc}
	 */
	protected PRPAIN201301UV02 map(Message msg, MapperConfiguration mapperConfiguration) throws Exception
	{
		// Rejects a null message or configuration before any segment is read; the tests expect an
		// IllegalArgumentException here.
		MappingUtils.requireNonNull(Arrays.asList(msg,mapperConfiguration));

		//create the message using the creator
		RecordAddedCreator creator = new RecordAddedCreator();
		//extract the segments
		Segment msh = (Segment) msg.get("MSH");
		Segment evn = (Segment) msg.get("EVN");
		Segment pid = (Segment) msg.get("PID");
		Segment pd1 = (Segment) msg.get("PD1");
		// getAll returns every repetition; when none are present the loops below make no calls.
		Structure[] nk1s = msg.getAll("NK1");
		Structure[] gt1s = msg.getAll("GT1");
		//convert the segments
		MSHConverter.convertMSH(msh, creator,"T","AL");
		EVNConverter.convertEVN(evn, creator, mapperConfiguration);
		PIDConverter.convertPID(pid, creator, mapperConfiguration);
		PD1Converter.convertPD1(pd1, creator);
		for(Structure nk1 : nk1s)
		{
			NK1Converter.convertNK1((Segment)nk1, creator, mapperConfiguration);
		}
		for(Structure gt1 : gt1s)
		{
			GT1Converter.convertGT1((Segment)gt1, creator, mapperConfiguration);
		}
		//IN1
		String IN1GroupName = getGroupName(msg, "IN1");
		if(IN1GroupName != null)
		{
			Structure[] insurances = msg.getAll(IN1GroupName);
			for(Structure in1 : insurances)
			{
				IN1Converter.convertIN1((Segment)((Group)in1).get("IN1"), creator, mapperConfiguration);
			}
		}
		return creator.getMessage();
	}
}
