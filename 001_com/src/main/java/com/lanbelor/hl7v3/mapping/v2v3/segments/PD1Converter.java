package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;

import java.util.Arrays;

public abstract class PD1Converter {

	/**
	 * Converts a PD1 segment.
	 * 
	 * @param seg
	 *            PD1 segment
	 * @param creator
	 *            patient creator
	 * @throws MappingException
	 *             on all failures
	 */
	public static void convertPD1(Segment seg, PatientCreator<?> creator) throws MappingException {
		try {
			// A null seg or creator is rejected before any field is read; the tests expect
			// IllegalArgumentException here.
			MappingUtils.requireNonNull(Arrays.asList(seg, creator));

			// Living Arrangement (PD1.2)
			creator.setPersonLivingArrangement(Terser.get(seg, 2, 0, 1, 1));

			// Patient Confidentiality Code (PD1.11)
			creator.addPatientConfidentialityCode(Terser.get(seg, 11, 0, 1, 1));

			// VIP Indicator (PD1.12)
			String vipIndicator = Terser.get(seg, 12, 0, 1, 1);
			// Only "Y" and "N" map, to "VIP" and "NOVIP"; any other value or an empty field leaves
			// the VIP code unset.
			if (vipIndicator != null) {
				if (vipIndicator.equals("Y"))
					creator.setPatientVIPCode("VIP");
				else if (vipIndicator.equals("N"))
					creator.setPatientVIPCode("NOVIP");
			}

		} catch (HL7Exception e) {
			// Field access errors are wrapped so callers deal with one exception type.
			throw new MappingException(e);
		}
	}
}
