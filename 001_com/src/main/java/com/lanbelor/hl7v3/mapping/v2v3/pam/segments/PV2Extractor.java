/*
 * Reads PV2-8 and PV2-9 as raw strings, which PV2Converter combines into the encounter's
 * effective-time interval.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pam.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

public class PV2Extractor {

	public static String extractAdmissionDate(Segment seg) throws HL7Exception {

		return  Terser.get(seg,8,0,1,1);
	}

	public static String extractDischargeDate(Segment seg) throws HL7Exception{

		return  Terser.get(seg,9,0,1,1);
	}
}
