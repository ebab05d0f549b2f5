/*
 * Builds audits that record a patient's move from an old cross-reference link group to a new one.
 * The first constructor covers a single patient; the second adds a donor patient for a merge.
 * getAudits emits one audit per patient, and each audit carries the same new and old link group
 * identifiers.
 */
package com.lanbelor.hl7v3.audit.creator;

import com.lanbelor.ws.soap.MessageInfo;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.dicomsupp95.Audit;
import com.lanbelor.audit.dicomsupp95.pix.XPIDPatientIdentityCrossReferenceManagerAudit;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XPIDAuditCreator extends AuditMessageCreator {
    /**
     * Old and new link group identifiers in v2 form, shared by every audit this creator emits.
     */
    private String oldXPID = null;
    private String newXPID = null;
    private String sourcePartientID = null;
    /**
     * Set only by the merge constructor; while it is null, getAudits emits a single audit.
     */
    private String donorPatientID = null;

    /**
     * All three identifiers are converted to v2 form here; the body is only passed on to the
     * superclass.
     */
    public XPIDAuditCreator(String auditSourceID, boolean hl7v2idversion, IHEActor actor, MessageInfo info, PRPAIN201304UV02 body, II patientID, II oldLinkGroupID, II newLinkGroupID) {
        super(auditSourceID, hl7v2idversion, actor, info, body);
        this.newXPID = AuditUtils.convertToV2(newLinkGroupID);
        this.sourcePartientID = AuditUtils.convertToV2(patientID);
        this.oldXPID = AuditUtils.convertToV2(oldLinkGroupID);
    }

    /**
     * As above, for a merge: the donor, when not null, gets an audit of its own with the same
     * link group IDs.
     */
    public XPIDAuditCreator(String auditSourceID, boolean hl7v2idversion, IHEActor actor, MessageInfo info, PRPAIN201304UV02 body, II patientID, II donorID, II oldLinkGroupID, II newLinkGroupID) {
        // The delegated constructor sets the patient and link group fields first, and the donor is
        // added afterwards.
        this(auditSourceID, hl7v2idversion, actor, info, body, patientID, oldLinkGroupID, newLinkGroupID);
        this.donorPatientID = AuditUtils.convertToV2(donorID);
    }

    @Override
    public List<Audit> getAudits(long millis) throws Exception {
        List<Audit> audits = new ArrayList<>();
        // Iterates over one or two patients. With a donor set, the list is [source, donor] and two
        // audits come out in that order.
        for (String patient : donorPatientID == null ? Arrays.asList(sourcePartientID) : Arrays.asList(sourcePartientID, donorPatientID)) {
        // Event code "1". The constructor's argument order puts the new link group id before the
        // old one, and messageID is read without a null check.
        audits.add(new XPIDPatientIdentityCrossReferenceManagerAudit(
                EventOutcomeIndicatorCodes.NOMINAL_SUCCESS,
                auditSourceID, // Audit Enterprise Site ID
                actor.name(), // Audit Source ID
                "1", // Event ID Code
                new ActiveParticipant(sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost, remoteIP, Integer.toString(2)), // source active participant
                new ActiveParticipant(destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString(2)), // dest active participant
                dataEntererID == null ? null : new ActiveParticipant(dataEntererID, "Data Enterer ID"), // DataEnterer Active Participant
                messageID.getBytes(), // unique message id
                patient, newXPID, oldXPID));
        }
        // Returns a modifiable ArrayList holding one or two audits.
        return audits;
    }
}
