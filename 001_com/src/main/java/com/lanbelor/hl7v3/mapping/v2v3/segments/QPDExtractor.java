/*
 * Reads query fields from a QPD segment by position: field 2 becomes an identifier under a
 * caller-supplied root, and field 5 is returned as raw text.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.II;

public class QPDExtractor {
    public static II extractQueryID(Segment qpd, String queryIdRoot) throws HL7Exception {
        II id = null;
        // Both the field value and the root must be present, otherwise null is returned instead of
        // an identifier.
        if(null != Terser.get(qpd, 2, 0, 1, 1)
                && null != queryIdRoot) {
        	id = IdentifierCreator.createIdentifier(queryIdRoot,Terser.get(qpd, 2, 0, 1, 1));
        }
        return id;
    }

    public static String extractMatchAlgorithm(Segment qpd) throws HL7Exception {
        return Terser.get(qpd, 5, 0, 1, 1);
    }

}
