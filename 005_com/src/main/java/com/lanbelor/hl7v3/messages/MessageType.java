/*
 * Catalogues each HL7 v3 interaction the program exchanges: every constant ties an interaction id
 * string and a readable description to the message class that carries it, the creator class that
 * builds it, whether it starts an exchange, and which constant answers it. Reply constants come
 * first and have no reply of their own, while each initiating constant names one of them as its
 * answer, so following responseMessage once always lands on a non-initiator. The two static
 * lookups scan the constants in declaration order and return the first match, so where several
 * constants share an id or a class the earliest one wins.
 */
package com.lanbelor.hl7v3.messages;

import com.lanbelor.hl7v3.messages.creators.AcknowledgementCreator;
import com.lanbelor.hl7v3.messages.creators.DuplicatesResolvedCreator;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesCancelQueryCreator;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesContinueQueryCreator;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesCreator;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesResponseCreator;
import com.lanbelor.hl7v3.messages.creators.GetIdentifiersCreator;
import com.lanbelor.hl7v3.messages.creators.GetIdentifiersResponseCreator;
import com.lanbelor.hl7v3.messages.creators.RecordAddedCreator;
import com.lanbelor.hl7v3.messages.creators.RecordNullifiedCreator;
import com.lanbelor.hl7v3.messages.creators.RecordRevisedCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.MessageCreator;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterAbortedCreator;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterCompletedCreator;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterNullifiedCreator;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterRevisedCreator;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterStartedCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterAbortedCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterCompletedCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterNullifiedCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterRevisedCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterStartedCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientAdmissionScheduledCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterAbortedCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterCompletedCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterDischargeCancelledCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterEventNullifiedCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterRevisedCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterStartedCreator;
import com.lanbelor.hl7v3.pam.creator.PatientLocationChangedCancelledCreator;
import com.lanbelor.hl7v3.pam.creator.PatientLocationChangedCreator;
import com.lanbelor.hl7v3.pam.creator.ScheduledInpatientAdmissionCancelledCreator;
import com.lanbelor.hl7v3.pam.creator.ScheduledInpatientAdmissionRevisedCreator;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN302011UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN302012UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402007UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN412001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN412002UV02;
import com.lanbelor.hl7v3.ws.common.PRSCIN020101UV01;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.Arrays;
import java.util.Objects;

public enum MessageType {

    /**
     * These three reply constants must stay above the initiators: an enum constant's arguments may
     * only refer to constants declared earlier, so moving them below would be an illegal forward
     * reference and fail to compile. A false isInitiator with a null responseMessage marks each of
     * them as an answer only.
     */
    FEED_ACK("MCCI_IN000002UV01", "HL7V3 FEED", MCCIIN000002UV01.class, AcknowledgementCreator.class, false, null),

    PIX_QUERY_RESPONSE("PRPA_IN201310UV02", "HL7V3 PIX QUERY RESPONSE", PRPAIN201310UV02.class, GetIdentifiersResponseCreator.class, false, null),
    PDQ_QUERY_RESPONSE("PRPA_IN201306UV02", "HL7V3 PDQ QUERY RESPONSE", PRPAIN201306UV02.class, FindCandidatesResponseCreator.class, false, null),

    /**
     * The four patient record changes all name FEED_ACK as their answer, so a receiver replies to
     * each with the same acknowledgement type.
     */
    PATIENT_INSERT("PRPA_IN201301UV02", "HL7V3 FEED", PRPAIN201301UV02.class, RecordAddedCreator.class, true, FEED_ACK),
    PATIENT_UPDATE("PRPA_IN201302UV02", "HL7V3 UPDATE", PRPAIN201302UV02.class, RecordRevisedCreator.class, true, FEED_ACK),
    PATIENT_DELETE("PRPA_IN201303UV02", "HL7V3 DELETE", PRPAIN201303UV02.class, RecordNullifiedCreator.class, true, FEED_ACK),
    PATIENT_MERGE("PRPA_IN201304UV02", "HL7V3 MERGE", PRPAIN201304UV02.class, DuplicatesResolvedCreator.class, true, FEED_ACK),

    /**
     * Unlike the feeds, the PIX query is answered with its own response type rather than the
     * acknowledgement.
     */
    PIX_QUERY("PRPA_IN201309UV02", "HL7V3 PIX QUERY", PRPAIN201309UV02.class, GetIdentifiersCreator.class, true, PIX_QUERY_RESPONSE),

