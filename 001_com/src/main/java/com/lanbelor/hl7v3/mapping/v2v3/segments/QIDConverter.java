package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesCancelQueryCreator;

import java.util.Arrays;

/**
 * Maps the QID segment of a v2 query cancel onto the V3 cancel-query creator.
 */
public class QIDConverter {

		
	/**
	 * Convert QID segment of an HL7 v2 QCN_J01 message to a QUQI_IN000003UV01 V3 message.
	 * @param seg
	 * @param message
	 * @param pdqQueryRoot
	 * @throws MappingException
	 */
	public static void convertQID(Segment seg, FindCandidatesCancelQueryCreator message,String pdqQueryRoot) throws MappingException {

		try {
			// pdqQueryRoot is not checked. When it is null, the query id set on the message is
			// null.
			MappingUtils.requireNonNull(Arrays.asList(new Object[]{seg,message}));
			message.setQueryId(QIDExtractor.extractQueryID(seg, pdqQueryRoot));
		} catch (HL7Exception e) {
			// HL7 access errors are rethrown as MappingException. The null-check exception is not
			// caught here.
			throw new MappingException(e);
		}
	}

	
}
