/*
 * Builds a PRSCIN020101UV01 from a v2 message using only its MSH, EVN and PV1 segments; no patient
 * segment is read. MSH and EVN are mapped through the ScheduledInpatientAdmissionCancelledCreator,
 * and PV1 is written into the encounter that ScheduledInpatientAdmissionCancelledExtractor pulls
 * from the creator's message.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pam;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.mapping.AbstractV2V3Mapper;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.pam.segments.PV1Converter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.EVNConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MSHConverter;
import com.lanbelor.hl7v3.pam.creator.ScheduledInpatientAdmissionCancelledCreator;
import com.lanbelor.hl7v3.pam.extractor.ScheduledInpatientAdmissionCancelledExtractor;
import com.lanbelor.hl7v3.ws.common.PRSCIN020101UV01;

public class ScheduledInpatientAdmissionCancelledMapper extends AbstractV2V3Mapper<PRSCIN020101UV01> {

	@Override
	protected PRSCIN020101UV01 map(Message msg, MapperConfiguration mapperConfiguration) throws Exception {

		ScheduledInpatientAdmissionCancelledCreator creator = new ScheduledInpatientAdmissionCancelledCreator();

		Segment msh = (Segment) msg.get("MSH");
		Segment evn = (Segment) msg.get("EVN");

		Segment pv1 = (Segment) msg.get("PV1");

		MSHConverter.convertMSH(msh, creator, "T", "AL");
		EVNConverter.convertEVN(evn, creator, mapperConfiguration);

		// The static type that extractEncounter returns fixes which convertPV1 overload runs, and
		// those overloads copy very different amounts of the segment.
		PV1Converter.convertPV1(pv1, ScheduledInpatientAdmissionCancelledExtractor.extractEncounter(creator.getMessage()), mapperConfiguration);

		return creator.getMessage();

	}

}
