package com.lanbelor.hl7v3.mapping.v3v2.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Message;

/**
 * Fills an MSH segment from a V3 message. Every write uses Terser.set(segment, field, repetition,
 * component, subcomponent, value), so "3, 0, 2, 1" means field 3, first repetition, component 2,
 * subcomponent 1.
 */
public class MSHConverter {

    /**
     * Converts the sender DeviceID and sender Organization ID to a HL7 V2 MSH Segment.
     *
     * @param msh
     *            the HL7 V2 msh segment
     * @param senderDeviceId
     *            the sender DeviceID
     * @param senderOrganizationId
     *                the sender Organization ID
     * @throws MappingException
     *             the mapping exception
     */
    private static void convertSender(final Segment msh, final II senderDeviceId, final II senderOrganizationId)
    		throws MappingException {
        // Only HL7Exception is translated to MappingException. A null sender ID leaves MSH-3
        // untouched, and a null organization ID leaves MSH-4 untouched.
        try {
            // msh.3: send device id
            if (senderDeviceId != null) {
                // The root goes into the universal ID component (2) and the assigning authority
                // name into the namespace component (1).
                Terser.set(msh, 3, 0, 2, 1, senderDeviceId.getRoot());
                Terser.set(msh, 3, 0, 1, 1, senderDeviceId.getAssigningAuthorityName());
                // Universal ID type "ISO" is written only for a non-blank root, so a root of only
                // spaces still fills component 2 but leaves component 3 empty.
                if (senderDeviceId.getRoot() != null && senderDeviceId.getRoot().trim().length() > 0) {
                    Terser.set(msh, 3, 0, 3, 1, "ISO");
                }
            }
            // msh.4: sender organization id
            if (senderOrganizationId != null) {
                Terser.set(msh, 4, 0, 2, 1, senderOrganizationId.getRoot());
                Terser.set(msh, 4, 0, 1, 1, senderOrganizationId.getAssigningAuthorityName());
                if (senderOrganizationId.getRoot() != null && senderOrganizationId.getRoot().trim().length() > 0) {
                    Terser.set(msh, 4, 0, 3, 1, "ISO");
                }
            }
        } catch (HL7Exception hl7Exception) {
            throw new MappingException(hl7Exception);
        }
    }

    /**
     * Converts the receiver DeviceID and receiver Organization ID to a HL7 V2 MSH Segment.
     *
     * @param msh
     *            the HL7 V2 MSH segment
     * @param receiverDeviceId
     *            the receiver DeviceID
     * @param receiverOrganizationId
     *                the receiver Organization ID
     * @throws MappingException
     *             the mapping exception
     */
    private static void convertReceiver(final Segment msh, final II receiverDeviceId, final II receiverOrganizationId)
    		throws MappingException {
        try {
            // msh.5: receiving application
            if (receiverDeviceId != null) {
                // Same layout as the sender fields: root in component 2, authority name in
                // component 1, and "ISO" in component 3 only for a non-blank root.
                Terser.set(msh, 5, 0, 2, 1, receiverDeviceId.getRoot());
                Terser.set(msh, 5, 0, 1, 1, receiverDeviceId.getAssigningAuthorityName());
                if (receiverDeviceId.getRoot() != null && receiverDeviceId.getRoot().trim().length() > 0) {
                    Terser.set(msh, 5, 0, 3, 1, "ISO");
                }
            }
            // msh.6: receiving facility
            if (receiverOrganizationId != null) {
                Terser.set(msh, 6, 0, 2, 1, receiverOrganizationId.getRoot());
                Terser.set(msh, 6, 0, 1, 1, receiverOrganizationId.getAssigningAuthorityName());
                if (receiverOrganizationId.getRoot() != null && receiverOrganizationId.getRoot().trim().length() > 0) {
                    Terser.set(msh, 6, 0, 3, 1, "ISO");
                }
            }
        } catch (HL7Exception hl7Exception) {
            throw new MappingException(hl7Exception);
        }
    }

