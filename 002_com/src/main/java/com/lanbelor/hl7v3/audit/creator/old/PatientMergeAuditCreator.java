/*
 * Builds the two audit records for a received patient merge: one for the surviving patient and one
 * for the donor merged into it. Both constructors take the survivor and its first identifier from
 * the message body through DuplicatesResolvedExtractor. They differ in the donor's source: the
 * first replacement ID in the body with no name, or an explicit donor patient with a name.
 * getAudits emits the survivor message and then the donor message, and both share the same
 * participants, message ID, ":Merge" suffix and duration.
 */
package com.lanbelor.hl7v3.audit.creator.old;

import com.lanbelor.hl7v3.audit.creator.AuditUtils;
import com.lanbelor.hl7v3.audit.creator.IHE_ACTOR;
import com.lanbelor.hl7v3.audit.creator.MessageInfo;
import com.lanbelor.hl7v3.extractor.DuplicatesResolvedExtractor;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.melvitro.log.audittrail2.PatientMergeDonor_Receive;
import com.melvitro.log.audittrail2.PatientMergeSurvival_Receive;
import com.melvitro.log.base.ActiveParticipant;
import com.melvitro.log.base.AuditMessage2;
import com.melvitro.log.base.ParticipantObject;
import com.melvitro.log.tables.AuditEventTypeCode;
import com.melvitro.log.tables.General;
import com.melvitro.log.tables.ParticipantObjectIDType;

import java.util.Arrays;
import java.util.List;

/**
 * Audit creator for PIX.
 */
public class PatientMergeAuditCreator extends AuditMessageCreator {

    /**
     * These package-private fields are set only in the constructors. donorName stays null with the
     * first constructor, and patientIDDonor stays null when the body holds no replacement ID.
     */
    String patientIDSurvival = null;
    String regionalIDSurvival = null;
    String patientIDDonor = null;
    String regionalIDDonor = null;
    String donorName = null;
    String survivorName = null;

    /**
     * This variant is used when the donor is known only through the body's replacement IDs and its
     * link group, so no donor name is recorded.
     */
    public PatientMergeAuditCreator(String auditSourceID, boolean hl7v2idversion,
                                    IHE_ACTOR actor, MessageInfo messageInfo, PRPAIN201304UV02 body,
                                    II linkGroupIDSurvivor,
                                    II linkGroupIDDonor) {
        super(auditSourceID, hl7v2idversion, actor, messageInfo, body);

        Patient survivor = DuplicatesResolvedExtractor.extractPatient(body);

        this.patientIDSurvival = AuditUtils.convertToV2((II) survivor.getId().get(0));
        this.regionalIDSurvival = AuditUtils.convertToV2(linkGroupIDSurvivor);

        this.survivorName = AuditUtils.extractPatientName(survivor);

        // The null and size check lets a merge message without replacement IDs still produce
        // audits, with a null donor patient ID. When several IDs are present, only the first is
        // kept: [A, B] audits A.
        List<II> donorsIds = DuplicatesResolvedExtractor.extractReplacementIDs(body);
        if(donorsIds != null && donorsIds.size() > 0)  {
            this.patientIDDonor = AuditUtils.convertToV2(donorsIds.get(0));
        }
        // The donor link group is converted even when no donor ID was found above.
        this.regionalIDDonor = AuditUtils.convertToV2(linkGroupIDDonor);

    }

    /**
     * This variant takes the donor patient itself, so both its first identifier and its name are
     * recorded. Unlike the other constructor, a donor with an empty id list makes get(0) throw
     * here.
     */
    public PatientMergeAuditCreator(String auditSourceID, boolean hl7v2idversion,
                                    IHE_ACTOR actor, MessageInfo messageInfo, PRPAIN201304UV02 body,
                                    II linkGroupIDSurvivor,
                                    PRPAMT201310UV02Patient donorPatient,
                                    II linkGroupIDDonor) {
        super(auditSourceID, hl7v2idversion, actor, messageInfo, body);

        Patient survivor = DuplicatesResolvedExtractor.extractPatient(body);

        this.patientIDSurvival = AuditUtils.convertToV2((II) survivor.getId().get(0));
        this.regionalIDSurvival = AuditUtils.convertToV2(linkGroupIDSurvivor);

        this.survivorName = AuditUtils.extractPatientName(survivor);

        this.patientIDDonor = AuditUtils.convertToV2((II)donorPatient.getId().get(0));
        this.regionalIDDonor = AuditUtils.convertToV2(linkGroupIDDonor);

        this.donorName = AuditUtils.extractPatientName(donorPatient);
    }


