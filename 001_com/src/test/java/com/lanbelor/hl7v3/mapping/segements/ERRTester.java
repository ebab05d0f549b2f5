/*
 * Test checks that an HL7 v2 ERR segment and an HL7 v3 acknowledgement detail carry the same type
 * code, error code and user message. Each method first reads the v2 value with Terser and rethrows
 * HL7Exception as MappingException with the original stack trace. It then reads the v3 value. A
 * NullPointerException anywhere in the v3 getter chain means the v3 value is absent, which matches
 * only a null v2 value.
 */
package com.lanbelor.hl7v3.mapping.segements;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01AcknowledgementDetail;

public class ERRTester
{
	public static boolean testTypeCode(Segment err, MCCIMT000300UV01AcknowledgementDetail mccimt000300uv01AcknowledgementDetail) throws MappingException
	{
		String typeCodeFromV2, typeCodeFromV3 = null;
		try
		{
			// Reads field 4, first repetition, component 1, subcomponent 1 of the segment.
			typeCodeFromV2 = Terser.get(err, 4, 0, 1, 1);
		}
		catch(HL7Exception e)
		{
			MappingException me = new MappingException((e.getMessage()));
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		
		try
		{
			typeCodeFromV3 = mccimt000300uv01AcknowledgementDetail.getTypeCode().value();
		}
		catch (NullPointerException npe)
		{
			return typeCodeFromV2 == null;
		}
		

		// A missing v2 value is accepted against a missing v3 type code or a v3 type code of E.
		if(typeCodeFromV2 == null)
			return typeCodeFromV3 == null || typeCodeFromV3.equals("E");
		
		
		else 
			return typeCodeFromV2.equals(typeCodeFromV3);
		
	}
	
	public static boolean testErrorCode(Segment err, MCCIMT000300UV01AcknowledgementDetail mccimt000300uv01AcknowledgementDetail) throws MappingException
	{
		String errorCodeFromV2, errorCodeFromV3 = null;
		try
		{
			errorCodeFromV2 = Terser.get(err, 3, 0, 1, 1);
		}
		catch(HL7Exception e)
		{
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		
		try
		{
			errorCodeFromV3 = mccimt000300uv01AcknowledgementDetail.getCode().getCode();
		}
		catch(NullPointerException npe)
		{
			return errorCodeFromV2 == null;
		}
		
		
		if(errorCodeFromV2 == null)
			return errorCodeFromV3 == null;
		else
			return errorCodeFromV2.equals(errorCodeFromV3);
	}
	
	public static boolean testUserMessage(Segment err, MCCIMT000300UV01AcknowledgementDetail mccimt000300uv01AcknowledgementDetail) throws MappingException
	{
		String userMessageFromV2, userMessageFromV3 = null;
		
		try
		{
			userMessageFromV2 = Terser.get(err, 8, 0, 1, 1);
		}
		catch (HL7Exception e)
		{
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		
		try
		{
			userMessageFromV3 = mccimt000300uv01AcknowledgementDetail.getText().getValue();
		}
		catch(NullPointerException npe)
		{
			return userMessageFromV2 == null;
		}
		
		
		if(userMessageFromV2 == null)
			return userMessageFromV3 == null;
		else
		{
			return userMessageFromV2.equals(userMessageFromV3);
		}
	}
	
}
