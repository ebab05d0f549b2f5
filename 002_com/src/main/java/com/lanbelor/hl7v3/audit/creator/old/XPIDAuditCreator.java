/*
 * Builds the audit record for a notification that a patient's cross-domain identifier link
 * changed. The constructor only converts three supplied identifiers to v2 strings: the source
 * patient ID and the old and new link group IDs. The message body goes to the superclass and is
 * not read here. getAudits emits one XPID_Notify message under a fixed PIX manager source type,
 * with each identifier in its own participant object.
 */
package com.lanbelor.hl7v3.audit.creator.old;

import com.lanbelor.hl7v3.audit.creator.AuditUtils;
import com.lanbelor.hl7v3.audit.creator.IHE_ACTOR;
import com.lanbelor.hl7v3.audit.creator.MessageInfo;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.melvitro.log.audittrail2.XPID_Notify;
import com.melvitro.log.base.ActiveParticipant;
import com.melvitro.log.base.AuditMessage2;
import com.melvitro.log.base.ParticipantObject;
import com.melvitro.log.tables.AuditSourceType;
import com.melvitro.log.tables.General;
import com.melvitro.log.tables.ParticipantObjectIDType;

import java.util.Arrays;
import java.util.List;

/**
 * Audit creator for XPID
 */
public class XPIDAuditCreator extends AuditMessageCreator {

    /**
     * These fields are read only by getAudits, where the new and old link group IDs appear as two
     * separate participant objects.
     */
    private String oldXPID = null;
    private String newXPID = null;
    private String sourcePartientID = null;


    public XPIDAuditCreator(String auditSourceID, boolean hl7v2idversion,
                            IHE_ACTOR actor, MessageInfo messageInfo, PRPAIN201304UV02 body,
                                   II sourcePartientID,
                                   II oldLinkGroupID,
                                   II newLinkGroupID) {
        super(auditSourceID, hl7v2idversion, actor, messageInfo, body);

        this.newXPID = AuditUtils.convertToV2(newLinkGroupID);
        this.sourcePartientID = AuditUtils.convertToV2(sourcePartientID);
        this.oldXPID = AuditUtils.convertToV2(oldLinkGroupID);

    }


    @Override
    public List<AuditMessage2> getAudits(long duration) throws Exception {
        // Role labels are fixed to the v3 forms and hl7v2idversion is not consulted, and no event
        // type code is passed. The source patient object carries no message ID bytes, while the
        // new and old link objects do when messageID is set. The last object gets null where the
        // other creators pass soapMessageId.
        AuditMessage2 auditMessage1 = new XPID_Notify  (
                General.EventOutcomeIndicator.SUCCESS.getCode(),
                this.auditSourceID,
                "Example Medical Systems",
                AuditSourceType.IHE_PIX_MANAGER,
                new ActiveParticipant(sourceUserId, "Sender ID", remoteHost, remoteIP, "2"),
                new ActiveParticipant(destinationUserId, "Receiver ID", HOST_NAME, HOST_ADDRESS, "2"),
                dataEntererID==null?null:new ActiveParticipant(dataEntererID, "Data Enterer ID"),
                new ParticipantObject(sourcePartientID, null, null, null, null),
                new ParticipantObject(newXPID, null, null, null, messageID != null ? messageID.getBytes() : null),
                new ParticipantObject(oldXPID, null, null, null, messageID != null ? messageID.getBytes() : null),
                ParticipantObjectIDType.IHE_TRANSACTION_NOTIFY_XAD_PID_LINK_CHANGE,
                new ParticipantObject(messageID, ParticipantObjectIDType.IHE_TRANSACTION_NOTIFY_XAD_PID_LINK_CHANGE.getdisplayName().getValue(), null,"DURATION", String.valueOf(duration).getBytes())
        );

        // Arrays.asList returns a fixed-size list with one element.
        return Arrays.asList(auditMessage1);
    }

}
