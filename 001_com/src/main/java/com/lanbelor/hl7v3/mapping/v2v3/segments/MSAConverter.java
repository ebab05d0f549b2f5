/*
 * Maps an HL7 v2 acknowledgement's MSA and ERR segments onto one acknowledgement on a v3 responder
 * message creator, with the target message id taken from MSA-2. For 2.3 to 2.4 the error location,
 * code and text come from ERR-1; for later versions they come from ERR-2, ERR-3, ERR-5 and ERR-8.
 * Any of these found yields an error acknowledgement carrying them. Every exception is rethrown as
 * MappingException.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.v3v2.segments.ER7ErrorLocation;
import com.lanbelor.hl7v3.messages.creators.interfaces.ResponderMessageCreator;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class MSAConverter {
	private static Hashtable<String, String> ackTypeCode = new Hashtable<String, String>();
	/**
	 * Codes that keep ERR-3 as the acknowledgement code; an ERR-3 value outside this list gives
	 * way to ERR-5 when ERR-5 is present.
	 */
	private static List<String> messageErrorConditionCodes = new ArrayList<String>();
	
	static{
		ackTypeCode.put("AA", "CA");
		ackTypeCode.put("AE", "CE");
		ackTypeCode.put("AR", "CR");
		
		messageErrorConditionCodes.add("0");
		messageErrorConditionCodes.add("100");
		messageErrorConditionCodes.add("101");
		messageErrorConditionCodes.add("102");
		messageErrorConditionCodes.add("103");
		messageErrorConditionCodes.add("200");
		messageErrorConditionCodes.add("201");
		messageErrorConditionCodes.add("202");
		messageErrorConditionCodes.add("203");
		messageErrorConditionCodes.add("204");
		messageErrorConditionCodes.add("205");
		messageErrorConditionCodes.add("206");
		messageErrorConditionCodes.add("207");
	}
	
	public static void convertMSA(Segment msa, Segment err, ResponderMessageCreator<?> creator) throws MappingException{
		//2.3, 2.3.1, 2.4
		//2.5, 2.5.1, and 2.6
		
		try{
			MappingUtils.requireNonNull(Arrays.asList(new Object[]{msa, err, creator}));
			String xpath = null;
			CE code = null;
			String errorMessage = null;
			
			// Only the extension is set, from MSA-2; the root stays null.
			II targetMessageId = IdentifierCreator.createIdentifier(null, Terser.get(msa, 2, 0, 1, 1));
			// The version is read from the message holding msa, not err. Any version outside these
			// three, unknown ones included, takes the ERR-2 to ERR-8 branch.
			if(Arrays.asList(new String[]{"2.3", "2.3.1", "2.4"}).contains(msa.getMessage().getVersion())){
				// ERR-1 counts only when its segment id or its code component is filled; a
				// sequence or field position alone leaves all three results null.
				if(Terser.get(err, 1, 0, 1, 1) != null || Terser.get(err, 1, 0, 4, 1) != null){
					
					if(Terser.get(err, 1, 0, 1, 1) != null){
						ER7ErrorLocation er7ErrorLocation = new ER7ErrorLocation();
						er7ErrorLocation.setSegmentID(Terser.get(err, 1, 0, 1, 1));
						// A non-numeric sequence or field position makes parseInt throw, which
						// ends as MappingException.
						if(Terser.get(err, 1, 0, 2, 1) != null)
							er7ErrorLocation.setSegmentSequence(Integer.parseInt(Terser.get(err, 1, 0, 2, 1)));
						if(Terser.get(err, 1, 0, 3, 1) != null)
							er7ErrorLocation.setFieldPosition(Integer.parseInt(Terser.get(err, 1, 0, 3, 1)));
						xpath = ER7XPathConverter.convert(er7ErrorLocation, ER7XPathConverter.UNKNOWN_TYPE);
					}
					code = CodeCreator.createCode(Terser.get(err, 1, 0, 4, 1), CE.class);
					// In this branch the text always comes from MSA-3 and may be null.
					errorMessage = Terser.get(msa, 3, 0, 1, 1);
				}
			}else if(Terser.get(err, 2, 0, 1, 1) != null || Terser.get(err, 3, 0, 1, 1) != null || Terser.get(err, 4, 0, 1, 1) != null || Terser.get(err, 5, 0, 1, 1) != null || Terser.get(err, 8, 0, 1, 1) != null){
				
				// The location needs ERR-2.1. Components 2 to 6 are each optional and parsed as
				// integers, so non-numeric text fails the whole mapping.
				if(Terser.get(err, 2, 0, 1, 1) != null){
					ER7ErrorLocation errorLocation = new ER7ErrorLocation();
					errorLocation.setSegmentID(Terser.get(err, 2, 0, 1, 1));
					if(Terser.get(err, 2, 0, 2, 1) != null)
						errorLocation.setSegmentSequence(Integer.parseInt(Terser.get(err, 2, 0, 2, 1)));
					if(Terser.get(err, 2, 0, 3, 1) != null)
						errorLocation.setFieldPosition(Integer.parseInt(Terser.get(err, 2, 0, 3, 1)));
					if(Terser.get(err, 2, 0, 4, 1) != null)
						errorLocation.setFieldRepetition(Integer.parseInt(Terser.get(err, 2, 0, 4, 1)));
					if(Terser.get(err, 2, 0, 5, 1) != null)
						errorLocation.setComponentNumber(Integer.parseInt(Terser.get(err, 2, 0, 5, 1)));
					if(Terser.get(err, 2, 0, 6, 1) != null)
						errorLocation.setSubComponentNumber(Integer.parseInt(Terser.get(err, 2, 0, 6, 1)));
					xpath = ER7XPathConverter.convert(errorLocation, ER7XPathConverter.UNKNOWN_TYPE);
				}
				
				//IF MESSAGE ERROR CONDITION IS IN COMPLIANCE WITH THE CODE VALUES(HL7 TABLE 0357), CODE VALUE IS TAKEN FROM MESSAGE ERROR CONDITION ELSE IF IS TAKEN FROM APPLICATION ERROR CODE (IF EXISTS)
				String errorCodeValue = Terser.get(err, 3, 0, 1, 1);
				String applicationErrorCode = Terser.get(err, 5, 0, 1, 1);
				// Example: ERR-3 "207" stays. ERR-3 "999", or a missing ERR-3, with ERR-5 "E12"
				// becomes "E12". ERR-3 "999" with no ERR-5 stays "999".
				if(!messageErrorConditionCodes.contains(errorCodeValue) && applicationErrorCode != null)
					errorCodeValue = applicationErrorCode;
				code = CodeCreator.createCode(errorCodeValue, CE.class);
				
				//ERROR MESSAGE IS TAKEN FROM ERR-8 IF PRESENT, ELSE FROM THE TEXT MESSAGE OF MSA
				errorMessage = Terser.get(err, 8, 0, 1, 1);
				// MSA-3 is the fallback, so if both are empty errorMessage stays null.
				if(errorMessage == null)
					errorMessage = Terser.get(msa, 3, 0, 1, 1);
			}
			
			// Without any ERR detail, the acknowledgement code in MSA-1 decides the type. AE, CE,
			// AR and CR give an error without detail, and every other value gives an info
			// acknowledgement.
			if(xpath == null && code == null && errorMessage == null){
				// For example, MSA-1 "AA" with an empty ERR gives an info acknowledgement carrying
				// MSA-3 as its text.
				if(Arrays.asList(new String[]{"AE", "CE", "AR", "CR"}).contains(Terser.get(msa, 1, 0, 1, 1))){
					creator.addERRORAcknowledgement(targetMessageId, Terser.get(msa, 3, 0, 1, 1), null, null);
				}else{
					//any other acknowledgment type
					creator.addINFOAcknowledgement(targetMessageId, Terser.get(msa, 3, 0, 1, 1), null, null);
				}
			}else{
				// Reached when any one of the three was found; the others are passed on as null.
				creator.addERRORAcknowledgement(targetMessageId, errorMessage, code, xpath);
			}
			
		}catch(Exception e){
			// Catching Exception also wraps NumberFormatException from parseInt and the argument
			// check's IllegalArgumentException, which MSAConverterTest expects as the cause.
			throw new MappingException(e);
		}
	}
}