    /**
     * Converts the V3 Message data to a HL7 V2 MSH Segment.
     *
     * @param msh
     *            the HL7 V2 MSH segment
     * @param msg
     *            the Message of the HL7 V3 Transaction
     * @param messageType
     *            the HL7 V2 message type, e.g. "ADT"
     * @param triggerEvent
     *            the HL7 V2 trigger event, e.g. "A01"
     * @param messageStruture
     *            the HL7 V2 message structure
     * @throws MappingException
     *             the mapping exception
     */
    public static void convertMSH(final Segment msh, final Message msg, final String messageType,
            final String triggerEvent, final String messageStruture) throws MappingException {

        // MSH-1 and MSH-2 always get the standard separators, whatever the V3 message contains.
        try {
            // msh: field delimiter
            Terser.set(msh, 1, 0, 1, 1, "|");
            // msh: encoding characters
            Terser.set(msh, 2, 0, 1, 1, "^~\\&");
            // msh.3: send device id
            // msh.4: sender organization id
            convertSender(msh, MessageExtractor.extractSenderID(msg), MessageExtractor.extractSenderOrganizationID(msg));
            // msh.5: receiving application
            // msh.6: receiving facility
            convertReceiver(msh, MessageExtractor.extractReceiverID(msg), MessageExtractor.extractReceiverOrganizationID(msg));
            // msh.7: creation time
            if (msg.getCreationTime() != null) {
                // The V3 timestamp string is copied without reformatting.
                Terser.set(msh, 7, 0, 1, 1, msg.getCreationTime().getValue());
            }
            // msh.8: message security
            if (msg.getSecurityText() != null) {
                Terser.set(msh, 8, 0, 1, 1, msg.getSecurityText().getValue());
            }
            // msh.9: message type, trigger event, message structure
            Terser.set(msh, 9, 0, 1, 1, messageType);
            // messageType, triggerEvent and messageStruture are written without a null check,
            // unlike the values taken from msg.
            Terser.set(msh, 9, 0, 2, 1, triggerEvent);
            Terser.set(msh, 9, 0, 3, 1, messageStruture);
            // msh.10: message id
            if (msg.getId() != null) {
                // Only the extension of the message id is used, and its root is dropped.
                Terser.set(msh, 10, 0, 1, 1, msg.getId().getExtension());
            }
            // The two MSH-11 components are filled independently, so a missing processing code
            // leaves component 1 empty even when a mode is present.
            if (msg.getProcessingCode() != null) {
                // msh.11.1 Processing ID
                Terser.set(msh, 11, 0, 1, 1, msg.getProcessingCode().getCode());
            }
            if (msg.getProcessingModeCode() != null) {
                // msh.11.2 Processing Mode
                Terser.set(msh, 11, 0, 2, 1, msg.getProcessingModeCode().getCode());
            }
            // msh.12: version
            Terser.set(msh, 12, 0, 1, 1, msh.getMessage().getVersion());

            if (msg.getAcceptAckCode() != null) {
                // msh.15
                Terser.set(msh, 15, 0, 1, 1, msg.getAcceptAckCode().getCode());
            }
            // MSH-19 needs both the control act process and its language code. Otherwise the field
            // stays empty.
            if (msg.getControlActProcess() != null && msg.getControlActProcess().getLanguageCode() != null) {
                // msh.19
                Terser.set(msh, 19, 0, 1, 1, msg.getControlActProcess().getLanguageCode().getCode());
            }
            // MSH-13 is written last, but each call targets its own field, so the order of these
            // steps does not change the result.
            if (msg.getSequenceNumber() != null) {
                // msh.13
                Terser.set(msh, 13, 0, 1, 1, msg.getSequenceNumber().getValue());
            }
        } catch (HL7Exception hl7Exception) {
            // The HL7Exception is passed to MappingException as the constructor argument.
            throw new MappingException(hl7Exception);
        }
    }
}
