/*
 * Builds the extended patient update notifications for the PIX consumers in the configuration.
 * getNotifications walks the consumers, skips those without extended notification enabled, and
 * calls getMessage once for each of the rest. getMessage unmarshals the dominant patient bytes
 * into the schema class matching the notification message type, then lets addMissingIds replace
 * the patient's identifiers with the link group identifiers that fall in that consumer's
 * notification domains. The header then names this manager's device as sender and the consumer as
 * receiver. A message is produced only when at least one identifier survives in the patient's id
 * list.
 */
package com.lanbelor.hl7v3.command.logic.notification;

import com.lanbelor.hl7v3.command.logic.GenericIdentifier;
import com.lanbelor.hl7v3.command.logic.HL7Utils;
import com.lanbelor.hl7v3.command.logic.Utils;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.OtherIdsCreator;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.PIXConsumerConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.messages.creators.RecordAddedCreator;
import com.lanbelor.hl7v3.messages.creators.RecordNullifiedCreator;
import com.lanbelor.hl7v3.messages.creators.RecordRevisedCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.MessageCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201305UV02Patient;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.Person;

import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.stream.StreamSource;

/**
 * Generates the extended patient update notifications for the configured PIX consumers.
 *
 */
public class ExtendedUpdateNotificationCommand extends NotificationGeneratorCommand {

    private Logger _logMessage = null;
    private PIXManagerConfiguration _config = null;
    /**
     * Holds a copy of the caller's list, so later changes to the caller's list do not alter the
     * notifications.
     */
    private List<GenericIdentifier> _linkGroupIds;
    /**
     * Serialized patient XML; it is unmarshalled afresh for every consumer, so one consumer's
     * identifier filtering never leaks into another's patient.
     */
    private byte[] _dominant;
    private NotificationMessageType _notificationType;
    /**
     * Source of the SAML assertions attached to every notification.
     */
    private MessageInfo _info;

    public ExtendedUpdateNotificationCommand(Logger logMessage, PIXManagerConfiguration config, List<GenericIdentifier> linkGroupIds,
            byte[] dominant, NotificationMessageType notificationType, MessageInfo Info) throws JAXBException {
        this._logMessage = logMessage;
        this._config = config;
        // A null list becomes an empty list, so getNotifications can call size() safely and then
        // produces messages with no link group identifiers.
        if (linkGroupIds != null) {
            this._linkGroupIds = new ArrayList<>(linkGroupIds);
        } else {
            this._linkGroupIds = new ArrayList<>();
        }
        this._dominant = dominant;
        this._notificationType = notificationType;
        this._info = Info;
    }

