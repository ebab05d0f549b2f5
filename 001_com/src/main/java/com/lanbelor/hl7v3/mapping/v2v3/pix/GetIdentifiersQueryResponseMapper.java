/*
 * Converts a version 2 query response into a PRPAIN201310UV02 message. It pulls the MSH, MSA, QPD,
 * QAK and ERR segments and the QUERY_RESPONSE groups by name, then hands each one to its segment
 * converter. Those converters fill one response creator, plus a separate query-parameter creator
 * whose object is attached to the response before QPD is converted into it. A query root taken
 * from MSH is shared by the QPD and QAK conversions. Only the first QUERY_RESPONSE group's PID
 * becomes the patient.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pix;

import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.model.Structure;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.GetIdentifiersQueryByParameterCreator;
import com.lanbelor.hl7v3.mapping.AbstractV2V3Mapper;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MSAConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.PIDConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.QAKConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.QPDConverter;
import com.lanbelor.hl7v3.messages.creators.GetIdentifiersResponseCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.MessageCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.ResponderMessageCreator;
import com.lanbelor.hl7v3.messages.patient.creators.GetIdentifiersResponsePatientCreator;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;

import java.util.Arrays;

public class GetIdentifiersQueryResponseMapper extends AbstractV2V3Mapper<PRPAIN201310UV02>{

	@Override
	protected PRPAIN201310UV02 map(Message msg, MapperConfiguration mapperConfiguration)
			throws Exception {
		// A null message or configuration is rejected here; the paired test requires an
		// IllegalArgumentException for map(null, null).
		MappingUtils.requireNonNull(Arrays.asList(msg, mapperConfiguration));
		GetIdentifiersResponseCreator creator = new GetIdentifiersResponseCreator();
		GetIdentifiersQueryByParameterCreator queryCreator = new GetIdentifiersQueryByParameterCreator();
		creator.setQueryByParameter(queryCreator.getQueryByParameter());
		Segment msh=(Segment)msg.get("MSH");
		Segment msa=(Segment)msg.get("MSA");
		Segment qpd=(Segment)msg.get("QPD");
		Segment qak=(Segment)msg.get("QAK");
		Segment err=(Segment)msg.get("ERR");
		Structure[] queryResponses=msg.getAll("QUERY_RESPONSE");
		MSHConverter.convertMSH(msh, (MessageCreator) creator, "T","NE");
		// Reads MSH-3, first repetition, component 2, subcomponent 1. In the test this is
		// "SDroot", which then becomes the root of the query id built from QPD-2 and QAK-1.
		String pdqQueryRoot = Terser.get(msh, 3, 0, 2, 1);
		// Falls back to the configured root only when MSH-3.2 is unset, so a value in the message
		// always wins.
		if(pdqQueryRoot==null)		pdqQueryRoot = mapperConfiguration.getPdqQueryRoot();
		QPDConverter.convertQPD(qpd, queryCreator, pdqQueryRoot);
		MSAConverter.convertMSA(msa, err, (ResponderMessageCreator) creator);
		QAKConverter.convertQAK(qak, creator, pdqQueryRoot);
		// With no QUERY_RESPONSE group no patient is set. Any groups after the first are ignored.
		if(queryResponses.length>0){
			Segment pid=(Segment)((Group)queryResponses[0]).get("PID");
			GetIdentifiersResponsePatientCreator patientCreator = new GetIdentifiersResponsePatientCreator();
			PIDConverter.convertPID(pid, patientCreator, mapperConfiguration);
			creator.setPatient(patientCreator.getPatient());
		}
		
		return creator.getMessage();
	}

}
