/*
 * Copies the identifiers of the prior registered role from an HL7 v3 patient-registry message into
 * MRG-1 of an HL7 v2 MRG segment. Only the first subject and its first replacement are read.
 * Nothing is written unless the whole path down to the id list exists. HAPI errors are rethrown as
 * the mapper's own exception type.
 */
package com.lanbelor.hl7v3.mapping.v3v2.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.IdentifierSetter;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;

public class MRGConverter {

    public static void convertMRG(Segment mrg, PRPAIN201304UV02 prpain201304uv02) throws MappingException {
        try {
            // Each step of the path is checked in order, and the short-circuit && stops at the
            // first null or empty list, so no later lookup runs past that missing link.
            if (prpain201304uv02.getControlActProcess() != null
                    && prpain201304uv02.getControlActProcess().getSubject() != null
                    && prpain201304uv02.getControlActProcess().getSubject().size() > 0
                    && prpain201304uv02.getControlActProcess().getSubject().get(0).getRegistrationEvent() != null
                    && prpain201304uv02.getControlActProcess().getSubject().get(0).getRegistrationEvent().getReplacementOf() != null
                    && prpain201304uv02.getControlActProcess().getSubject().get(0).getRegistrationEvent().getReplacementOf().size() > 0
                    && prpain201304uv02.getControlActProcess().getSubject().get(0).getRegistrationEvent().getReplacementOf().get(0).getPriorRegistration() != null
                    && prpain201304uv02.getControlActProcess().getSubject().get(0).getRegistrationEvent().getReplacementOf().get(0).getPriorRegistration().getSubject1() != null
                    && prpain201304uv02.getControlActProcess().getSubject().get(0).getRegistrationEvent().getReplacementOf().get(0).getPriorRegistration().getSubject1().getValue().getPriorRegisteredRole() != null
                    && prpain201304uv02.getControlActProcess().getSubject().get(0).getRegistrationEvent().getReplacementOf().get(0).getPriorRegistration().getSubject1().getValue().getPriorRegisteredRole().getId() != null) {
                IdentifierSetter.setIds(mrg, 1, prpain201304uv02.getControlActProcess().getSubject().get(0).getRegistrationEvent().getReplacementOf().get(0).getPriorRegistration().getSubject1().getValue().getPriorRegisteredRole().getId());
            }
        } catch (HL7Exception e) {
            // Only the message and the stack frames of the HAPI exception are carried over, so the
            // trace points at the original failure site while no cause is chained.
            MappingException me = new MappingException(e.getMessage());
            me.setStackTrace(e.getStackTrace());
            throw me;
        }

    }

}