    /**
     * PDQ_QUERY is the first constant with id PRPA_IN201305UV02 and class PRPAIN201305UV02, so
     * both lookups resolve that id or class to PDQ_QUERY and never to XCPD_QUERY or
     * PatientLocationQuery below.
     */
    PDQ_QUERY("PRPA_IN201305UV02", "HL7V3 PDQ QUERY", PRPAIN201305UV02.class, FindCandidatesCreator.class, true, PDQ_QUERY_RESPONSE),
    /**
     * Continuation and cancel share id QUQI_IN000003UV01 and class QUQIIN000003UV01Type, so both
     * lookups return PDQ_QUERY_Continue and the cancel constant is never returned by them. A
     * continuation is answered with another PDQ response, whereas a cancel gets the plain
     * acknowledgement.
     */
    PDQ_QUERY_Continue("QUQI_IN000003UV01", "HL7V3 PDQ QUERY CONTINUATION", QUQIIN000003UV01Type.class, FindCandidatesContinueQueryCreator.class,
            true, PDQ_QUERY_RESPONSE),
    PDQ_QUERY_Cancel("QUQI_IN000003UV01", "HL7V3 PDQ QUERY CANCEL", QUQIIN000003UV01Type.class, FindCandidatesCancelQueryCreator.class, true, FEED_ACK),

    /**
     * XCPD_QUERY and PatientLocationQuery reuse the PDQ query id, class, creator and response,
     * differing from PDQ_QUERY only in name and description; PatientLocationQuery also shares
     * XCPD_QUERY's description.
     */
    XCPD_QUERY("PRPA_IN201305UV02", "HL7V3 XCPD QUERY", PRPAIN201305UV02.class, FindCandidatesCreator.class, true, PDQ_QUERY_RESPONSE),
    PatientLocationQuery("PRPA_IN201305UV02", "HL7V3 XCPD QUERY", PRPAIN201305UV02.class, FindCandidatesCreator.class, true, PDQ_QUERY_RESPONSE),

    /**
     * Every encounter interaction below starts an exchange and is acknowledged with FEED_ACK; the
     * 401, 402 and 403 id families hold the ambulatory, inpatient and emergency variants
     * respectively.
     */
    AMBULATORY_ENCOUNTER_STARTED("PRPA_IN401001UV02", "Ambulatory Encounter Started", PRPAIN401001UV02.class, AmbulatoryEncounterStartedCreator.class, true,
            FEED_ACK),
    AMBULATORY_ENCOUNTER_REVISED("PRPA_IN401002UV02", "Ambulatory Encounter Revised", PRPAIN401002UV02.class, AmbulatoryEncounterRevisedCreator.class, true,
            FEED_ACK),
    AMBULATORY_ENCOUNTER_COMPLETED("PRPA_IN401003UV02", "Ambulatory Encounter Completed", PRPAIN401003UV02.class, AmbulatoryEncounterCompletedCreator.class,
            true, FEED_ACK),
    AMBULATORY_ENCOUNTER_ABORTED("PRPA_IN401004UV02", "Ambulatory Encounter Aborted", PRPAIN401004UV02.class, AmbulatoryEncounterAbortedCreator.class, true,
            FEED_ACK),
    AMBULATORY_ENCOUNTER_NULLIFIED("PRPA_IN401006UV02", "Ambulatory Encounter Nullified", PRPAIN401006UV02.class, AmbulatoryEncounterNullifiedCreator.class,
            true, FEED_ACK),

    INPATIENT_ENCOUNTER_STARTED("PRPA_IN402001UV02", "Inpatient Encounter Started", PRPAIN402001UV02.class, InpatientEncounterStartedCreator.class, true,
            FEED_ACK),
    INPATIENT_ENCOUNTER_REVISED("PRPA_IN402002UV02", "Inpatient Encounter Revised", PRPAIN402002UV02.class, InpatientEncounterRevisedCreator.class, true,
            FEED_ACK),
    INPATIENT_ENCOUNTER_COMPLETED("PRPA_IN402003UV02", "Inpatient Encounter Completed", PRPAIN402003UV02.class, InpatientEncounterCompletedCreator.class,
            true, FEED_ACK),
    INPATIENT_ENCOUNTER_ABORTED("PRPA_IN402004UV02", "Inpatient Encounter Aborted", PRPAIN402004UV02.class, InpatientEncounterAbortedCreator.class, true,
            FEED_ACK),
    INPATIENT_ENCOUNTER_NULLIFIED("PRPA_IN402006UV02", "Inpatient Encounter Event Nullified", PRPAIN402006UV02.class, InpatientEncounterEventNullifiedCreator.class, true, FEED_ACK),
    INPATIENT_ENCOUNTER_DISCHARGE_CANCELLED("PRPA_IN402007UV02",
            "Inpatient Encounter Discharge Cancelled", PRPAIN402007UV02.class, InpatientEncounterDischargeCancelledCreator.class, true, FEED_ACK),


