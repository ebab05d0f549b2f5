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

    public static void convertRCP(Segment RCP, FindCandidatesQueryCreator m) throws MappingException {
        try {
            MappingUtils.requireNonNull(Arrays.asList(RCP, m));
            m.setResponsePriorityCode(MappingUtils.getEnum(ResponseMode.class, Terser.get(RCP, 1, 0, 1, 1) != null ? Terser.get(RCP, 1, 0, 1, 1) : "I"));
            if (null != Terser.get(RCP, 2, 0, 1, 1)) {
                m.setInitialQuantity(Integer.parseInt(Terser.get(RCP, 2, 0, 1, 1)));
                m.setInitialQuantityCode(Terser.get(RCP, 2, 0, 2, 1) != null ? Terser.get(RCP, 2, 0, 2, 1) : "RD");
            }
            m.setResponseModalityCode(MappingUtils.getEnum(ResponseModality.class, Terser.get(RCP, 3, 0, 1, 1) != null ? Terser.get(RCP, 3, 0, 1, 1) : "R"));
            m.setExecutionAndDeliveryTime(Terser.get(RCP, 4, 0, 1, 1));
            m.setModifyCode(Terser.get(RCP, 5, 0, 1, 1));
        } catch (HL7Exception e) {
            throw new MappingException(e);
        }
    }

    public static void convertRCP(Segment RCP, GetIdentifiersQueryCreator m) throws MappingException {
        try {
            MappingUtils.requireNonNull(Arrays.asList(RCP, m));
            m.setResponsePriorityCode(MappingUtils.getEnum(ResponseMode.class, Terser.get(RCP, 1, 0, 1, 1) != null ? Terser.get(RCP, 1, 0, 1, 1) : "I"));
            m.setExecutionAndDeliveryTime(Terser.get(RCP, 4, 0, 1, 1));
            m.setModifyCode(Terser.get(RCP, 5, 0, 1, 1));
        } catch (HL7Exception e) {
            throw new MappingException(e);
        }
    }

    public static void convertRCP(Segment RCP, FindCandidatesContinueQueryCreator m) throws MappingException {
        try {
            MappingUtils.requireNonNull(Arrays.asList(RCP, m));
            if (null != Terser.get(RCP, 2, 0, 1, 1)) {
                m.setContinuationQuantity(Integer.parseInt(Terser.get(RCP, 2, 0, 1, 1)));
            }
        } catch (HL7Exception e) {
            throw new MappingException(e);
        }
    }
}
