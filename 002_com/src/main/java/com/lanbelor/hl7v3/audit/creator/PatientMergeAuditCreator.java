/*
 * Builds the two audit records for a patient merge, one for the surviving patient and one for the
 * donor patient. Each constructor takes the survivor from the message body through
 * DuplicatesResolvedExtractor and stores the v2 form of its first identifier. The donor's
 * identifier comes either from the body's replacement IDs or from a donor patient passed in
 * separately. getAudits then picks the audit classes by actor and by hl7v2idversion, and fills
 * both audits from the stored identifiers and the participant fields set up by the superclass.
 */
package com.lanbelor.hl7v3.audit.creator;

import com.lanbelor.ws.soap.MessageInfo;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.dicomsupp95.Audit;
import com.lanbelor.audit.dicomsupp95.pix.PatientIdentifierCrossReferenceManagerPatientIdentityMergeAudit;
import com.lanbelor.audit.dicomsupp95.pix.PatientIdentifierCrossReferenceManagerV3Audit;
import com.lanbelor.audit.dicomsupp95.pix.PatientIdentitySourcePatientIdentityMerge;
import com.lanbelor.audit.dicomsupp95.pix.PatientIdentitySourceV3Audit;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;
import com.lanbelor.hl7v3.extractor.DuplicatesResolvedExtractor;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.util.Arrays;
import java.util.List;

public class PatientMergeAuditCreator extends AuditMessageCreator {

    /**
     * Survivor identifier in v2 form, always taken from the first id of the patient resolved from
     * the body; every constructor sets it before getAudits can run.
     */
    String patientIDSurvival = null;
    /**
     * Donor identifier in v2 form. The first constructor leaves it null when the body carries no
     * replacement IDs, and the donor audit is then built with a null patient id.
     */
    String patientIDDonor = null;
    /**
     * Donor's name, filled only by the constructor that is given a donor patient object; the first
     * constructor leaves it null.
     */
    String donorName = null;
    String survivorName = null;

    /**
     * Takes the donor from the body's replacement IDs. Only the first one is used: for replacement
     * IDs [A, B], patientIDDonor becomes the v2 form of A and B is not audited. The survivor must
     * have at least one id, because get(0) is called without a size check.
     */
    public PatientMergeAuditCreator(String auditSourceID, boolean hl7v2idversion, IHEActor actor, MessageInfo info, PRPAIN201304UV02 body) {
        super(auditSourceID, hl7v2idversion, actor, info, body);
        Patient survivor = DuplicatesResolvedExtractor.extractPatient(body);
        patientIDSurvival = AuditUtils.convertToV2((II) survivor.getId().get(0));
        this.survivorName = AuditUtils.extractPatientName(survivor);
        List<II> donorsIds = DuplicatesResolvedExtractor.extractReplacementIDs(body);
        // A null or empty replacement list leaves patientIDDonor null instead of failing on
        // get(0).
        if(donorsIds != null && donorsIds.size() > 0) {
            this.patientIDDonor = AuditUtils.convertToV2(donorsIds.get(0));
        }               
    }
    
    /**
     * Passes null as the domain list, so the donor identifier is whatever
     * AuditUtils.firstInDomains returns when no domains are given.
     */
    public PatientMergeAuditCreator(String auditSourceID, boolean hl7v2idversion, IHEActor actor, MessageInfo info, PRPAIN201304UV02 body, PRPAMT201310UV02Patient donorPatient) {
        this(auditSourceID, hl7v2idversion, actor, info, body, donorPatient, null);
    }

    /**
     * As above; the donor's audited identifier is its first one in the given identity source
     * domains, else its first one.
     */
    public PatientMergeAuditCreator(String auditSourceID, boolean hl7v2idversion, IHEActor actor, MessageInfo info, PRPAIN201304UV02 body, PRPAMT201310UV02Patient donorPatient, List<String> sourceDomains) {
        // Here only the survivor comes from the body; the donor's identifier and name are read
        // from donorPatient, which therefore must not be null.
        super(auditSourceID, hl7v2idversion, actor, info, body);
        Patient survivor = DuplicatesResolvedExtractor.extractPatient(body);
        patientIDSurvival = AuditUtils.convertToV2((II) survivor.getId().get(0));
        this.survivorName = AuditUtils.extractPatientName(survivor);
        // The v2 conversion is applied to the single identifier chosen by firstInDomains out of
        // the donor's ids.
        patientIDDonor = AuditUtils.convertToV2(AuditUtils.firstInDomains(donorPatient.getId(), sourceDomains));
        this.donorName = AuditUtils.extractPatientName(donorPatient);
    }

