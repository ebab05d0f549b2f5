/*
 * Builds the audit for an HL7 v3 patient update notification. The constructor converts every
 * identifier of the revised patient to its v2 form and keeps them in their original order.
 * getAudits then wraps one audit in a list, choosing the audit class by actor: the cross reference
 * manager audit includes a data enterer participant when one is set, and the consumer audit never
 * includes one.
 */
package com.lanbelor.hl7v3.audit.creator;

import com.lanbelor.ws.soap.MessageInfo;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.dicomsupp95.Audit;
import com.lanbelor.audit.dicomsupp95.pix.PatientIdentifierCrossReferenceConsumerPatientUpdateNotificationAudit;
import com.lanbelor.audit.dicomsupp95.pix.PatientIdentifierCrossReferenceManagerPatientUpdateNotificationAudit;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;
import com.lanbelor.hl7v3.extractor.RecordRevisedExtractor;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Audit message creator for PRPA_IN201302 messages. PRPA_IN201302 is only in version 3.
 */
public class PatientUpdateNotificationAuditCreator extends AuditMessageCreator {

    /**
     * All identifiers of the revised patient in v2 form, in the order getId returns them; the
     * whole list is handed to the audit.
     */
    private LinkedList<String> patientID = new LinkedList<>();

    public PatientUpdateNotificationAuditCreator(String auditSourceID, boolean hl7v2idversion, IHEActor actor, MessageInfo info, PRPAIN201302UV02 body) {
        super(auditSourceID, hl7v2idversion, actor, info, body);
        // Each identifier is converted separately. A patient with ids [A, B] gives patientID
        // [v2(A), v2(B)].
        RecordRevisedExtractor.extractPatient(body).getId().forEach(x -> patientID.add(AuditUtils.convertToV2(x)));
    }

    @Override
    public List<Audit> getAudits(long millis) throws Exception {
        Audit audit;
        List<Audit> ret = null;
        // For the cross reference manager an audit is built only when hl7v2idversion is false.
        if(actor.equals(IHEActor.PAT_IDENTITY_X_REF_MGR)) {
            audit = null;
            if (!hl7v2idversion) {
                audit = new PatientIdentifierCrossReferenceManagerPatientUpdateNotificationAudit(
                        EventOutcomeIndicatorCodes.NOMINAL_SUCCESS,
                        auditSourceID, // Audit Enterprise Site ID
                        actor.name(), // Audit Source ID
                        "4", // Event ID Code
                        new ActiveParticipant(sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost, remoteIP, Integer.toString(2)), // source active participant
                        new ActiveParticipant(destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString(2)), // dest active participant
                        this.dataEntererID == null ? null : new ActiveParticipant(dataEntererID, "Data Enterer ID"), // DataEnterer Active Participant
                        messageID != null ? messageID.getBytes() : null,
                        patientID);
            }
            // When hl7v2idversion is true, audit is still null and the result is a one-element
            // list holding null.
            ret = Arrays.asList(audit);
        }
        // Consumer branch: same event code "4", with no data enterer participant, and the same
        // rule that a true hl7v2idversion yields a list holding null.
        if(actor.equals(IHEActor.PAT_IDENTITY_CONSUMER)) {
            audit = null;
            if (!hl7v2idversion) {
                audit = new PatientIdentifierCrossReferenceConsumerPatientUpdateNotificationAudit(
                        EventOutcomeIndicatorCodes.NOMINAL_SUCCESS,
                        auditSourceID, // Audit Enterprise Site ID
                        actor.name(), // Audit Source ID
                        "4", // Event ID Code
                        new ActiveParticipant(sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost, remoteIP, Integer.toString(2)), // source active participant
                        new ActiveParticipant(destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString(2)), // dest active participant
                        messageID != null ? messageID.getBytes() : null,
                        patientID);
            }
            ret = Arrays.asList(audit);
        }
        // Null when the actor is neither the cross reference manager nor the consumer.
        return ret;
    }
}
