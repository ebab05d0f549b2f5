/*
 * Holds the state that the audit creators share: an HL7 v3 message body and its transport metadata
 * become plain string fields, and each subclass's getAudits feeds them into an audit event. The
 * constructor fills the fields in a fixed order: the source ID default, then the actor code, then
 * IDs from the body, then IDs from the transport. Because of that order, hl7v2idversion decides
 * whether the sender and receiver IDs come from the body or from MessageInfo. The host name and
 * address are resolved once, when the class loads.
 */
package com.lanbelor.hl7v3.audit.creator.old;

import com.lanbelor.hl7v3.audit.creator.IHE_ACTOR;
import com.lanbelor.hl7v3.audit.creator.MessageInfo;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.melvitro.log.base.AuditMessage2;
import com.melvitro.log.base.CodedEntry;
import com.melvitro.log.tables.AuditSourceType;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public abstract class AuditMessageCreator {
    /**
     * Set in the static block below; both stay null if the local host cannot be resolved, and
     * subclasses pass them on unchecked as the local participant's host.
     */
    protected static String HOST_NAME = null;
    protected static String HOST_ADDRESS = null;

    static {
        try {
            HOST_NAME = InetAddress.getLocalHost().getHostName();
            HOST_ADDRESS = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {/*do nothing*/
        }
    }

    /**
     * Defaults to "Generic Source" when the constructor receives null.
     */
    protected String auditSourceID;
    protected String dataEntererID;
    protected String sourceUserId;
    protected String destinationUserId;
    protected String messageID;
    protected String remoteHost;
    protected String remoteIP;
    protected String soapMessageId;
    protected boolean hl7v2idversion = false;
    /**
     * Stays null when the actor is null or matches no branch of the constructor's mapping.
     */
    protected CodedEntry actor;

    public AuditMessageCreator(String auditSourceID, boolean hl7v2idversion, IHE_ACTOR ihe_actor, MessageInfo info, Message body) {
        if (auditSourceID != null) {
            this.auditSourceID = auditSourceID;
        } else {
            this.auditSourceID = "Generic Source";
        }
        this.hl7v2idversion = hl7v2idversion;
        // Maps each handled IHE actor to its audit source type code, e.g. INIT_GATEWAY becomes
        // IHE_XCPD_INITIATING.
        if (ihe_actor != null) {
            if (ihe_actor.equals(IHE_ACTOR.INIT_GATEWAY)) {
                this.actor = AuditSourceType.IHE_XCPD_INITIATING;
            } else if (ihe_actor.equals(IHE_ACTOR.RESP_GATEWAY)) {
                this.actor = AuditSourceType.IHE_XCPD_RESPONDING;
            } else if (ihe_actor.equals(IHE_ACTOR.PAT_IDENTITY_CONSUMER)) {
                this.actor = AuditSourceType.IHE_PIX_CONSUMER;
            } else if (ihe_actor.equals(IHE_ACTOR.PAT_IDENTITY_SRC)) {
                this.actor = AuditSourceType.IHE_PID_SOURCE;
            } else if (ihe_actor.equals(IHE_ACTOR.PAT_IDENTITY_X_REF_MGR)) {
                this.actor = AuditSourceType.IHE_PIX_MANAGER;
            } else if (ihe_actor.equals(IHE_ACTOR.PDC)) {
                this.actor = AuditSourceType.IHE_PDQ_CONSUMER;
            } else if (ihe_actor.equals(IHE_ACTOR.PDS)) {
                this.actor = AuditSourceType.IHE_PDQ_SUPPLIER;
            }
        }
        if (body != null) {
            dataEntererID = MessageExtractor.extractDataEntererAssignedPersonID(body);
            // In v2 mode the sender and receiver IDs come from the body, converted to
            // caret-delimited form by convertToV2; with a null body they stay null.
            if (hl7v2idversion) {
                sourceUserId = com.lanbelor.hl7v3.audit.creator.AuditUtils.convertToV2(MessageExtractor.extractSenderID(body));
                destinationUserId = com.lanbelor.hl7v3.audit.creator.AuditUtils.convertToV2(MessageExtractor.extractReceiverID(body));
            }
            messageID = MessageExtractor.extractMessageID(body);
            // A body without a message ID yields an empty string, but a null body leaves messageID
            // null.
            if (messageID == null) {
                messageID = "";
            }
        }
        if (info != null) {
            // Outside v2 mode the transport's reply-to and to addresses serve as the sender and
            // receiver IDs; the remote host, remote IP and SOAP message ID are read in both modes.
            if (!hl7v2idversion) {
                sourceUserId = info.getReplyTo();
                destinationUserId = info.getTo();
            }
            remoteHost = info.getRemoteHost();
            remoteIP = info.getRemoteIP();
            soapMessageId = info.getMessageID();
        }
    }

    /**
     * Builds the audit events for one exchange; duration is the elapsed time that the query and
     * delete subclasses record as a DURATION detail.
     */
    public abstract List<AuditMessage2> getAudits(long duration) throws Exception;
}
