/*
 * Changes a patient's identifier within one source domain. The old id comes from the replacement
 * ids and the new one from the inbound patient, and both must share a root. After checking that no
 * patient already holds the new id and exactly one holds the old one, it rewrites that patient's
 * source identifier in place, regenerates its stored XML and re-keys its potential-duplicate
 * records. Identifier lists captured before and after the change feed the XPID, update and
 * extended update notification builders. The EntityManager is flushed before the notifications are
 * sent, and an audit record follows when audit logging is enabled.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.audit.creator.PatientMergeAuditCreator;
import com.lanbelor.hl7v3.command.audit.AuditCommand;
import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.command.db.PotentialDuplicatePersistence;
import com.lanbelor.hl7v3.command.logic.notification.ExtendedUpdateNotificationCommand;
import com.lanbelor.hl7v3.command.logic.notification.HL7Notification;
import com.lanbelor.hl7v3.command.logic.notification.NotificationGeneratorCommand;
import com.lanbelor.hl7v3.command.logic.notification.NotificationMessageType;
import com.lanbelor.hl7v3.command.logic.notification.UpdateNotificationCommand;
import com.lanbelor.hl7v3.command.logic.notification.XPIDNotificationCommand;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.PotentialDuplicate;
import com.lanbelor.hl7v3.persistence.util.PatientXMLGenerator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class UpdatePatientIdentifierCommand extends DuplicatesResolvedCommand {
	public UpdatePatientIdentifierCommand(EntityManager manager, Logger message,
			PIXManagerConfiguration config) {
		super(manager, message, config);
	}

	@Override
	public void execute(Patient jaxwsPatient, List<II> replacementIDs, PRPAIN201304UV02 body,
			List<String> sourceDomains, MessageInfo info) throws Exception {
		// Data initialization
		long millis = System.currentTimeMillis();

		// Each side takes the first id whose root is in sourceDomains; e.g. ids [(1.2.3, A), (9.9,
		// X)] with sourceDomains [9.9] give (9.9, X).
		II oldIdentifier = Utils.extractSourceII(replacementIDs, sourceDomains);
		II newIdentifier = Utils.extractSourceII(jaxwsPatient, sourceDomains);

		// Both identifiers need a root and an extension, because the old one must locate the
		// patient and the new one overwrites it.
		if (oldIdentifier == null || oldIdentifier.getRoot() == null
				|| oldIdentifier.getExtension() == null)
			throw new Exception("The Old Identifier Does NOT permit to identify the Patient!!!");
		// the new identifier does not permit to uniquely identify the patient
		if (newIdentifier == null || newIdentifier.getRoot() == null
				|| newIdentifier.getExtension() == null)
			throw new Exception("The New Identifier Does NOT permit to identify the Patient!!!");
		// The new and the old identifier are from different domains
		if (!oldIdentifier.getRoot().equals(newIdentifier.getRoot()))
			throw new Exception(
					"The NEW Identifier and the OLD Identifier Does NOT belong to the same Domain!!!");

		// Check  if there already exists a patient  having the new Identifier
		List<Identifier> entitypatIDs = new ArrayList<>();
		// Every inbound id is looked up, not only the source-domain one, so a hit on any of them
		// aborts the request before anything is modified.
		for (int i = 0; i < jaxwsPatient.getId().size(); i++)
			entitypatIDs.add(IntroMapperJaxEnt.map(jaxwsPatient.getId().get(i),
					Identifier.class));
		List<com.lanbelor.hl7v3.persistence.entity.Patient> entityPatients = new PatientPersistence(
				manager, logMessage).find(entitypatIDs, sourceDomains);
		
		if (entityPatients.size() > 0)
			throw new Exception("Patient having the new Identifier already Exists!!!");// ERR
																						// the
																						// new
																						// id
																						// already
																						// exists
		// retrieve the patient having the old Identifier
		List<Identifier> oldPatientIds = new ArrayList<>();
		// The patient to update is found by all the replacement ids within sourceDomains.
		for (int i = 0; i < replacementIDs.size(); i++)
			oldPatientIds.add(IntroMapperJaxEnt.map(replacementIDs.get(i),
					Identifier.class));
		entityPatients = new PatientPersistence(manager, logMessage).find(oldPatientIds,
				sourceDomains);
		// With zero or several matches, nothing is changed, flushed, notified or audited; only the
		// log records the outcome.
		if (entityPatients == null || entityPatients.size() == 0)
			// the Patient does not exist
			logMessage
					.addInfo(CommandUtils.currentTime()
							+ ":[OK]UpdatePatientIdentifierCommand.execute: Source Patient Not Existing, do nothing");
		else// the Patient exist
		if (entityPatients.size() > 1) // more than one patient exist !!!
			logMessage
					.addError(CommandUtils.currentTime()
							+ ":[OK]UpdatePatientIdentifierCommand.execute: More Than One Source Patient found!!");
		else {
			// the size is exactly one
			List<HL7Notification> notifications = new ArrayList<HL7Notification>();
			com.lanbelor.hl7v3.persistence.entity.Patient sourcePatient= entityPatients.get(0);
			LinkGroup patientLinkGroup = sourcePatient.getLinkGroup();
			// Snapshot of the patient's grouped ids before the rewrite; the XPID notification
			// compares it with the snapshot taken after.
			List<II> patientIdsBeforeUpdate = sourcePatient
					.getGroupedIDs().stream().map(Utils::convert)
					.collect(Collectors.toList());

			II linkgroupId = null;
			// linkgroupId stays null unless regional identifiers are enabled with a non-empty
			// domain id; it is appended to both the before and after lists either way.
			if (config.isRegionalIdentifierEnabled()
					&& config.getRegionalIdentifierDomain().getDomainID() != null
					&& config.getRegionalIdentifierDomain().getDomainID().length() > 0) {
				linkgroupId = IdentifierCreator
						.createIdentifier(config.getRegionalIdentifierDomain().getDomainID(),
								patientLinkGroup.getId());
			}
			patientIdsBeforeUpdate.add(linkgroupId);
			// Ids linked across the whole link group before the change, for the XPID comparison.
			List<GenericIdentifier> patientLinkedIdsBeforeUpdate = new PatientIDManager(
					logMessage, config, manager).getLinkedIds(patientLinkGroup);

			// Raw dominant XML of the link group, read before the change; it later supplies the
			// patient names and the extended update payload.
			byte[] linkGroupDominantXML= sourcePatient.getDominantXml().getRawData();
			
			// Update the Source Patient
			List<Identifier> donorIDs = new ArrayList<>();
			for (int i = 0; i < replacementIDs.size(); i++)
				donorIDs.add(IntroMapperJaxEnt.map(replacementIDs.get(i),
						Identifier.class));
			// The identifier object belongs to the managed entity, so setting its fields changes
			// the stored patient when the EntityManager flushes.
			Identifier sourcePatientIdentifier = Utils.extractSourceIdentifier(sourcePatient,
					sourceDomains);
			sourcePatientIdentifier.setExtension(newIdentifier.getExtension());
			sourcePatientIdentifier.setRoot(newIdentifier.getRoot());
			sourcePatientIdentifier.setAssigningAuthorityName(newIdentifier
					.getAssigningAuthorityName());
			sourcePatientIdentifier.setDisplayable(newIdentifier.isDisplayable());
			// regenerate the patient XML
			sourcePatient.getXml().setRawData(PatientXMLGenerator.getPatientXML(
					sourcePatient, null)); 
			
			logMessage.addInfo(CommandUtils.currentTime()
					+ ":[OK]UpdatePatientIdentifierCommand.execute: The Patient's Identifier["
					+ oldIdentifier.getExtension() + "," + oldIdentifier.getRoot()
					+ "] Changed successfully to [" + newIdentifier.getExtension() + "," 
					+ newIdentifier.getRoot() + "]");
			
			// find the patient's potential duplicates and update their identifier
			List<PotentialDuplicate> duplicates = new PotentialDuplicatePersistence(manager,
					logMessage).findPatientPotentials(sourcePatient);
			// Each potential-duplicate record of this patient gets the new root, plus the
			// assigning authority name and extension in lower case when they are non-null; e.g.
			// extension AB12 is stored as ab12.
			if (duplicates != null && duplicates.size() > 0) {
				for (PotentialDuplicate duplicate : duplicates) {
					// Modify the potential duplicate id
					duplicate.setRoot(sourcePatientIdentifier.getRoot());
					if (sourcePatientIdentifier.getAssigningAuthorityName() != null)
						duplicate.setAssigningAuthorityName(sourcePatientIdentifier
								.getAssigningAuthorityName().toLowerCase());
					if (sourcePatientIdentifier.getExtension() != null)
						duplicate.setExtension(sourcePatientIdentifier.getExtension()
								.toLowerCase());
				}
			}
			// The after snapshot is read from the same entity, so it already holds the rewritten
			// identifier.
			List<II> patientIdsAfterUpdate = sourcePatient
					.getGroupedIDs().stream().map(Utils::convert)
					.collect(Collectors.toList());
			patientIdsAfterUpdate.add(linkgroupId);
			List<GenericIdentifier> patientLinkedIdsAfterUpdate = new PatientIDManager(logMessage,
					config, manager).getLinkedIds(sourcePatient.getLinkGroup());

			// Names are parsed from the dominant XML captured before the change.
			List<PN> names= NotificationGeneratorCommand.extractPatientName(linkGroupDominantXML);
			// Send notifications
			notifications.addAll(new XPIDNotificationCommand(logMessage, config, info,
					patientLinkedIdsBeforeUpdate, patientLinkedIdsAfterUpdate,
					patientIdsAfterUpdate, patientIdsBeforeUpdate).getNotifications());
			// One update notification set is built from the old identifier, another from the
			// linked ids after the change; both carry the names read above.
			notifications.addAll(new UpdateNotificationCommand(logMessage, config, info,
					Arrays.asList(oldIdentifier), null, names, null)
					.getNotifications());
			notifications.addAll(new UpdateNotificationCommand(logMessage, config, info,
					null, patientLinkedIdsAfterUpdate, null, names)
					.getNotifications());
			notifications.addAll(new ExtendedUpdateNotificationCommand(logMessage, config,
					patientLinkedIdsAfterUpdate, linkGroupDominantXML,
					NotificationMessageType.RECORD_REVISED, info).getNotifications());

			// flush all to Database
			manager.flush();
			// Notifications go out only after the flush, so a database failure throws before
			// anything is sent.
			HL7Notification.sendNotifications(notifications, logMessage);
			//audit
			if (config.getLoggingConfiguration() != null && config.getLoggingConfiguration().isAuditLog())
			new AuditCommand(logMessage, new PatientMergeAuditCreator(config
					.getLoggingConfiguration().getAuditSourceID(),
					HL7Version.HL7V2.equals(config.getLoggingConfiguration()
							.getAuditHL7Version()), IHEActor.PAT_IDENTITY_X_REF_MGR, AuditCommand.convert(info), body))
					.audit(System.currentTimeMillis() - millis);
		}
		// Logged on every path that does not throw.
		logMessage.addInfo(CommandUtils.currentTime()
				+ ":[OK]UpdatePatientIdentifierCommand.execute: ends in "
				+ (System.currentTimeMillis() - millis) + " ms.");
	}
}
