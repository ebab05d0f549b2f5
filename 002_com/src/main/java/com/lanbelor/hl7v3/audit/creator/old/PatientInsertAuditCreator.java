/*
 * Builds the audit record for a received patient identity feed insert. The constructor converts
 * the patient's first identifier and the new link group identifier into v2-style strings through
 * AuditUtils, and it also captures the patient name. getAudits then combines these values with the
 * participant and message fields inherited from AuditMessageCreator into one PatientInsert_Receive
 * message. The hl7v2idversion flag sets both the event type code and the role labels, so one class
 * serves both v2 and v3 feeds.
 */
package com.lanbelor.hl7v3.audit.creator.old;

import com.lanbelor.hl7v3.audit.creator.AuditUtils;
import com.lanbelor.hl7v3.audit.creator.IHE_ACTOR;
import com.lanbelor.hl7v3.audit.creator.MessageInfo;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.melvitro.log.audittrail2.PatientInsert_Receive;
import com.melvitro.log.base.ActiveParticipant;
import com.melvitro.log.base.AuditMessage2;
import com.melvitro.log.base.ParticipantObject;
import com.melvitro.log.tables.AuditEventTypeCode;
import com.melvitro.log.tables.General;
import com.melvitro.log.tables.ParticipantObjectIDType;

import java.util.Arrays;
import java.util.List;

/**
 * Audit creator for patient identity feed inserts, HL7 v2 and HL7 v3.
 */
public class PatientInsertAuditCreator extends AuditMessageCreator {

    /**
     * These values are captured once at construction and only read by getAudits, so the audit
     * reflects the patient as it was when the creator was built.
     */
    private String patientID = null;
    private String regionalID = null;
    private String patientName = null;


    public PatientInsertAuditCreator(String auditSourceID, boolean hl7v2idversion, IHE_ACTOR actor, MessageInfo messageInfo, Message message, Patient patient, II newLinkGroupID) {
        super(auditSourceID, hl7v2idversion, actor, messageInfo, message);
        this.patientName = AuditUtils.extractPatientName(patient);
        // Only the first entry of the patient's id list is audited, so a patient with an empty id
        // list makes get(0) throw before any audit exists.
        this.patientID = AuditUtils.convertToV2((II) patient.getId().get(0));
        this.regionalID = AuditUtils.convertToV2(newLinkGroupID);
    }

    @Override
    public List<AuditMessage2> getAudits(long duration) throws Exception {
        // The transaction display name gets ":Insert" appended, which keeps insert audits apart
        // from update and merge audits that share the same type codes. Duration is stored as its
        // decimal text, so 250 becomes the bytes of "250". When messageID is null, the patient
        // object gets null instead of message bytes.
        AuditMessage2 auditMessage_Send_V2 = new PatientInsert_Receive  (((hl7v2idversion)?AuditEventTypeCode.PATIENT_IDENTITY_FEED:AuditEventTypeCode.PATIENT_IDENTITY_FEED_HL7_V3),
                General.EventOutcomeIndicator.SUCCESS.getCode(),
                this.auditSourceID,
                "Example Medical Systems",
                actor,
                new ActiveParticipant(sourceUserId, ((hl7v2idversion)?"Sending Application|Sending Facility":"Sender ID"), remoteHost, remoteIP, "2"),
                new ActiveParticipant(destinationUserId, ((hl7v2idversion)?"Receiving Application|Receiving Facility":"Receiver ID"), HOST_NAME, HOST_ADDRESS, "2"),
                dataEntererID==null?null:new ActiveParticipant(dataEntererID, "Data Enterer ID"),
                new ParticipantObject(patientID, patientName, null, (hl7v2idversion?"MSH-10":"II"), messageID!=null?messageID.getBytes():null),
                regionalID, ((hl7v2idversion)?ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED:ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED_HL7_V3),
                new ParticipantObject(messageID, ((hl7v2idversion)?ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED:ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED_HL7_V3).getdisplayName().getValue()+":Insert", soapMessageId,"DURATION",String.valueOf(duration).getBytes())
        );

        // Arrays.asList returns a fixed-size list with one element, so callers cannot add to it.
        return Arrays.asList(auditMessage_Send_V2);
    }

}
