/*
 * Pulls the patient, the custodian's home community ID and the author device ID out of patient
 * discovery responses and queries. Each method walks a fixed chain of nested getters and returns
 * null when any link is missing, because every exception is caught.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02MFMIMT700711UV01Subject1;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

/**
 * Extractor for Cross Gateway Patient Discovery messages.
 */
public class CrossGatewayPatientDiscoveryExtractor extends FindCandidatesExtractor {

    /**
     * Extracts the patient from the subject.
     *@param subject the subject of the response
     *@return the patient
     */
    public static Patient extractPatient(PRPAIN201306UV02MFMIMT700711UV01Subject1 subject) {
        Patient ret = null;
        try {
            ret = subject.getRegistrationEvent().getSubject1().getPatient();
        } catch (Exception ex) {
            // ignore
        }
        return ret;
    }

    public static String extractHomeCommunityID(PRPAIN201306UV02MFMIMT700711UV01Subject1 subject) {
        String ret = null;

        try {
            // The ID is read only when the trimmed custodian code is exactly one of these two
            // values; any other code gives null.
            if (subject.getRegistrationEvent().getCustodian().getAssignedEntity().getCode().getCode().trim()
                    .equals("SupportsHealthDataLocator")
                    || subject.getRegistrationEvent().getCustodian().getAssignedEntity().getCode().getCode().trim()
                            .equals("NotHealthDataLocator")) {
                // Only the root of the first id is returned, and its extension is dropped.
                ret = subject.getRegistrationEvent().getCustodian().getAssignedEntity().getId().get(0).getRoot();
            }

        } catch (Exception ex) {

        }

        return ret;
    }

    public static String extractAssignedDevice(PRPAIN201305UV02 body) {
        String ret = null;

        try {
            ret = body.getControlActProcess().getAuthorOrPerformer().get(0).getAssignedDevice().getValue().getId()
                    .get(0).getRoot();
        } catch (Exception e) {
        }

        return ret;
    }
}