    EMERGENCY_ENCOUNTER_STARTED("PRPA_IN403001UV02", "Emergency Encounter Started", PRPAIN403001UV02.class, EmergencyEncounterStartedCreator.class, true,
            FEED_ACK),
    EMERGENCY_ENCOUNTER_REVISED("PRPA_IN403002UV02", "Emergency Encounter Revised", PRPAIN403002UV02.class, EmergencyEncounterRevisedCreator.class, true,
            FEED_ACK),
    EMERGENCY_ENCOUNTER_COMPLETED("PRPA_IN403003UV02", "Emergency Encounter Completed", PRPAIN403003UV02.class, EmergencyEncounterCompletedCreator.class,
            true, FEED_ACK),
    EMERGENCY_ENCOUNTER_ABORTED("PRPA_IN403004UV02", "Emergency Encounter Aborted", PRPAIN403004UV02.class, EmergencyEncounterAbortedCreator.class, true,
            FEED_ACK),
    EMERGENCY_ENCOUNTER_NULLIFIED("PRPA_IN403006UV02", "Emergency Encounter Nullified", PRPAIN403006UV02.class, EmergencyEncounterNullifiedCreator.class,
            true, FEED_ACK),

    PATIENT_LOCATION_CHANGED("PRPA_IN302011UV02", "Patient Location Changed", PRPAIN302011UV02.class, PatientLocationChangedCreator.class, true, FEED_ACK),
    PATIENT_LOCATION_CHANGED_CANCELED("PRPA_IN302012UV02", "Patient Location Changed Cancelled", PRPAIN302012UV02.class,
            PatientLocationChangedCancelledCreator.class, true, FEED_ACK),

    INPATIENT_ADMISSION_SCHEDULED("PRPA_IN412001UV02", "Inpatient Admission Scheduled", PRPAIN412001UV02.class, InpatientAdmissionScheduledCreator.class,
            true, FEED_ACK),
    SCHEDULED_INPATIENT_ADMISSION_REVISED("PRPA_IN412002UV02",
            "Scheduled Inpatient Admission Revised", PRPAIN412002UV02.class, ScheduledInpatientAdmissionRevisedCreator.class, true, FEED_ACK),
    /**
     * The only constant with a PRSC interaction id and class; it is still acknowledged with
     * FEED_ACK like its neighbours.
     */
    SCHEDULED_INPATIENT_ADMISSION_CANCELED("PRSC_IN020101UV01",
            "Scheduled Inpatient Admission Cancelled",
            PRSCIN020101UV01.class, ScheduledInpatientAdmissionCancelledCreator.class, true, FEED_ACK);


    /**
     * Interaction id that forMessageType compares with String.equals, so matching is exact and
     * case-sensitive.
     */
    public String type;

    public String description;

    /**
     * Message class that forClassType compares with equals, so a subclass of a listed class does
     * not match.
     */
    public Class<? extends Message> clazz;

    /**
     * Only the creator's class is stored here; building an instance of it is left to whoever reads
     * this field.
     */
    public Class<? extends MessageCreator<? extends Message>> messageCreator;

    /**
     * True when this message opens an exchange and expects responseMessage back; false for the
     * three reply constants.
     */
    public boolean isInitiator;

    /**
     * Expected reply type; null exactly when isInitiator is false.
     */
    public MessageType responseMessage;

    /**
     * Stores the arguments as given without checks; null is passed only as responseMessage, and
     * only by the reply constants.
     */
    MessageType(String type, String description, Class<? extends Message> clazz,
                Class<? extends MessageCreator<? extends Message>> messageCreator, boolean isInitiator, MessageType responseMessage) {
        this.type = type;
        this.description = description;
        this.clazz = clazz;
        this.messageCreator = messageCreator;
        this.isInitiator = isInitiator;
        this.responseMessage = responseMessage;
    }

    /**
     * Throws NullPointerException with the given text for a null id; otherwise scans values() in
     * declaration order and returns the first constant whose id equals the argument, or null when
     * none does. For example "PRPA_IN201305UV02" yields PDQ_QUERY and "QUQI_IN000003UV01" yields
     * PDQ_QUERY_Continue.
     */
    public static MessageType forMessageType(String type) {
        Objects.requireNonNull(type, "Message Type should NOT be null!");
        return Arrays.stream(MessageType.values()).filter(x -> type.equals(x.type))
                .findFirst().orElse(null);
    }

    /**
     * Same scan keyed on the message class: PRPAIN201305UV02.class gives PDQ_QUERY, an unlisted
     * class gives null, and a null class throws NullPointerException.
     */
    public static MessageType forClassType(Class<? extends Message> clazz) {
        Objects.requireNonNull(clazz, "Class should NOT be null!");
        return Arrays.stream(MessageType.values()).filter(x -> clazz.equals(x.clazz))
                .findFirst().orElse(null);
    }

}
