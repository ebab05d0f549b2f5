package com.lanbelor.hl7v3.mapping.v3v2.datatype;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.ws.common.CD;

import java.util.List;

/**
 * Utility for setting HL7 v3 CD types in AbstractMessage segments.
 *
 */
public class CodeSetter {

	public static <T extends CD> void setCodes(Segment seg, int codeIndex, List<T> codes) throws HL7Exception
	{
		// The list must not be null. Each code keeps its list position as repetition, so a null
		// element leaves its repetition empty instead of shifting later codes.
		for(int i = 0; i < codes.size(); i++)
		{
			setCode(seg, codeIndex, i, codes.get(i));	
		}
	}
	
	public static <T extends CD> void setCode(Segment seg, int codeIndex, int repetition, T code) throws HL7Exception
	{
		if(code != null)
		{
			// CE.1 - Code Value
			Terser.set(seg, codeIndex, repetition, 1, 1, code.getCode());
			
			// CE.2 - Code Text
			Terser.set(seg, codeIndex, repetition, 2, 1, code.getDisplayName());
			
			// CE.3 - Coding System Name
			Terser.set(seg, codeIndex, repetition, 3, 1, code.getCodeSystemName());
				
		}
	}
}
