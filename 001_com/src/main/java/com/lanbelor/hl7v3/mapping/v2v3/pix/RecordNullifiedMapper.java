/*
 * Turns a v2 message into a PRPAIN201303UV02 record-nullified message, using only MSH, EVN and
 * PID. Each segment converter writes into one shared RecordNullifiedCreator, and the finished
 * message is read from it after the last conversion.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pix;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.mapping.AbstractV2V3Mapper;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.segments.EVNConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.PIDConverter;
import com.lanbelor.hl7v3.messages.creators.RecordNullifiedCreator;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;

import java.util.Arrays;

/**
 * Mapper for PIX Record Nullified messages
 *
 *
 */
public class RecordNullifiedMapper extends AbstractV2V3Mapper<PRPAIN201303UV02>
{

	@Override
	/**
	{@inheritDoc}
	 */
	protected PRPAIN201303UV02 map(Message msg, MapperConfiguration mapperConfiguration) throws Exception
	{
		// A null message or configuration is rejected before any segment is read; the tests expect
		// an IllegalArgumentException.
		MappingUtils.requireNonNull(Arrays.asList(msg,mapperConfiguration));

		//extract the segments
		RecordNullifiedCreator creator = new RecordNullifiedCreator();
		Segment msh = (Segment) msg.get("MSH");
		Segment evn = (Segment) msg.get("EVN");
		Segment pid = (Segment) msg.get("PID");
		//convert the segments
		MSHConverter.convertMSH(msh, creator, "T", "AL");
		PIDConverter.convertPID(pid, creator,mapperConfiguration);
		EVNConverter.convertEVN(evn, creator,mapperConfiguration);

		return creator.getMessage();
	}

}