    @Override
    public List<Audit> getAudits(long millis) throws Exception {
        Audit survivorAudit = null;
        Audit donorAudit = null;
        // The patient identity source uses event ID code "1" for both audits.
        if(actor.equals(IHEActor.PAT_IDENTITY_SRC)) {
            // A true hl7v2idversion selects the merge audit classes, which take one trailing flag;
            // otherwise the V3 audit classes are used, which take three flags.
            if (hl7v2idversion) {
                // The survivor gets flag true. A data enterer participant is added only when
                // dataEntererID is set, and a null messageID gives null message bytes instead of
                // throwing.
                survivorAudit = new PatientIdentitySourcePatientIdentityMerge(
                        EventOutcomeIndicatorCodes.NOMINAL_SUCCESS,
                        auditSourceID, // Audit Enterprise Site ID
                        actor.name(), // Audit Source ID
                        "1", // Event ID Code
                        new ActiveParticipant(sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost, remoteIP, Integer.toString(2)), // source active participant
                        new ActiveParticipant(destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString(2)), // dest active participant
                        dataEntererID == null ? null : new ActiveParticipant(dataEntererID, "Data Enterer ID"), // DataEnterer Active Participant
                        messageID != null ? messageID.getBytes() : null,
                        patientIDSurvival,
                        true);
                // The donor differs from the survivor audit only by patientIDDonor and flag false.
                donorAudit = new PatientIdentitySourcePatientIdentityMerge(
                        EventOutcomeIndicatorCodes.NOMINAL_SUCCESS,
                        auditSourceID, // Audit Enterprise Site ID
                        actor.name(), // Audit Source ID
                        "1", // Event ID Code
                        new ActiveParticipant(sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost, remoteIP, Integer.toString(2)), // source active participant
                        new ActiveParticipant(destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString(2)), // dest active participant
                        dataEntererID == null ? null : new ActiveParticipant(dataEntererID, "Data Enterer ID"), // DataEnterer Active Participant
                        messageID != null ? messageID.getBytes() : null,
                        patientIDDonor,
                        false);
            } else {
                // V3 survivor audit with flags (true, false, false); the donor audit below uses
                // (false, false, true).
                survivorAudit = new PatientIdentitySourceV3Audit(
                        EventOutcomeIndicatorCodes.NOMINAL_SUCCESS,
                        auditSourceID, // Audit Enterprise Site ID
                        actor.name(), // Audit Source ID
                        "1", // Event ID Code
                        new ActiveParticipant(sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost, remoteIP, Integer.toString(2)), // source active participant
                        new ActiveParticipant(destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString(2)), // dest active participant
                        dataEntererID == null ? null : new ActiveParticipant(dataEntererID, "Data Enterer ID"), // DataEnterer Active Participant
                        messageID != null ? messageID.getBytes() : null,
                        patientIDSurvival,
                        true,
                        false,
                        false
                );
                donorAudit = new PatientIdentitySourceV3Audit(
                        EventOutcomeIndicatorCodes.NOMINAL_SUCCESS,
                        auditSourceID, // Audit Enterprise Site ID
                        actor.name(), // Audit Source ID
                        "1", // Event ID Code
                        new ActiveParticipant(sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost, remoteIP, Integer.toString(2)), // source active participant
                        new ActiveParticipant(destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString(2)), // dest active participant
                        dataEntererID == null ? null : new ActiveParticipant(dataEntererID, "Data Enterer ID"), // DataEnterer Active Participant
                        messageID != null ? messageID.getBytes() : null,
                        patientIDDonor,
                        false,
                        false,
                        true
                );
            }
        }
        // The cross reference manager uses event ID code "4", and its audit constructors take no
        // data enterer participant, so dataEntererID is not used in this branch.
        if(actor.equals(IHEActor.PAT_IDENTITY_X_REF_MGR)) {
            if (hl7v2idversion) {
                // Survivor audit with trailing flag true, as for the identity source.
                survivorAudit = new PatientIdentifierCrossReferenceManagerPatientIdentityMergeAudit(
                            EventOutcomeIndicatorCodes.NOMINAL_SUCCESS,
                            auditSourceID, // Audit Enterprise Site ID
                            actor.name(), // Audit Source ID
                            "4", // Event ID Code
                            new ActiveParticipant(sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost, remoteIP, Integer.toString(2)), // source active participant
                            new ActiveParticipant(destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString(2)), // dest active participant
                            messageID != null ? messageID.getBytes() : null,
                        patientIDSurvival,
                        true);
                // Donor audit with the donor identifier and flag false.
                donorAudit = new PatientIdentifierCrossReferenceManagerPatientIdentityMergeAudit(
                            EventOutcomeIndicatorCodes.NOMINAL_SUCCESS,
                            auditSourceID, // Audit Enterprise Site ID
                            actor.name(), // Audit Source ID
                            "4", // Event ID Code
                            new ActiveParticipant(sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost, remoteIP, Integer.toString(2)), // source active participant
                            new ActiveParticipant(destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString(2)), // dest active participant
                            messageID != null ? messageID.getBytes() : null,
                        patientIDDonor,
                        false);
            } else {
                // V3 survivor audit with the same flag pattern (true, false, false) as the
                // identity source branch.
                survivorAudit = new PatientIdentifierCrossReferenceManagerV3Audit(
                        EventOutcomeIndicatorCodes.NOMINAL_SUCCESS,
                        auditSourceID, // Audit Enterprise Site ID
                        actor.name(), // Audit Source ID
                        "4", // Event ID Code
                        new ActiveParticipant(sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost, remoteIP, Integer.toString(2)), // source active participant
                        new ActiveParticipant(destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString(2)), // dest active participant
                        messageID != null ? messageID.getBytes() : null,
                        patientIDSurvival,
                        true,
                        false,
                        false
                        );
                // V3 donor audit with flags (false, false, true).
                donorAudit = new PatientIdentifierCrossReferenceManagerV3Audit(
                        EventOutcomeIndicatorCodes.NOMINAL_SUCCESS,
                        auditSourceID, // Audit Enterprise Site ID
                        actor.name(), // Audit Source ID
                        "4", // Event ID Code
                        new ActiveParticipant(sourceUserId, hl7v2idversion ? "Sending Application|Sending Facility" : "Sender ID", remoteHost, remoteIP, Integer.toString(2)), // source active participant
                        new ActiveParticipant(destinationUserId, hl7v2idversion ? "Receiving Application|Receiving Facility" : "Receiver ID", HOST_NAME, HOST_ADDRESS, Integer.toString(2)), // dest active participant
                        messageID != null ? messageID.getBytes() : null,
                        patientIDDonor,
                        false,
                        false,
                        true
                        );
            }
        }
        // The list has a fixed size of two and keeps this order, survivor before donor.
        return Arrays.asList(survivorAudit, donorAudit);

    }
}
