/*
 * Copies an HL7 v2 EVN segment into a v3 message creator's control act process. The recorded date
 * becomes the effective time, the event reason becomes a reason code, and each repetition of field
 * 5 becomes a data enterer with an identifier and a name. Checked parse errors from the extractors
 * come back as MappingException.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.IdentifierExtractor;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.NameExtractor;
import com.lanbelor.hl7v3.messages.creators.interfaces.InitiatorMessageCreator;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;

import java.util.Arrays;

/**
 * Converter of the Event Type Segment (EVN) to the ControlActProcess Element
 */
public class EVNConverter {

	/**
	 * Converts the data from the EVN segment to the creator
	 * 
	 * @param seg
	 * @param creator
	 * @throws MappingException
	 */
	public static void convertEVN(Segment seg, InitiatorMessageCreator<?> creator,
			MapperConfiguration mapperConfiguration) throws MappingException {
		try {
			MappingUtils.requireNonNull(Arrays.asList(seg, creator, mapperConfiguration));

			// EVN-2 component 1 is used as is; when it is empty, the effective time is set to
			// null.
			creator.setControlActProcessEffectiveTime(EVNExtractor.extractRecordedDate(seg));

			CE reasonCode = EVNExtractor.extractReasonCode(seg);
			if (reasonCode != null) {
				creator.addControlActProcessReasonCode(reasonCode);
			}

			// One data enterer is added per repetition of EVN-5; with no repetitions, none is
			// added.
			for (int i = 0; i < seg.getField(5).length; i++) {
				II operatorId = IdentifierExtractor.extractXPNId(seg, 5, i, II.class);
				EN operatorName = NameExtractor.extractXPNName(seg, 5, i, mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues());
				creator.addDataEnterer(operatorId, operatorName);
			}

		} catch (HL7Exception | InvalidFieldException e) {
			// Only these two types are wrapped, so unchecked exceptions pass through unchanged. An
			// example is the IllegalArgumentException the tests expect on null input.
			throw new MappingException(e);
		}
	}
}
