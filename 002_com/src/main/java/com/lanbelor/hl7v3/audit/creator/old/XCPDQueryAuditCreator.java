/*
 * Builds the audit record for a cross gateway patient discovery query. The constructor extracts
 * the query-by-parameter section from the request and marshals it to XML with the XCPD gateway
 * marshaller, so the full query text can be stored. It keeps a single patient identifier only when
 * the query names exactly one. getAudits records a PatientQueryPDQ message under the XCPD query
 * event code, carrying the query text and that identifier.
 */
package com.lanbelor.hl7v3.audit.creator.old;

import com.lanbelor.hl7v3.audit.creator.AuditUtils;
import com.lanbelor.hl7v3.audit.creator.IHE_ACTOR;
import com.lanbelor.hl7v3.audit.creator.MessageInfo;
import com.lanbelor.hl7v3.extractor.CrossGatewayPatientDiscoveryExtractor;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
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

public class XCPDQueryAuditCreator extends AuditMessageCreator {

    /**
     * Both fields are set once in the constructor. queryID is derived from a null identifier
     * whenever no single living subject id is found.
     */
    private String queryString = null;
    private String queryID = null;

    public XCPDQueryAuditCreator(String auditSourceID, boolean hl7v2idversion, IHE_ACTOR actor, MessageInfo messageInfo, PRPAIN201305UV02 body) throws JAXBException {
        super(auditSourceID, hl7v2idversion, actor, messageInfo, body);

        PRPAMT201306UV02QueryByParameter query = CrossGatewayPatientDiscoveryExtractor.extractQueryByParameter(body);

        // Marshalling happens during construction, so a JAXBException stops the creator from being
        // built rather than failing later in getAudits.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Marshaller marshaller = MarshallerProvider.getXcpdGatewayMarshaller();
        marshaller.marshal(query, os);
        // ByteArrayOutputStream.toString decodes with the platform default charset, and getAudits
        // turns this text back into bytes with the same default.
        this.queryString = os.toString();

        // Only a query with exactly one living subject id and one value yields an identifier
        II queryIdentifier = null;
        // Two LivingSubjectId entries, or one entry with two values, both leave queryIdentifier
        // null. Each step of the chain is null-checked, so a sparse query reaches convertToV2 with
        // null instead of throwing here.
        if(query != null && query.getParameterList() != null
                && query.getParameterList().getLivingSubjectId() != null
                && query.getParameterList().getLivingSubjectId().size() == 1
                && query.getParameterList().getLivingSubjectId().get(0).getValue() != null
                && query.getParameterList().getLivingSubjectId().get(0).getValue().size() == 1) {
            queryIdentifier = query.getParameterList().getLivingSubjectId().get(0).getValue().get(0);
        }

        this.queryID = AuditUtils.convertToV2(queryIdentifier);
    }

    @Override
    public List<AuditMessage2> getAudits(long duration) throws Exception {
        // The event code is fixed to XCPD_QUERY whatever hl7v2idversion says; that flag still
        // picks the role labels. The query object has no ID or name, only the message ID bytes and
        // the marshalled query text. The last object uses the plain transaction display name with
        // no suffix.
        AuditMessage2 auditMessage_Send_V2 = new PatientQueryPDQ(AuditEventTypeCode.XCPD_QUERY,
                General.EventOutcomeIndicator.SUCCESS.getCode(),
                this.auditSourceID,
                "Example Medical Systems",
                actor,
                new ActiveParticipant(sourceUserId, ((hl7v2idversion)?"Sending Application|Sending Facility":"Sender ID"), remoteHost, remoteIP, "2"),
                new ActiveParticipant(destinationUserId, ((hl7v2idversion)?"Receiving Application|Receiving Facility":"Receiver ID"), HOST_NAME, HOST_ADDRESS, "2"),
                dataEntererID==null?null:new ActiveParticipant(dataEntererID, "Data Enterer ID"),
                new ParticipantObject(null, null, null, (hl7v2idversion?"MSH-10":"II"), messageID.getBytes(), null, queryString.getBytes()),
                queryID,
                ParticipantObjectIDType.IHE_TRANSACTION_CROSS_GATEWAY_PATIENT_DISCOVERY,
                new ParticipantObject(messageID, ParticipantObjectIDType.IHE_TRANSACTION_CROSS_GATEWAY_PATIENT_DISCOVERY.getdisplayName().getValue(), soapMessageId, "DURATION", String.valueOf(duration).getBytes()));

        // Arrays.asList returns a fixed-size list with one element.
        return Arrays.asList(auditMessage_Send_V2);
    }
}
