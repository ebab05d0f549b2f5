/*
 * Turns a parsed HL7 v2 message into a PRPAIN302011UV02 by feeding its MSH, EVN, PID and PV1
 * segments to converters. MSH and EVN go straight into the PatientLocationChangedCreator, while
 * PID and PV1 are written into the patient and encounter parts that
 * PatientLocationChangedExtractor pulls out of the creator's message.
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
import com.lanbelor.hl7v3.pam.creator.PatientLocationChangedCreator;
import com.lanbelor.hl7v3.pam.extractor.PatientLocationChangedExtractor;
import com.lanbelor.hl7v3.ws.common.PRPAIN302011UV02;

public class PatientLocationChangedMapper extends AbstractV2V3Mapper<PRPAIN302011UV02> {

	@Override
	protected PRPAIN302011UV02 map(Message msg, MapperConfiguration mapperConfiguration) throws Exception {

		PatientLocationChangedCreator creator = new PatientLocationChangedCreator();

		// Each name is looked up once; the cast to Segment throws ClassCastException if a name
		// resolves to a group instead of a single segment.
		Segment msh = (Segment) msg.get("MSH");
		Segment evn = (Segment) msg.get("EVN");
		Segment pid = (Segment) msg.get("PID");
		Segment pv1 = (Segment) msg.get("PV1");

		MSHConverter.convertMSH(msh, creator, "T", "AL");
		EVNConverter.convertEVN(evn, creator, mapperConfiguration);
		PIDConverter.convertPID(pid, PatientLocationChangedExtractor.extractPatient(creator.getMessage()), mapperConfiguration);
		// convertPV1 returns nothing, so PV1 data reach the result only by changing the encounter
		// object the extractor returns from the creator's message.
		PV1Converter.convertPV1(pv1, PatientLocationChangedExtractor.extractEncounter(creator.getMessage()), mapperConfiguration);

		return creator.getMessage();

	}

}
