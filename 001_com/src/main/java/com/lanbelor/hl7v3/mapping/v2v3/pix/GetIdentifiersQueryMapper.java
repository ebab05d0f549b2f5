/*
 * Maps an HL7v2 QBP query to an HL7v3 PRPAIN201309UV02. MSH, QPD and RCP are taken from the
 * message root and converted into one GetIdentifiersCreator, and the QPD conversion is given a
 * query root worked out from MSH first.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pix;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.AbstractV2V3Mapper;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.QPDConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.RCPConverter;
import com.lanbelor.hl7v3.messages.creators.GetIdentifiersCreator;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;

import java.util.Arrays;

/**
 * A Mapper used to transform an HL7v2 QBP query into an HL7v3 PRPAIN201309UV02
 */
public class GetIdentifiersQueryMapper extends AbstractV2V3Mapper<PRPAIN201309UV02> {

	@Override
	protected PRPAIN201309UV02 map(Message msg, MapperConfiguration mapperConfiguration) throws Exception{
		//check parameters
		MappingUtils.requireNonNull(Arrays.asList(new Object[]{msg, mapperConfiguration}));
		
		GetIdentifiersCreator creator = new GetIdentifiersCreator();
		Segment msh = (Segment)msg.get("MSH");
		Segment qpd = (Segment)msg.get("QPD");
		Segment rcp = (Segment)msg.get("RCP");

		//convert
		MSHConverter.convertMSH(msh, creator, "T","AL");
		
		//find the PDQ query root
		String pdqQueryRoot = Terser.get(msh, 3, 0, 2, 1);
		// MSH-3 component 2 is tried first, and the configured PDQ query root applies only when
		// that component yields null. For example, MSH-3.2 "SDroot" gives "SDroot" whatever the
		// configuration holds.
		if (pdqQueryRoot == null){
			pdqQueryRoot = mapperConfiguration.getPdqQueryRoot();
		}
		QPDConverter.convertQPD(qpd, creator, pdqQueryRoot);
		RCPConverter.convertRCP(rcp, creator);
		
		return creator.getMessage();
	}

}
