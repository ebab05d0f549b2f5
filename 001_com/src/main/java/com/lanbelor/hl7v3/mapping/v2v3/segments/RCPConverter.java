/*
 * Maps the response-control fields of an RCP segment onto one of three query creators, with the
 * overload chosen by the creator type. Each overload checks its arguments first, reads fields by
 * position with HAPI's Terser, fills defaults where fields are empty, and wraps HL7Exception in
 * MappingException. The find-candidates overload sets the most fields. The get-identifiers
 * overload skips quantity and modality, and the continuation overload sets only the quantity.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesContinueQueryCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.FindCandidatesQueryCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.GetIdentifiersQueryCreator;
import com.lanbelor.hl7v3.ws.common.ResponseModality;
import com.lanbelor.hl7v3.ws.common.ResponseMode;

import java.util.Arrays;

public class RCPConverter {

    public static void convertRCP(Segment RCP, FindCandidatesQueryCreator creator) throws MappingException {
        try {
            MappingUtils.requireNonNull(Arrays.asList(RCP, creator));
            // An empty field 1 becomes "I" before the enum lookup, and a "D" in field 1 maps to
            // the D response mode.
            creator.setResponsePriorityCode(MappingUtils.getEnum(ResponseMode.class, Terser.get(RCP, 1, 0, 1, 1) != null ? Terser.get(RCP, 1, 0, 1, 1) : "I"));
            // The quantity code is set only when a quantity is present: "5^TKN" gives 5 with code
            // TKN, and "5" alone gives 5 with code RD.
            if (null != Terser.get(RCP, 2, 0, 1, 1)) {
                // Non-numeric text makes Integer.parseInt throw NumberFormatException, which this
                // catch block does not wrap.
                creator.setInitialQuantity(Integer.parseInt(Terser.get(RCP, 2, 0, 1, 1)));
                creator.setInitialQuantityCode(Terser.get(RCP, 2, 0, 2, 1) != null ? Terser.get(RCP, 2, 0, 2, 1) : "RD");
            }
            creator.setResponseModalityCode(MappingUtils.getEnum(ResponseModality.class, Terser.get(RCP, 3, 0, 1, 1) != null ? Terser.get(RCP, 3, 0, 1, 1) : "R"));
            // Fields 4 and 5 are passed on as raw text and may be null.
            creator.setExecutionAndDeliveryTime(Terser.get(RCP, 4, 0, 1, 1));
            creator.setModifyCode(Terser.get(RCP, 5, 0, 1, 1));
        } catch (HL7Exception e) {
            throw new MappingException(e);
        }
    }

    public static void convertRCP(Segment RCP, GetIdentifiersQueryCreator creator) throws MappingException {
        try {
            MappingUtils.requireNonNull(Arrays.asList(RCP, creator));
            creator.setResponsePriorityCode(MappingUtils.getEnum(ResponseMode.class, Terser.get(RCP, 1, 0, 1, 1) != null ? Terser.get(RCP, 1, 0, 1, 1) : "I"));
            creator.setExecutionAndDeliveryTime(Terser.get(RCP, 4, 0, 1, 1));
            creator.setModifyCode(Terser.get(RCP, 5, 0, 1, 1));
        } catch (HL7Exception e) {
            throw new MappingException(e);
        }
    }

    public static void convertRCP(Segment RCP, FindCandidatesContinueQueryCreator creator) throws MappingException {
        try {
            MappingUtils.requireNonNull(Arrays.asList(RCP, creator));
            // An empty field 2 leaves the continuation quantity unset.
            if (null != Terser.get(RCP, 2, 0, 1, 1)) {
                creator.setContinuationQuantity(Integer.parseInt(Terser.get(RCP, 2, 0, 1, 1)));
            }
        } catch (HL7Exception e) {
            throw new MappingException(e);
        }
    }
}
