/*
 * Builds the single audit record for a received patient identity feed update. The constructor
 * reduces the patient to its first identifier and its name, and converts the new link group ID to
 * a v2 string. getAudits packs these with the inherited participant and message data into a
 * PatientUpdate_Receive message. The event code and role labels follow hl7v2idversion.
 */
package com.lanbelor.hl7v3.audit.creator.old;

import com.lanbelor.hl7v3.audit.creator.AuditUtils;
import com.lanbelor.hl7v3.audit.creator.IHE_ACTOR;
import com.lanbelor.hl7v3.audit.creator.MessageInfo;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.melvitro.log.audittrail2.PatientUpdate_Receive;
import com.melvitro.log.base.ActiveParticipant;
import com.melvitro.log.base.AuditMessage2;
import com.melvitro.log.base.ParticipantObject;
import com.melvitro.log.tables.AuditEventTypeCode;
import com.melvitro.log.tables.General;
import com.melvitro.log.tables.ParticipantObjectIDType;

import java.util.Arrays;
import java.util.List;

/**
 * Audit creator for patient identity feed updates, HL7 v2 and HL7 v3.
 */
public class PatientUpdateAuditCreator extends AuditMessageCreator {

    /**
     * These fields are set in the constructor and read only by getAudits.
     */
    String patientID = null;
    String regionalID = null;
    String patientName = null;

    public PatientUpdateAuditCreator(String auditSourceID, boolean hl7v2idversion, IHE_ACTOR actor, MessageInfo messageInfo, Message message, Patient patient, II newLinkGroupID) {
        super(auditSourceID, hl7v2idversion, actor, messageInfo, message);

        //FIXME: Here we takes only one target ID, there can be several ones and we can select the one wanted by name

        this.patientID = AuditUtils.convertToV2((II) patient.getId().get(0));
        // The new link group identifier becomes the regional ID reported alongside the updated
        // patient.
        this.regionalID = AuditUtils.convertToV2(newLinkGroupID);
        // The name is taken from the same patient whose first id is recorded, so the ID and the
        // name refer to one patient.
        this.patientName = AuditUtils.extractPatientName(patient);
    }

    @Override
    public List<AuditMessage2> getAudits(long duration) throws Exception {
        // The patient ID is passed twice, once with the name and once as a second object without a
        // name. Both objects carry the message ID bytes when messageID is set. The transaction
        // display name gets ":Update" appended, and a duration of 1200 is stored as the text
        // "1200".
        AuditMessage2 auditMessage_Send_V2 = new PatientUpdate_Receive (
                ((hl7v2idversion)?AuditEventTypeCode.PATIENT_IDENTITY_FEED:AuditEventTypeCode.PATIENT_IDENTITY_FEED_HL7_V3),
                General.EventOutcomeIndicator.SUCCESS.getCode(),
                auditSourceID,
                "Example Medical Systems",
                actor,
                new ActiveParticipant(sourceUserId, ((hl7v2idversion)?"Sending Application|Sending Facility":"Sender ID"), remoteHost, remoteIP, "2"),
                new ActiveParticipant(destinationUserId, ((hl7v2idversion)?"Receiving Application|Receiving Facility":"Receiver ID"), HOST_NAME, HOST_ADDRESS, "2"),
                dataEntererID==null?null:new ActiveParticipant(dataEntererID, "Data Enterer ID"),
                new ParticipantObject(patientID, patientName, null, (hl7v2idversion?"MSH-10":"II"), messageID!=null?messageID.getBytes():null),
                new ParticipantObject(patientID, null, null, (hl7v2idversion?"MSH-10":"II"), messageID!=null?messageID.getBytes():null),
                regionalID,
                ((hl7v2idversion)?ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED:ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED_HL7_V3),
                new ParticipantObject(messageID, ((hl7v2idversion)?ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED:ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED_HL7_V3).getdisplayName().getValue()+":Update", soapMessageId,"DURATION",String.valueOf(duration).getBytes())
        );

        // Arrays.asList returns a fixed-size list with one element.
        return Arrays.asList(auditMessage_Send_V2);
    }

}
