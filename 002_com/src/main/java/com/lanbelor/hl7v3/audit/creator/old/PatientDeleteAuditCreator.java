/*
 * Records receipt of a patient delete (record nullified) request as one audit event. The
 * constructor takes the patient from the request, stores the patient's display name and first ID
 * in v2 form, and converts the given link group identifier into a regional ID. getAudits then
 * emits a patient identity feed event whose transaction display name ends in ":Delete".
 */
package com.lanbelor.hl7v3.audit.creator.old;

import com.lanbelor.hl7v3.audit.creator.IHE_ACTOR;
import com.lanbelor.hl7v3.audit.creator.MessageInfo;
import com.lanbelor.hl7v3.extractor.RecordNullifiedExtractor;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.melvitro.log.audittrail2.PatientDelete_Receive;
import com.melvitro.log.base.ActiveParticipant;
import com.melvitro.log.base.AuditMessage2;
import com.melvitro.log.base.ParticipantObject;
import com.melvitro.log.tables.AuditEventTypeCode;
import com.melvitro.log.tables.General;
import com.melvitro.log.tables.ParticipantObjectIDType;

import java.util.Arrays;
import java.util.List;

public class PatientDeleteAuditCreator extends AuditMessageCreator {
    /**
     * The patient's first ID in v2 form.
     */
    String patientID = null;
    /**
     * Converted from linkGroupID; null when that is null or has no root, authority name or
     * extension.
     */
    String regionalID = null;
    /**
     * Empty when the patient has no usable family or given name part.
     */
    String patientName = null;

    public PatientDeleteAuditCreator(String auditSourceID, boolean hl7v2idversion, IHE_ACTOR ihe_actor, MessageInfo info, PRPAIN201303UV02 body, II linkGroupID) {
        super(auditSourceID, hl7v2idversion, ihe_actor, info, body);

        Patient patient = RecordNullifiedExtractor.extractPatient(body);
        patientName = com.lanbelor.hl7v3.audit.creator.AuditUtils.extractPatientName(patient);
        // Uses only the patient's first ID; the list needs at least one entry, or get(0) throws.
        patientID = com.lanbelor.hl7v3.audit.creator.AuditUtils.convertToV2((II) patient.getId().get(0));

        // The link group identifier comes from the caller, not from the message body.
        regionalID = com.lanbelor.hl7v3.audit.creator.AuditUtils.convertToV2(linkGroupID);
    }

    /**
     * Here a null messageID does not stop the build: the patient object then gets null bytes. The
     * transaction display name gets ":Delete" appended, e.g. a name X becomes "X:Delete", and the
     * duration is stored as decimal text under DURATION with the SOAP message ID.
     */
    public List<AuditMessage2> getAudits(long duration) throws Exception {
        AuditMessage2 audit = new PatientDelete_Receive(
                hl7v2idversion ? AuditEventTypeCode.PATIENT_IDENTITY_FEED : AuditEventTypeCode.PATIENT_IDENTITY_FEED_HL7_V3,
                General.EventOutcomeIndicator.SUCCESS.getCode(),
                auditSourceID,
                "Example Vendor Corp",
                actor,
                new ActiveParticipant(
                        sourceUserId,
                        hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID",
                        remoteHost,
                        remoteIP,
                        "2"
                ),
                new ActiveParticipant(
                        destinationUserId,
                        hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID",
                        HOST_NAME,
                        HOST_ADDRESS,
                        "2"
                ),
                dataEntererID == null ? null : new ActiveParticipant(dataEntererID, "Data Enterer ID"),
                new ParticipantObject(
                        patientID,
                        patientName,
                        null,
                        hl7v2idversion ? "MSH-10" : "II",
                        messageID != null ? messageID.getBytes() : null
                ),
                regionalID,
                hl7v2idversion ? ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED : ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED_HL7_V3,
                new ParticipantObject(
                        messageID,
                        (hl7v2idversion ? ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED : ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED_HL7_V3)
                                .getdisplayName().getValue() + ":Delete",
                        soapMessageId,
                        "DURATION",
                        String.valueOf(duration).getBytes()
                )
        );


        // Arrays.asList returns a fixed-size list of this single event.
        return Arrays.asList((AuditMessage2) audit);
    }

}
