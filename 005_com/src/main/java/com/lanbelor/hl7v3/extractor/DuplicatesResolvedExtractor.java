/*
 * Reads the patient and the prior registered role's IDs from the message body, always taking the
 * first subject. Any break in either getter chain is caught and gives null.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Patient;

import java.util.List;

public class DuplicatesResolvedExtractor extends MessageExtractor {

    public static PRPAMT201303UV02Patient extractPatient(PRPAIN201304UV02 body) {
        PRPAMT201303UV02Patient ret = null;

        try {
            ret = body.getControlActProcess().getSubject().get(0)
                    .getRegistrationEvent().getSubject1().getPatient();
        } catch (Exception e) {
            // IGNORE
        }

        return ret;
    }

    public static List<II> extractReplacementIDs(PRPAIN201304UV02 body) {
        List<II> ret = null;

        try {
            // Only the first replacement-of entry is read.
            ret = body.getControlActProcess().getSubject().get(0).getRegistrationEvent().getReplacementOf().get(0)
                    .getPriorRegistration().getSubject1().getValue()
                    .getPriorRegisteredRole().getId();

        } catch (Exception e) {
            // IGNORE
        }

        return ret;
    }

}
