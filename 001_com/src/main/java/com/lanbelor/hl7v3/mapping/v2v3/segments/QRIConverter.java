/*
 * Copies the match confidence from field 1 of a QRI segment onto a candidate-response creator as a
 * number, and rethrows HAPI parse errors as MappingException.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.messages.patient.creators.FindCandidatesResponsePatientCreator;

import java.util.Arrays;

public class QRIConverter {
    public static void convertQRI(Segment QRI, FindCandidatesResponsePatientCreator creator) throws MappingException {
        try {
            // This check runs before any field is read, so a null segment or creator fails without
            // Terser being called.
            MappingUtils.requireNonNull(Arrays.asList(QRI, creator));
            String candidateConfidence = Terser.get(QRI, 1, 0, 1, 1);
            // no confidence given: treat the candidate as a full match
            if (null == candidateConfidence) {
                candidateConfidence = "100";
            }
            // Non-numeric text such as "high" makes Double.valueOf throw NumberFormatException,
            // which this catch block does not wrap.
            creator.addMatchConfidence(Double.valueOf(candidateConfidence));
        } catch (HL7Exception e) {
            throw new MappingException(e);
        }
    }
}
