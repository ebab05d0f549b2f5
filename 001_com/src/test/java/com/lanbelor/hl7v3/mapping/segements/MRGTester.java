/*
 * Checks that the repetitions of MRG-1 match a list of v3 II identifiers. A null segment matches a
 * null or empty list, and a present segment fails against a null list. Otherwise the counts must
 * agree, and each repetition, rebuilt as an II, must be found in the list.
 */
package com.lanbelor.hl7v3.mapping.segements;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.II;

import java.util.List;

public class MRGTester {
	
	public static boolean testPatientIDs(Segment mrg, List<II> ids)
			throws MappingException {
		
		if (mrg == null) {
			
			return ids == null || ids.size() == 0;
			
		} else {
			
			if (ids == null) {
				
				return false;
				
			} else {
				
				try {
					
					int idsNumberFromV2 = mrg.getField(1).length;
					
					if (ids.size() != idsNumberFromV2) {
						
						return false;
						
					} else {
						
						for (int i = 0; i < idsNumberFromV2; i++) {
							
							// The root comes from component 4 subcomponent 2, the identifier from
							// component 1, and the authority name from component 4 subcomponent 1.
							II id = IdentifierCreator.createIdentifier(
									Terser.get(mrg, 1, i, 4, 2),
									Terser.get(mrg, 1, i, 1, 1),
									Terser.get(mrg, 1, i, 4, 1));
							
							if (!DataTypeTester.contains(ids, id)) {
								
								return false;
							}
						}
						
						return true;
					}
					
				} catch (HL7Exception e) {
					
					MappingException me = new MappingException(e.getMessage());
					
					me.setStackTrace(e.getStackTrace());
					
					throw me;
				}
			}
		}
	}
}