    /**
     * Rebuilds the patient's identifiers from patIDs: it clears the id list and any otherIDs list,
     * then re-adds each distinct identifier whose root lies in the consumer's domains. With patIDs
     * null, the patient is left untouched.
     */
    private static void addMissingIds(Patient patient, List<GenericIdentifier> patIDs, List<String> notificationDomains) throws InstantiationException, IllegalAccessException {
        if (patIDs != null) {
            // Duplicates are judged by Utils.contains, and an identifier that has already been
            // seen is skipped before the domain check.
            List<GenericIdentifier> processedIdentifiers = new ArrayList<>(); // needed to avoid duplicates
            patient.getId().clear();

            // drop the existing otherIDs; they are rebuilt below from the link group identifiers
            if (patient.getPatientPerson() != null && ((Person) patient.getPatientPerson().getValue()).getAsOtherIDs() != null) {
                ((Person) patient.getPatientPerson().getValue()).getAsOtherIDs().clear();
            }

            for (GenericIdentifier id : patIDs) {
                if (!Utils.contains(processedIdentifiers, id)) {
                    processedIdentifiers.add(id);
                    // Keeps an identifier only if its root is listed or the domains contain "*";
                    // with domains ["1.2.3"], roots 1.2.3 and 9.9 keep only 1.2.3, and a null root
                    // is always dropped.
                    if (id.getRoot() != null && (notificationDomains.contains(id.getRoot()) || notificationDomains.contains("*"))) {
                        // Identifiers flagged as otherIds go into the person's otherIDs for 201301
                        // and 201302 patients, not into the id list; if every kept identifier is
                        // of this kind, the id list stays empty and getMessage builds no message.
                        if (id.isOtherIds() && patient.getPatientPerson() != null && ((Person) patient.getPatientPerson().getValue()).getAsOtherIDs() != null) {
                            if (patient instanceof PRPAMT201301UV02Patient) {
                                ((PRPAMT201301UV02Patient) patient).getPatientPerson().getValue().getAsOtherIDs().add(
                                        OtherIdsCreator.createOtherIds(
                                                id,
                                                IdentifierCreator.createIdentifier(id.getRoot(), null),
                                                null,
                                                null, PRPAMT201301UV02OtherIDs.class));
                            } else if (patient instanceof PRPAMT201302UV02Patient) {
                                ((PRPAMT201302UV02Patient) patient).getPatientPerson().getValue().getAsOtherIDs().add(
                                        OtherIdsCreator.createOtherIds(
                                                id,
                                                IdentifierCreator.createIdentifier(id.getRoot(), null),
                                                null,
                                                null, PRPAMT201302UV02OtherIDs.class));
                            } else {
                                ((List<II>) patient.getId()).add(id);
                            }
                        } else {
                            // For 201302 patients a PRPAMT201302UV02PatientId is built from root,
                            // extension and assigning authority name and added only if not null;
                            // other patient types receive the identifier object itself.
                            if (patient instanceof PRPAMT201302UV02Patient) {
                                CommandUtils.addIfNotNull(((PRPAMT201302UV02Patient) patient).getId(),
                                        IdentifierCreator.createIdentifier(id.getRoot(), id.getExtension(), id.getAssigningAuthorityName(), PRPAMT201302UV02PatientId.class));
                            } else {
                                ((List<II>) patient.getId()).add(id);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<HL7Notification> getNotifications() throws Exception {
        List<HL7Notification> ret = new ArrayList<>();
        _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]ExtendedUpdateNotificationCommand.getNotifications: Generating Notifications; Link Group size:" + this._linkGroupIds.size());
        // Logs each link group identifier as extension:root at fine level.
        for (int j = 0; j < this._linkGroupIds.size(); j++) {
            _logMessage.addFine(CommandUtils.currentTime() + ":[OK]ExtendedUpdateNotificationCommand.getNotifications: Link Group Id " + j + ": " + this._linkGroupIds.get(j).getExtension() + ":" + this._linkGroupIds.get(j).getRoot());
        }

        if (this._config.getPixNotificationConsumers() != null) {
            for (PIXConsumerConfiguration consumer : this._config.getPixNotificationConsumers()) {

                // Consumers without extended notification enabled get nothing and are not logged.
                if (!consumer.isExtentedNotificationEnabled()) {
                    continue;
                }

                _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]ExtendedUpdateNotificationCommand.getNotifications: Processing Consumer :  " + consumer.getDeviceID() + "/" + consumer.getDeviceOrganization());
                _logMessage.addFine(CommandUtils.currentTime() + ":[OK]ExtendedUpdateNotificationCommand.getNotifications: Consumer Domains: ");
                // An empty domain list passes here, but getMessage then throws, which ends the
                // whole generation for all consumers.
                for (int j = 0; j < consumer.getNotificationDomains().size(); j++) {
                    _logMessage.addFine(CommandUtils.currentTime() + ":[OK]ExtendedUpdateNotificationCommand.getNotifications: Interested Notification Domain " + j + ": " + consumer.getNotificationDomains().get(j));
                }

                // The sender fields come from this manager's configuration and the receiver fields
                // from the consumer.
                Message v3msg = getMessage(this._config.getDeviceID(),
                        this._config.getDeviceAssigningAuthorityName(),
                        this._config.getDeviceOrganization(),
                        this._config.getDeviceOrganizationAssigningAuthorityName(),
                        consumer.getDeviceID(),
                        consumer.getDeviceAssigningAuthorityName(),
                        consumer.getDeviceOrganization(),
                        consumer.getDeviceOrganizationAssigningAuthorityName(), this._dominant, this._linkGroupIds,
                        this._notificationType,
                        consumer.getNotificationDomains());

                // A null message, meaning no identifiers in this consumer's domains or an
                // unsupported message type, skips the consumer silently.
                if (v3msg != null) {
                    _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]ExtendedUpdateNotificationCommand.getNotifications: An HL7 v3 Message was Generated having the ID : " + v3msg.getId().getExtension() + "/" + v3msg.getId().getRoot());
                    ret.add(new HL7Notification(this._logMessage.getFactory(), v3msg, consumer, NotificationType.EXTENDED_PATIENT_UPDATE_NOTIFICATION, null, _info.getSamlAssertions()));
                }
            }
        }
        // The count can be smaller than the number of consumers, for the reasons checked above.
        _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]ExtendedUpdateNotificationCommand.getNotifications: Notifications Generated: " + ret.size());
        return ret;
    }

    private static Message getMessage(
            String senderDeviceId,
            String senderDeviceAuthorityName,
            String senderOrganazitionId,
            String senderOrganazitionAuthorityName,
            String receiverDeviceId,
            String receiverDeviceAuthorityName,
            String receiverOrganazitionId,
            String receiverOrganazitionAuthorityName,
            byte[] dominantPatient,
            List<GenericIdentifier> linkGroupIds,
            NotificationMessageType notificationMessageType,
            List<String> notificationsDomains) throws Exception {

        // Throws instead of returning null, so the exception propagates out of getNotifications.
        if (notificationsDomains == null || notificationsDomains.size() == 0) {
            throw new Exception("No notification Domain defined for :" + receiverDeviceId + "/" + receiverOrganazitionId);
        }

        //set the dominant patient and the patient identifiers in the content of the notification message
        Message ret = null;
        // Stays null for any message type other than the three handled below.
        Object creator = null;
        Patient patient = null;
        // The message type picks both the creator and the schema class the dominant bytes are read
        // as: RECORD_ADDED uses 201301, RECORD_REVISED 201302, RECORD_NULLIFIED 201305. The
        // patient goes into the first subject of the creator's message. Any other type leaves creator
        // and patient null, so no message is built.
        if (notificationMessageType.equals(NotificationMessageType.RECORD_ADDED)) {
            creator = new RecordAddedCreator();
            // unmarshal returns a JAXBElement, and getValue gives the patient object that is then
            // placed into the message.
            patient = MarshallerProvider.getPixManagerUnmarshaller().unmarshal(
                    new StreamSource(new ByteArrayInputStream(dominantPatient)),
                    PRPAMT201301UV02Patient.class).getValue();
            (
                    ((RecordAddedCreator) creator).getMessage()
                    .getControlActProcess()
                    .getSubject().get(0))
                    .getRegistrationEvent()
                    .getSubject1()
                    .setPatient((PRPAMT201301UV02Patient) patient);
        } else if (notificationMessageType.equals(NotificationMessageType.RECORD_REVISED)) {
            creator = new RecordRevisedCreator();
            patient = MarshallerProvider.getPixManagerUnmarshaller().unmarshal(
                    new StreamSource(new ByteArrayInputStream(dominantPatient)),
                    PRPAMT201302UV02Patient.class).getValue();
            (
                    ((RecordRevisedCreator) creator).getMessage()
                    .getControlActProcess()
                    .getSubject().get(0))
                    .getRegistrationEvent()
                    .getSubject1()
                    .setPatient((PRPAMT201302UV02Patient) patient);
        } else if (notificationMessageType.equals(NotificationMessageType.RECORD_NULLIFIED)) {
            creator = new RecordNullifiedCreator();
            patient = MarshallerProvider.getPixManagerUnmarshaller().unmarshal(
                    new StreamSource(new ByteArrayInputStream(dominantPatient)),
                    PRPAMT201305UV02Patient.class).getValue();
            (
                    ((RecordNullifiedCreator) creator).getMessage()
                    .getControlActProcess()
                    .getSubject().get(0))
                    .getRegistrationEvent()
                    .getSubject1()
                    .setPatient((PRPAMT201305UV02Patient) patient);
        }

        // Runs before the checks below, so the id check counts only the filtered identifiers.
        addMissingIds(patient, linkGroupIds, notificationsDomains);

        if (patient != null) {
            //if there are not identified Participants (Sources or Domains) - do not notify
            if (patient.getId() != null && patient.getId().size() > 0 && creator != null) {
                // Writes the sender and receiver addresses into the header of the creator's
                // message, which already holds the patient.
                HL7Utils.setV3MessageHeader((MessageCreator) creator,
                        senderDeviceId,
                        senderDeviceAuthorityName,
                        senderOrganazitionId,
                        senderOrganazitionAuthorityName,
                        receiverDeviceId,
                        receiverDeviceAuthorityName,
                        receiverOrganazitionId,
                        receiverOrganazitionAuthorityName);

                ret = ((MessageCreator) creator).getMessage();
            }

        }
        // Null when no message type matched or no identifier survived the domain filter.
        return ret;
    }
}