    /**
     * Both messages are built from the same fields and the same duration, so together they
     * describe one merge event from two sides.
     */
    @Override
    public List<AuditMessage2> getAudits(long duration) throws Exception {
        // The survivor record lists the survivor's patient object and then the donor's, but it
        // carries only the survivor's regional ID.
        AuditMessage2 auditMessage_Receive_V2_Survivor = new PatientMergeSurvival_Receive(
                ((hl7v2idversion)?AuditEventTypeCode.PATIENT_IDENTITY_FEED:AuditEventTypeCode.PATIENT_IDENTITY_FEED_HL7_V3),
                General.EventOutcomeIndicator.SUCCESS.getCode(),
                this.auditSourceID,
                                                                        "Example Medical Systems",
                                                                        actor,
                new ActiveParticipant(sourceUserId, ((hl7v2idversion)?"Sending Application|Sending Facility":"Sender ID"), remoteHost, remoteIP, "2"),
                new ActiveParticipant(destinationUserId, ((hl7v2idversion)?"Receiving Application|Receiving Facility":"Receiver ID"), HOST_NAME, HOST_ADDRESS, "2"),
                dataEntererID==null?null:new ActiveParticipant(dataEntererID, "Data Enterer ID"),
                new ParticipantObject(patientIDSurvival, survivorName, null, (hl7v2idversion?"MSH-10":"II"), messageID!=null?messageID.getBytes():null),
                new ParticipantObject(patientIDDonor, donorName, null, (hl7v2idversion?"MSH-10":"II"), messageID!=null?messageID.getBytes():null),
                regionalIDSurvival, ((hl7v2idversion)?ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED:ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED_HL7_V3),
                new ParticipantObject(messageID, ((hl7v2idversion)?ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED:ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED_HL7_V3).getdisplayName().getValue()+":Merge", soapMessageId, "DURATION", String.valueOf(duration).getBytes())
        );

        // The donor record carries only the donor patient object and the donor's regional ID. With
        // the first constructor and no replacement ID, this object has a null ID and a null name.
        AuditMessage2 auditMessage2_Receive_V2_Donor = new PatientMergeDonor_Receive(
                ((hl7v2idversion)?AuditEventTypeCode.PATIENT_IDENTITY_FEED:AuditEventTypeCode.PATIENT_IDENTITY_FEED_HL7_V3),
                General.EventOutcomeIndicator.SUCCESS.getCode(),
                this.auditSourceID,
                                                                        "Example Medical Systems",
                                                                        actor,
                new ActiveParticipant(sourceUserId, ((hl7v2idversion)?"Sending Application|Sending Facility":"Sender ID"), remoteHost, remoteIP, "2"),
                new ActiveParticipant(destinationUserId, ((hl7v2idversion)?"Receiving Application|Receiving Facility":"Receiver ID"), HOST_NAME, HOST_ADDRESS, "2"),
                dataEntererID==null?null:new ActiveParticipant(dataEntererID, "Data Enterer ID"),
                new ParticipantObject(patientIDDonor, donorName, null, (hl7v2idversion?"MSH-10":"II"), messageID!=null?messageID.getBytes():null),
                regionalIDDonor, ((hl7v2idversion)?ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED:ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED_HL7_V3),
                new ParticipantObject(messageID, ((hl7v2idversion)?ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED:ParticipantObjectIDType.IHE_TRANSACTION_PATIENT_IDENTITY_FEED_HL7_V3).getdisplayName().getValue()+":Merge", soapMessageId, "DURATION",String.valueOf(duration).getBytes())
        );

        // The list order is fixed: the survivor record is at index 0 and the donor record at index
        // 1.
        return Arrays.asList(auditMessage_Receive_V2_Survivor, auditMessage2_Receive_V2_Donor);
    }

}
