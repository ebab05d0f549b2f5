/*
 * Builds a PRPAIN412002UV02 from the MSH, EVN, PID, PV1 and PV2 segments of a v2 message. MSH, EVN
 * and PID are converted against the ScheduledInpatientAdmissionRevisedCreator itself, while PV1
 * and PV2 both write into one encounter appointment taken from the creator's message.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pam;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.mapping.AbstractV2V3Mapper;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.pam.segments.PV1Converter;
import com.lanbelor.hl7v3.mapping.v2v3.pam.segments.PV2Converter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.EVNConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.PIDConverter;
import com.lanbelor.hl7v3.pam.creator.ScheduledInpatientAdmissionRevisedCreator;
import com.lanbelor.hl7v3.pam.extractor.ScheduledInpatientAdmissionRevisedExtractor;
import com.lanbelor.hl7v3.ws.common.PRPAIN412002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02EncounterAppointment;

public class ScheduledInpatientAdmissionRevisedMapper extends AbstractV2V3Mapper<PRPAIN412002UV02> {

	@Override
	protected PRPAIN412002UV02 map(Message msg, MapperConfiguration mapperConfiguration) throws Exception {

		ScheduledInpatientAdmissionRevisedCreator creator = new ScheduledInpatientAdmissionRevisedCreator();

		Segment msh = (Segment) msg.get("MSH");
		Segment evn = (Segment) msg.get("EVN");
		Segment pid = (Segment) msg.get("PID");
		Segment pv1 = (Segment) msg.get("PV1");
		Segment pv2 = (Segment) msg.get("PV2");
		
		MSHConverter.convertMSH(msh, creator, "T", "AL");
		EVNConverter.convertEVN(evn, creator, mapperConfiguration);
		// PID is mapped through the creator itself here, not through a patient object pulled out
		// by the extractor.
		PIDConverter.convertPID(pid, creator, mapperConfiguration);
		
		// The encounter is extracted once and shared so that PV1 and PV2 fill the same object; the
		// PV1 overload for this type sets code, id, effectiveTime and other fields with plain
		// setters, replacing any value they held before.
		PRPAMT412001UV02EncounterAppointment encounter = ScheduledInpatientAdmissionRevisedExtractor.extractEncounter(creator.getMessage());
		
		PV1Converter.convertPV1(pv1, encounter, mapperConfiguration);
		PV2Converter.convertPV2(pv2, encounter, mapperConfiguration);

		return creator.getMessage();
		
	}

}
