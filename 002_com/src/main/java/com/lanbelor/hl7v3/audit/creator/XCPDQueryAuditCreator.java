/*
 * Builds the audit for an XCPD patient discovery query from the request and its response. The
 * constructor marshals the request's query parameters to an XML string, reads the home community
 * ID from the root of the sender organization's id, and collects one identifier for each patient
 * in the response. getAudits picks the initiating or the responding gateway audit by actor. Both
 * audits carry a participant object holding the message id and the query bytes; only the
 * responding one also gets the patient list.
 */
package com.lanbelor.hl7v3.audit.creator;

import com.lanbelor.ws.soap.MessageInfo;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.dicomsupp95.Audit;
import com.lanbelor.audit.dicomsupp95.XCPDInitiatingGatewayAudit;
import com.lanbelor.audit.dicomsupp95.XCPDRespondingGatewayAudit;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;
import com.lanbelor.hl7v3.extractor.CrossGatewayPatientDiscoveryExtractor;
import com.lanbelor.hl7v3.extractor.FindCandidatesResponseExtractor;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

/**
 * Audit Message Creator for PRPAIN201305 requests.
 * Contains the marshalled query parameters and the patient ids of the PRPAIN201306 response.
 */
public class XCPDQueryAuditCreator extends AuditMessageCreator {

    /**
     * XML of the QueryByParameter element, produced with the XCPD gateway marshaller.
     */
    private String queryString = null;
    private String homeCommunityID = null;
    /**
     * One v2 identifier for each response patient that has at least one id, in response order.
     */
    LinkedList<String> patients = new LinkedList<>();

    public XCPDQueryAuditCreator(String auditSourceID, boolean hl7v2idversion, IHEActor actor, MessageInfo info, PRPAIN201305UV02 body, PRPAIN201306UV02 response) throws JAXBException {
        super(auditSourceID, hl7v2idversion, actor, info, body);
        PRPAMT201306UV02QueryByParameter query = CrossGatewayPatientDiscoveryExtractor.extractQueryByParameter(body);
        
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Marshaller marshaller = MarshallerProvider.getXcpdGatewayMarshaller();
        marshaller.marshal(query, os);
        // ByteArrayOutputStream.toString() decodes with the platform default charset, and
        // getAudits later encodes the string again with getBytes(), which uses the same default.
        queryString = os.toString();
        homeCommunityID = CrossGatewayPatientDiscoveryExtractor.extractSenderOrganizationID(body).getRoot();
        // Only the first id of each patient is kept, and patients without ids are skipped. For
        // three response patients where the second has no ids, patients gets two entries, from the
        // first and third patients.
        for (int i = 0; i < FindCandidatesResponseExtractor.countPatient(response); i++) {
            PRPAMT201310UV02Patient patient = FindCandidatesResponseExtractor.extractPatient(response, i);
            if(patient.getId() != null && patient.getId().size() > 0) patients.add(AuditUtils.convertToV2(patient.getId().get(0)));
        }
    }

    @Override
    public List<Audit> getAudits(long millis) throws Exception {
        Audit audit;
        List<Audit> ret = null;
        // The initiating gateway audit uses event code "1", includes the data enterer when one is
        // set, and leaves out the patient list.
        if(actor.equals(IHEActor.INIT_GATEWAY)) {
            // The participant object type is "MSH-10" when hl7v2idversion is true and "II"
            // otherwise. messageID and queryString are read without null checks, so both must be
            // set at this point.
            audit = new XCPDInitiatingGatewayAudit(
                    EventOutcomeIndicatorCodes.NOMINAL_SUCCESS,
                    auditSourceID, // Audit Enterprise Site ID
                    actor.name(), // Audit Source ID
                    "1", // Event ID Code
                    new ActiveParticipant(sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost, remoteIP, Integer.toString(2)), // source active participant
                    new ActiveParticipant(destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString(2)), // dest active participant
                    this.dataEntererID == null ? null : new ActiveParticipant(dataEntererID, "Data Enterer ID"), // DataEnterer Active Participant
                    new ParticipantObject(
                        null, null, null, // participant object
                        hl7v2idversion ? "MSH-10" : "II",
                        messageID.getBytes(),
                        null,
                        queryString.getBytes()),
                    this.homeCommunityID 
            );
            ret = Arrays.asList(audit);
        }
        // The responding gateway audit uses event code "3", takes no data enterer participant, and
        // adds the patient identifiers collected from the response.
        if(actor.equals(IHEActor.RESP_GATEWAY)) {
            audit = new XCPDRespondingGatewayAudit(
                    EventOutcomeIndicatorCodes.NOMINAL_SUCCESS,
                    auditSourceID, // Audit Enterprise Site ID
                    actor.name(), // Audit Source ID
                    "3", // Event ID Code
                    new ActiveParticipant(sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost, remoteIP, Integer.toString(2)), // source active participant
                    new ActiveParticipant(destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString(2)), // dest active participant
                    new ParticipantObject(
                            null, null, null, // participant object
                            hl7v2idversion ? "MSH-10" : "II",
                            messageID.getBytes(),
                            null,
                            queryString.getBytes()),
                    this.homeCommunityID,
                    patients
            );
            ret = Arrays.asList(audit);
        }
        // Null when the actor is neither gateway; the XCPD work in the constructor has run
        // regardless.
        return ret;
    }

}
