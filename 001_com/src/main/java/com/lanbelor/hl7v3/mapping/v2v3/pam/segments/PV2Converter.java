package com.lanbelor.hl7v3.mapping.v2v3.pam.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.datatype.creators.TimeIntervalCreator;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02EncounterAppointment;

/**
 * Maps PV2 values onto an existing v3 encounter, which is changed in place.
 */
public class PV2Converter {

	/**
		Convert the PV2 Segment from HL7 v2 to v3
		
		@param seg HL7 v2 PV2 Segment 
		@param encounter HL7 v3 encounter (Encounter or Appointment)
		@param mapperConfiguration Mapper Configuration Object
	*/
	public static void convertPV2(Segment seg, PRPAMT412001UV02EncounterAppointment encounter,
			MapperConfiguration mapperConfiguration)
			throws MappingException {

			try {
				// PV2-8 gives the start of the interval and PV2-9 gives the end. Either one may be
				// null.
				encounter.setEffectiveTime(
						TimeIntervalCreator.createTimeInterval(PV2Extractor.extractAdmissionDate(seg),
							PV2Extractor.extractDischargeDate(seg), null));

			} catch (HL7Exception e) {
				// The HL7Exception's message and stack trace are copied onto the MappingException,
				// so the trace still points at the failing HAPI call.
				MappingException me = new MappingException(e.getMessage());
				me.setStackTrace(e.getStackTrace());
				throw me;
			}			
	}
}
