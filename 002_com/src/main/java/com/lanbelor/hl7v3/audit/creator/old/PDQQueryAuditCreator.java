/*
 * Records a PDQ patient query as one audit event. The constructor marshals the query-by-parameter
 * part of the request to XML text and, when the query names exactly one patient ID, converts that
 * ID to v2 form. getAudits later combines these with the base fields and chooses the v2 or v3
 * event and transaction codes by hl7v2idversion.
 */
package com.lanbelor.hl7v3.audit.creator.old;

import com.lanbelor.hl7v3.audit.creator.IHE_ACTOR;
import com.lanbelor.hl7v3.audit.creator.MessageInfo;
import com.lanbelor.hl7v3.extractor.FindCandidatesExtractor;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.melvitro.log.audittrail2.PatientQueryPDQ;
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

public class PDQQueryAuditCreator extends AuditMessageCreator {
    /**
     * The v2-style ID of the single queried patient, or null when the query has no such single ID.
     */
    String queryIdentifierString = null;
    /**
     * The query parameters as XML text, stored as the query payload of the audit.
     */
    String queryString = null;

    public PDQQueryAuditCreator(String auditSource, boolean hl7v2idversion, IHE_ACTOR ihe_actor, MessageInfo info, PRPAIN201305UV02 body) throws JAXBException {
        super(auditSource, hl7v2idversion, ihe_actor, info, body);

        PRPAMT201306UV02QueryByParameter query = FindCandidatesExtractor.extractQueryByParameter(body);
        // os.toString decodes the marshalled bytes with the platform default charset.
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        final Marshaller marshaller = MarshallerProvider.getPdqSupplierMarshaller();
        marshaller.marshal(query, os);
        queryString = os.toString();

        II queryIdentifier = null;
        // The identifier is used only when there is exactly one living subject ID and it holds
        // exactly one value; zero or several leave it null, and convertToV2 then returns null.
        if (query != null && query.getParameterList() != null) {
            if (query.getParameterList().getLivingSubjectId() != null && query.getParameterList().getLivingSubjectId().size() == 1 &&
                    ((PRPAMT201306UV02LivingSubjectId) query.getParameterList().getLivingSubjectId().get(0)).getValue() != null && ((PRPAMT201306UV02LivingSubjectId) query.getParameterList().getLivingSubjectId().get(0)).getValue().size() == 1) {
                queryIdentifier = (II) ((PRPAMT201306UV02LivingSubjectId) query.getParameterList().getLivingSubjectId().get(0)).getValue().get(0);
            }
        }
        queryIdentifierString = com.lanbelor.hl7v3.audit.creator.AuditUtils.convertToV2(queryIdentifier);
    }

    /**
     * The remote peer is the source participant and this host the destination; the data enterer
     * participant is added only when one was found. The query object carries the message ID bytes,
     * typed MSH-10 in v2 mode or II otherwise, together with the query XML bytes. The last object
     * holds the SOAP message ID and the duration as decimal text, e.g. 250 becomes the bytes of
     * "250".
     */
    public List<AuditMessage2> getAudits(long duration) throws Exception {
        AuditMessage2 audit = new PatientQueryPDQ(
                hl7v2idversion ? AuditEventTypeCode.PDQQUERY : AuditEventTypeCode.PDQQUERY_HL7_V3,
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
                queryIdentifierString,
                hl7v2idversion ? ParticipantObjectIDType.IHE_TRANSACTION_PDQQUERY : ParticipantObjectIDType.IHE_TRANSACTION_PDQQUERY_HL7_V3,
                new ParticipantObject(
                        this.messageID,
                        (hl7v2idversion ? ParticipantObjectIDType.IHE_TRANSACTION_PDQQUERY : ParticipantObjectIDType.IHE_TRANSACTION_PDQQUERY_HL7_V3)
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
