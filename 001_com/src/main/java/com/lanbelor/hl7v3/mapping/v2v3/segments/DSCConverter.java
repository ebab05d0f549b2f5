/*
 * Copies the continuation pointer from a DSC segment into a continue-query creator: the text after
 * the first "TSQP" in DSC-1 becomes the pointer, so "TSQP123456789" gives "123456789".
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesContinueQueryCreator;

import java.util.Arrays;

public class DSCConverter
{

	public static void convertDSC(Segment seg, FindCandidatesContinueQueryCreator creator) throws MappingException
	{
		try
		{
			MappingUtils.requireNonNull(Arrays.asList(seg, creator));
			
			// Reads field 1, first repetition, component 1, subcomponent 1; a value without the
			// tag leaves the creator untouched.
			String dsc1 = Terser.get(seg, 1, 0, 1, 1);
			// the continuation pointer follows the "TSQP" tag
			if(dsc1 != null && dsc1.contains("TSQP"))
				creator.setContinuationPointer(dsc1.substring(dsc1.indexOf("TSQP")+4));
		}
		catch (HL7Exception e)
		{
			// HL7 access errors are rethrown wrapped in MappingException.
			throw new MappingException(e);
		}
	}
}
