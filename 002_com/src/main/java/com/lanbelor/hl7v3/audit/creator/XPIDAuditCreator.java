package com.lanbelor.hl7v3.audit.creator;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.dicomsupp95.Audit;
import com.lanbelor.audit.dicomsupp95.pix.XPIDPatientIdentityCrossReferenceManagerAudit;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;

import java.util.Arrays;
import java.util.List;

/**
 * Produces a single audit recording that a patient moved from one cross-reference link group to
 * another.
 */
public class XPIDAuditCreator extends AuditMessageCreator {
    private String oldXPID = null;
    private String newXPID = null;
    private String sourcePartientID = null;

    /**
     * The body is only passed to the superclass. The patient and both link group IDs come in as
     * separate arguments and are converted to v2 form.
     */
    public XPIDAuditCreator(String auditSourceID, boolean hl7v2idversion, IHE_ACTOR actor, MessageInfo info, PRPAIN201304UV02 body, II patientID, II oldLinkGroupID, II newLinkGroupID) {
        super(auditSourceID, hl7v2idversion, actor, info, body);
        this.newXPID = AuditUtils.convertToV2(newLinkGroupID);
        this.sourcePartientID = AuditUtils.convertToV2(patientID);
        this.oldXPID = AuditUtils.convertToV2(oldLinkGroupID);
    }

    @Override
    public List<Audit> getAudits(long millis) throws Exception {
        // The constructor arguments end in the order patient, new group, old group. The
        // constructor parameters list the old group before the new one, so the two orders differ.
        // messageID must be non-null here.
        Audit audit = new XPIDPatientIdentityCrossReferenceManagerAudit(
                EventOutcomeIndicatorCodes.NOMINAL_SUCCESS,
                auditSourceID, // Audit Enterprise Site ID
                actor.name(), // Audit Source ID
                "1", // Event ID Code
                new ActiveParticipant(sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost, remoteIP, Integer.toString(2)), // source active participant
                new ActiveParticipant(destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString(2)), // dest active participant
                dataEntererID == null ? null : new ActiveParticipant(dataEntererID, "Data Enterer ID"), // DataEnterer Active Participant
                messageID.getBytes(), // unique message id
                sourcePartientID, newXPID, oldXPID);
        return Arrays.asList(audit);
    }
}
