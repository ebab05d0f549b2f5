package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.IVLTS;

/**
 * Extractor of the Event Type Segment (EVN)
 */
public class EVNExtractor {

	/**
	 * Extracts the recorded date
	 * 
	 * @param evn
	 * @return
	 * @throws HL7Exception
	 */
	public static IVLTS extractRecordedDate(Segment evn) throws HL7Exception {

		IVLTS time = null;

		// Terser returns null for an empty component, so the result stays null rather than
		// becoming an IVLTS without a value.
		if (Terser.get(evn, 2, 0, 1, 1) != null) {
			time = new IVLTS();
			time.setValue(Terser.get(evn, 2, 0, 1, 1));
		}

		return time;
	}

	/**
	 * Extracts the reason code
	 * 
	 * @param evn
	 * @return
	 * @throws HL7Exception
	 */
	public static CE extractReasonCode(Segment evn) throws HL7Exception {
		// Only component 1 of the first repetition of field 4 is read.
		return CodeCreator.createCode(Terser.get(evn, 4, 0, 1, 1), CE.class);
	}
}
