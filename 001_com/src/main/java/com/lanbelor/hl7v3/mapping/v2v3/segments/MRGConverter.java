/*
 * Turns each repetition of one segment field into an identifier added to a
 * DuplicatesResolvedCreator, and wraps HL7 access errors in MappingException.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.messages.creators.DuplicatesResolvedCreator;

import java.util.Arrays;

public class MRGConverter {
	
	public static void convertMRG(Segment seg, DuplicatesResolvedCreator creator, int identifierIndex) throws MappingException{
		try{
			MappingUtils.requireNonNull(Arrays.asList(new Object[]{seg, creator}));
			
			// Each repetition i yields one id: component 4.2 is the root, component 1 the
			// extension and component 4.1 the assigning authority name. An index such as -1 ends
			// in MappingException.
			for(int i = 0; i < seg.getField(identifierIndex).length; i++){
				creator.addMegeId(IdentifierCreator.createIdentifier(Terser.get(seg, identifierIndex, i, 4, 2), Terser.get(seg, identifierIndex, i, 1, 1), Terser.get(seg, identifierIndex, i, 4, 1)));
			}
		}catch(HL7Exception e){
			throw new MappingException(e);
		}
	}
}
