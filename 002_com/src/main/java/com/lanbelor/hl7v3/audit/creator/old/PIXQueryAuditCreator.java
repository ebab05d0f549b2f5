/*
 * Records a PIX identifier query as one audit event. The constructor reads the first value of the
 * first patient identifier parameter as the queried ID, then marshals the query parameters to XML
 * text. getAudits combines both with the base fields and chooses the v2 or v3 event and
 * transaction codes by hl7v2idversion.
 */
package com.lanbelor.hl7v3.audit.creator.old;

import com.lanbelor.hl7v3.audit.creator.IHE_ACTOR;
import com.lanbelor.hl7v3.audit.creator.MessageInfo;
import com.lanbelor.hl7v3.extractor.GetIdentifiersQueryExtractor;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02PatientIdentifier;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02QueryByParameter;
import com.melvitro.log.audittrail2.PatientQueryPIX;
import com.melvitro.log.base.ActiveParticipant;
import com.melvitro.log.base.AuditMessage2;
import com.melvitro.log.base.ParticipantObject;
import com.melvitro.log.tables.AuditEventTypeCode;
import com.melvitro.log.tables.General;
import com.melvitro.log.tables.ParticipantObjectIDType;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

public class PIXQueryAuditCreator extends AuditMessageCreator {
    /**
     * The v2-style ID of the queried patient; null when the path to it cannot be read.
     */
    private String queryID = null;
    /**
     * The query parameters as XML text, stored as the query payload of the audit.
     */
    private String queryString = null;

    public PIXQueryAuditCreator(String auditSource, boolean hl7v2idversion, IHE_ACTOR ihe_actor, MessageInfo info, PRPAIN201309UV02 body)
            throws JAXBException {
        super(auditSource, hl7v2idversion, ihe_actor, info, body);

        // Any failure along this path, such as a null part, an empty list or a failed cast, is
        // swallowed and leaves queryID null, so the audit is still built without a patient object.
        // Only the first identifier and its first value are used, whatever their count.
        try {
            II queryIdentifier = (II) ((PRPAMT201307UV02PatientIdentifier) ((PRPAMT201307UV02QueryByParameter) body.getControlActProcess().getQueryByParameter().getValue()).
                    getParameterList().getPatientIdentifier().get(0)).getValue().get(0);
            queryID = com.lanbelor.hl7v3.audit.creator.AuditUtils.convertToV2(queryIdentifier);
        } catch (Exception e) {
        } //if queryID cannot be derived - leave empty

        // Marshalled with the PIX manager marshaller; a marshalling error here propagates as
        // JAXBException, unlike the ID lookup above, and os.toString uses the platform default
        // charset.
        PRPAMT201307UV02QueryByParameter query = GetIdentifiersQueryExtractor.extractQueryByParameter(body);
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        final Marshaller marshaller = MarshallerProvider.getPixManagerMarshaller();
        marshaller.marshal(query, os);
        queryString = os.toString();

    }

    /**
     * Uses the same participant layout as the PDQ audit: the remote peer is the source and this
     * host the destination, with the role labels chosen by hl7v2idversion. The patient object
     * appears only when queryID is non-null. The detail object holds the SOAP message ID and the
     * duration as decimal text under DURATION.
     */
    public List<AuditMessage2> getAudits(long duration) throws Exception {
        AuditMessage2 audit = new PatientQueryPIX(
                hl7v2idversion ? AuditEventTypeCode.PIXQUERY : AuditEventTypeCode.PIXQUERY_HL7_V3,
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
                new ParticipantObject(null, null, null, hl7v2idversion ? "MSH-10" : "II", this.messageID.getBytes(), null, queryString.getBytes()),
                queryID == null ? null : new ParticipantObject(queryID, null, null, null, null),
                hl7v2idversion ? ParticipantObjectIDType.IHE_TRANSACTION_PIXQUERY : ParticipantObjectIDType.IHE_TRANSACTION_PIXQUERY_HL7_V3,
                new ParticipantObject(
                        this.messageID,
                        (hl7v2idversion ? ParticipantObjectIDType.IHE_TRANSACTION_PIXQUERY : ParticipantObjectIDType.IHE_TRANSACTION_PIXQUERY_HL7_V3)
                                .getdisplayName().getValue(),
                        soapMessageId,
                        "DURATION",
                        String.valueOf(duration).getBytes()
                )
        );
        // Arrays.asList returns a fixed-size list of this single event.
        return Arrays.asList((AuditMessage2) audit);
    }
}
