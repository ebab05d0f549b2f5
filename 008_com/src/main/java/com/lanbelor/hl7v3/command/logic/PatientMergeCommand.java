/*
 * Merges one or more donor patients into a single survivor patient, re-forms the affected link
 * groups, and reports the result. `execute` loads the survivor and the donors by identifier. It
 * moves each donor's mergeable identifiers onto the survivor and, when configured, moves the
 * donor's linked patients into the survivor's link group. It then deletes each donor and either
 * deletes the donor's group or picks a new dominant for it. Notifications, matching-engine updates
 * and audits are gathered into local lists and maps during the loop and sent only after the
 * session is flushed. Any missing, ambiguous or self-referencing input throws before a response is
 * built.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.audit.creator.PatientMergeAuditCreator;
import com.lanbelor.hl7v3.command.audit.AuditCommand;
import com.lanbelor.hl7v3.command.db.LinkGroupPersistence;
import com.lanbelor.hl7v3.command.db.PatientPersistence;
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
import com.lanbelor.hl7v3.mapping.intro.IntroMapperEntJax;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.XML;
import com.lanbelor.hl7v3.persistence.util.PatientXMLGenerator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import jakarta.persistence.EntityManager;

import org.hibernate.Hibernate;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

public class PatientMergeCommand {
	//Class Context
	protected Logger logMessage = null;
	/**
	 * Shared by every persistence and manager helper created in `execute`, so all their changes
	 * belong to the same session and the same flush.
	 */
	protected EntityManager manager = null;
	/**
	 * Drives every optional branch: regional identifier domain, re-linking of donor groups,
	 * dominant-based matching and audit logging.
	 */
	protected PIXManagerConfiguration config = null;

	/**
	 * No checks are done here. `execute` later dereferences `config` without a null test in
	 * several places, so a null configuration fails on first use.
	 */
	public PatientMergeCommand(EntityManager manager,Logger message,PIXManagerConfiguration config)
	{
		this.logMessage = message;
		this.manager = manager;
		this.config = config;
	}
	
	/**
	 * Returns a response holding the survivor before and after the merge and the donors that were
	 * merged. It throws instead of returning when the survivor is missing or ambiguous, no donor
	 * is found, or the survivor is itself among the donors. The caller's `working` list is
	 * appended to as a side effect.
	 */
	public DuplicatesResolvedCommandResponse execute(Patient jaxwsPatient,List<II> replacementIDs,List<II> working,PRPAIN201304UV02 body,List<String> sourceDomains, MessageInfo info) throws Exception
	{
    	// Reset later, just before the survivor XML is stored, so both the timing log and the
    	// audit durations measure from that later point.
    	long millis = System.currentTimeMillis();
		DuplicatesResolvedCommandResponse response = null;
		PatientPersistence patientPersistence = new PatientPersistence(this.manager, this.logMessage);
		
		// Converts the web-service identifiers into entity identifiers so they can be looked up in
		// the given source domains.
		List<Identifier> entitypatIDs = new ArrayList<Identifier>();
		for (int i = 0; i < jaxwsPatient.getId().size() ; i++) {
			entitypatIDs.add(IntroMapperJaxEnt.map(jaxwsPatient.getId().get(i), Identifier.class));
		}
		
		List<com.lanbelor.hl7v3.persistence.entity.Patient> entityPatients = patientPersistence.find(entitypatIDs, sourceDomains);

		com.lanbelor.hl7v3.persistence.entity.Patient survivorPatient = null;
		// A null or empty result falls through to the final else branch and throws "Survivor
		// Patient Not Existing".
		if(entityPatients != null && entityPatients.size() != 0)
		{
			// The identifiers must resolve to exactly one patient; two or more matches make the
			// survivor ambiguous, so the merge stops before anything is changed.
			if (entityPatients.size() > 1) {
				this.logMessage.addError(CommandUtils.currentTime() + ":[OK]PatientMergeCommand.merge: More Than One Patient found!!"); //$NON-NLS-1$
				throw new Exception("More Than One Patient found"); //$NON-NLS-1$
			}
			survivorPatient = entityPatients.get(0);
			

			LinkGroup survivorLinkGroup = survivorPatient.getLinkGroup();
			// Records the survivor's link group through `WorkingCommand`, keyed by the regional
			// domain ID or by the fixed fallback root when no regional domain is configured.
			// Whatever it returns is appended to the caller's `working` list.
			working.addAll(new WorkingCommand(this.logMessage, this.manager, this.config.getLockIdentifierStrategy())
					.storeWorkingUpdate(Arrays.asList(new II[] {
					IdentifierCreator.createIdentifier(
							(this.config.getRegionalIdentifierDomain() != null ? this.config.getRegionalIdentifierDomain().getDomainID() : "REG_DOMAIN"),survivorLinkGroup.getId())
			})));
			
			// The survivor's own identifiers, taken before any donor identifier is moved onto it;
			// the final cross-reference notifications use them as the survivor's ID set.
			List<GenericIdentifier> survivorPatientIds = PatientIDManager.convertIds(survivorPatient.getId());
			
			//get the ids before merging was done (for the update notification)
			List<GenericIdentifier> patientIdsBeforeUpdate = new PatientIDManager(this.logMessage, this.config, this.manager).getLinkedIds(survivorPatient.getLinkGroup());
			
			// Donor identifiers are mapped the same way as the survivor's and searched in the same
			// source domains.
			List<Identifier> donorIDs = new ArrayList<Identifier>();
			for (int i = 0; i < replacementIDs.size() ; i++) {
				donorIDs.add(IntroMapperJaxEnt.map(replacementIDs.get(i),Identifier.class));
			}
			
			List<com.lanbelor.hl7v3.persistence.entity.Patient> donorPatients = patientPersistence.find(donorIDs, sourceDomains);
			
			// An empty or null donor result jumps to the else branch near the end and throws.
			if(donorPatients != null && donorPatients.size() != 0)
			{
				List<HL7Notification> notifications = new ArrayList<HL7Notification>();
				
				//check the survivor is not also a donor
				boolean isInDonor = false;
				// Donors are compared to the survivor by primary key, so a request that names the
				// survivor among its replacements is rejected before any identifiers or groups are
				// touched.
				for(int j=0; j< donorPatients.size(); j++)
					if(donorPatients.get(j).getPk().equals(survivorPatient.getPk()))
						isInDonor = true;
				if(isInDonor)
				{
					this.logMessage.addWarn(CommandUtils.currentTime() + ":[WARN]PatientMergeCommand.merge: Survivor Patient is also a Donor Patient, do nothing"); //$NON-NLS-1$
					throw new Exception("Survivor Patient is also a Donor Patient"); //$NON-NLS-1$
				}
				
				// Created only after every precondition has passed, so a thrown exception never
				// leaves a partly built response.
				response = new DuplicatesResolvedCommandResponse();

				// Unmarshalled from the stored raw XML before any merge step, so it reflects the
				// survivor exactly as it was.
				PRPAMT201310UV02Patient patientBeforeUpdate = (PRPAMT201310UV02Patient) MarshallerProvider
						.getPdqSupplierUnmarshaller()
						.unmarshal(new ByteArrayInputStream(
								survivorPatient.getXml().getRawData()));
				
				//add the Regional ID if a regional identifier domain is configured
				if(this.config.getRegionalIdentifierDomain() != null)
					patientBeforeUpdate.getId().add(IdentifierCreator.createIdentifier(this.config.getRegionalIdentifierDomain().getDomainID(),survivorPatient.getLinkGroup().getId()));
				
				// The regional ID appended above is not in the stored XML; it exists only in this
				// response object.
				response.setPatientBeforeUpdate(patientBeforeUpdate);

				// All three maps are keyed by patient primary key. A patient that is dominant in
				// more than one place is therefore stored once, and a later put replaces an
				// earlier one.
				HashMap<Integer, XML> donorXmls = new HashMap<Integer, XML>();
				HashMap<Integer, XML> oldDominantPatients = new HashMap<Integer, XML>();
				HashMap<Integer, XML> newDominantPatients = new HashMap<Integer, XML>();
	
				// Per donor, holds the donor's source-domain II and its regional link group II,
				// which may be null. These drive the per-donor notifications and the donor
				// regional IDs in the response.
				HashMap<Integer, List<II>> donorPatientsIds = new HashMap<Integer, List<II>>();
				List<AuditCommand> auditCommands = new ArrayList<AuditCommand>();

				// The dominant of the survivor's group is computed before any donor patient joins
				// it, so the matching engine can later retract it.
				List<com.lanbelor.hl7v3.persistence.entity.Patient> oldSurvivorLinkedPatients = new LinkGroupPersistence(this.manager, this.logMessage).findPatientsOfGroup(survivorPatient.getLinkGroup().getPk());	
				com.lanbelor.hl7v3.persistence.entity.Patient oldSurvivorDominantPatient = new DominantManager(this.config, this.logMessage).getDominant(oldSurvivorLinkedPatients);
				oldDominantPatients.put(oldSurvivorDominantPatient.getPk(), oldSurvivorDominantPatient.getXml());

				// Counts patients re-linked from donor groups across all donors; a non-zero total
				// triggers an extra update notification for the survivor group.
				int movedPatientCount = 0;
				for(int j=0; j<donorPatients.size(); j++)
				{
					// A donor from another organization is skipped entirely. It is not removed,
					// not counted, not audited and not added to `donorXmls`, so it never appears
					// in the response.
					if(!PatientIDManager.sameDomain(donorPatients.get(j), survivorPatient, sourceDomains, this.logMessage))
					{
						this.logMessage.addWarn(CommandUtils.currentTime() + ":[WARN]PatientMergeCommand.merge: Donor Patient " + donorPatients.get(j).getPk().toString() + " not from the same Organization of Survivor Patient, skip"); //$NON-NLS-1$
						continue;
					}
					
					// Captured before the donor is removed, because the group is still needed
					// afterwards for notifications, duplicate detection and possible deletion.
					LinkGroup donorLinkGroup = donorPatients.get(j).getLinkGroup();

					// Same working-record step as for the survivor, here for the donor's link
					// group.
					working.addAll(new WorkingCommand(this.logMessage, this.manager, this.config.getLockIdentifierStrategy())
							.storeWorkingUpdate(Arrays.asList(new II[] {
							IdentifierCreator.createIdentifier(
									(this.config.getRegionalIdentifierDomain() != null ? this.config.getRegionalIdentifierDomain().getDomainID() : "REG_DOMAIN"),donorLinkGroup.getId())
					})));
					
					//get the ids before merging was done (for the update notification)
					List<GenericIdentifier> donorPatientIds = PatientIDManager.convertIds(donorPatients.get(j).getId());
					// Taken before the identifiers are moved, so notifications describe the donor
					// group as it was before the merge.
					List<GenericIdentifier> donorPatientLinkedIdsBeforeUpdate = new PatientIDManager(this.logMessage, this.config, this.manager).getLinkedIds(donorPatients.get(j).getLinkGroup());

					// Mergeable other-IDs and then mergeable patient IDs are moved from the donor
					// onto the survivor before the donor row is removed.
					new OtherIDsManager(this.config).moveMergeableOtherIds(survivorPatient, donorPatients.get(j));

					new PatientIDManager(this.logMessage,this.config, this.manager).moveMergeableIds(survivorPatient, donorPatients.get(j));
					
					//check the discarded is not linked to others
					List<com.lanbelor.hl7v3.persistence.entity.Patient> donorLinkedPatients = new LinkGroupPersistence(this.manager, this.logMessage).findPatientsOfGroup(donorLinkGroup.getPk());					
					
					//get donor dominant before changing group id of a patient
					com.lanbelor.hl7v3.persistence.entity.Patient donorDominantPatient = new DominantManager(this.config, this.logMessage).getDominant(donorLinkedPatients);
					// The donor group's dominant must be resolved while the donor is still a
					// member; the donor itself may be that dominant.
					oldDominantPatients.put(donorDominantPatient.getPk(), donorDominantPatient.getXml());
					// Leaves only the donor's group mates in the list; this list is used for
					// re-linking, the aloneness test and dominant re-selection.
					donorLinkedPatients.remove(donorPatients.get(j));
					
					// The donor group's update time is set whether or not the group survives this
					// merge.
					donorLinkGroup.setLastUpdateTime(new Date());

					// Potential-duplicate and declared-different records that involve the donor
					// are cleared before the donor is deleted.
					new PotentialDuplicatesManager(this.manager,this.logMessage, this.config).removePotentials(donorPatients.get(j));
					new DeclareDifferentCommand(this.manager, this.logMessage).removeDeclaredDifferents(donorPatients.get(j));
					// Stays null when re-linking is disabled or the survivor is blocked; both
					// later notification checks test it for null.
					List<Identifier> movedPatientIds = null;
					//Check the survivor is not blocked
					if(this.config.isReLinkDonorLinkedPatientsOnMergeEnabled() && (!Utils.isBlocked(survivorPatient)))
					{
						// Re-linking happens only when the configuration enables it and the
						// survivor is not blocked.
						this.logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientMergeCommand.merge: " + " Re-Link Donor Linked Patients to the Survivor Linkgroup " + survivorLinkGroup.getPk()); //$NON-NLS-1$ //$NON-NLS-2$
						
						// Each moved patient gets its own cross-reference notification, built with
						// the donor group's pre-merge IDs and the survivor group's current IDs.
						movedPatientIds = new LinkGroupManager(this.manager, this.logMessage, this.config).moveMergeableLinkGroup(survivorPatient,donorLinkedPatients);
						if(movedPatientIds != null && movedPatientIds.size() > 0)
						{
							// Accumulates across donors so that a single notification for the
							// survivor group can be sent after the loop.
							movedPatientCount += movedPatientIds.size();
							//get the ids after merging was done (for the update notification)
							List<GenericIdentifier> patientIdsAfterUpdate = new PatientIDManager(this.logMessage, this.config, this.manager).getLinkedIds(survivorLinkGroup);
							//send update notification for all the moved patients
							for(int i=0; i<movedPatientIds.size(); i++)
								notifications.addAll((new XPIDNotificationCommand(this.logMessage, this.config, info, donorPatientLinkedIdsBeforeUpdate, patientIdsAfterUpdate, Arrays.asList(new GenericIdentifier[] {new GenericIdentifier(movedPatientIds.get(i))}), null)).getNotifications());
						}
					}
					
					// True when no patient other than the donor is left in the list at this point.
					// The donor's group is then deleted instead of getting a new dominant.
					boolean patientAloneInLinkGroup = (donorLinkedPatients.size() == 0);

					// Stays null unless the regional identifier is enabled and its domain ID is
					// non-empty. A null here is stored in `donorPatientsIds` and filtered out when
					// the response is built.
					II donorPatientLinkGroupID = null;
					// When the regional identifier is enabled, this test also reads
					// `getRegionalIdentifierDomain()` without a null check.
					if(this.config.isRegionalIdentifierEnabled() && (this.config.getRegionalIdentifierDomain().getDomainID() != null) && (this.config.getRegionalIdentifierDomain().getDomainID().length() > 0))
						donorPatientLinkGroupID = IdentifierCreator.createIdentifier(this.config.getRegionalIdentifierDomain().getDomainID(), donorPatients.get(j).getLinkGroup().getId());
					
					//if auditing logging, create the audit data
					if (this.config != null && this.config.getLoggingConfiguration() != null && this.config.getLoggingConfiguration().isAuditLog())
						auditCommands.add(new AuditCommand(this.logMessage, new PatientMergeAuditCreator(
								this.config.getLoggingConfiguration().getAuditSourceID(),
								HL7Version.HL7V2.equals(this.config.getLoggingConfiguration().getAuditHL7Version()), IHEActor.PAT_IDENTITY_X_REF_MGR,
								AuditCommand.convert(info), body,
								IntroMapperEntJax.map(donorPatients.get(j), PRPAMT201310UV02Patient.class, ObjectFactories.pdqsupplierObjectFactory),
								sourceDomains
								)));						
					
					// The donor's XML is kept by primary key after the patient is removed, because
					// notifications, the matching engine and the response all read it later.
					XML patientXML= donorPatients.get(j).getXml();
					donorXmls.put(donorPatients.get(j).getPk(), patientXML);
					// With patient history on, Envers reads the audited collections of the removed patient (and group) at commit,
					// when the flush has detached them from the session: they are loaded now.
					Hibernate.initialize(donorPatients.get(j).getId());
					// Loads the donor's collections while the donor is still managed, so they can
					// still be read at commit after the flush detaches them.
					Hibernate.initialize(donorPatients.get(j).getGroupedIDs());
					Hibernate.initialize(donorPatients.get(j).getLinkGroup().getLinkedPatients());
					// The donor is removed only after its dominant, identifiers, audit data and
					// XML have been captured.
					patientPersistence.removePatient(donorPatients.get(j));
					
					// A group left empty loses its potential-duplicate records and is deleted, and
					// a record-nullified notification is built from the deleted donor's XML.
					if(patientAloneInLinkGroup)
					{
						new PotentialDuplicatesManager(this.manager, this.logMessage, this.config).removePotentials(donorLinkGroup);
						new LinkGroupManager(this.manager, this.logMessage, this.config).removeLinkGroup(donorLinkGroup);
						this.logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientMergeCommand.merge: " + " Donor Patient LinkGroup " + donorLinkGroup.getPk() + " Deleted"); //$NON-NLS-1$ //$NON-NLS-2$
						notifications.addAll((new ExtendedUpdateNotificationCommand(this.logMessage, this.config, donorPatientLinkedIdsBeforeUpdate, patientXML.getRawData(), NotificationMessageType.RECORD_NULLIFIED, info)).getNotifications());
					}
					else
					{
						//recognize new dominant in the donor link group when the old dominant is deleted
						this.logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientMergeCommand.merge: " + " Recognizing Dominant in Donor LinkGroup: " + donorLinkGroup.getPk()); //$NON-NLS-1$ //$NON-NLS-2$
						
						//send updated notification about the new dominant in the donor link group when the old dominant is deleted
						new DominantManager(this.config, this.logMessage).reorganizeDominants(donorLinkedPatients);
						// Read after `reorganizeDominants`, so this is the group's dominant once
						// the donor is gone. It is stored for the matching engine as a newly added
						// record.
						com.lanbelor.hl7v3.persistence.entity.Patient donorLinkGroupNewDominantPatient = new DominantManager(this.config, this.logMessage).getDominant(donorLinkedPatients);
						byte[] donorLinkGroupNewDominantPatientXML = donorLinkGroupNewDominantPatient.getXml().getRawData();
						newDominantPatients.put(donorLinkGroupNewDominantPatient.getPk(), donorLinkGroupNewDominantPatient.getXml());
						//get the ids after deleting the donor patient (for the update notification)
						List<GenericIdentifier> donorPatientLinkedIdsAfterUpdate = new PatientIDManager(this.logMessage, this.config, this.manager).getLinkedIds(donorLinkGroup);
						// The revised notification uses the donor group's IDs after the donor's
						// removal and the new dominant's XML.
						notifications.addAll((new ExtendedUpdateNotificationCommand(this.logMessage, this.config, donorPatientLinkedIdsAfterUpdate, donorLinkGroupNewDominantPatientXML, NotificationMessageType.RECORD_REVISED, info)).getNotifications());

						//send update notification for all the moved patients
						if(movedPatientIds != null && movedPatientIds.size() > 0)
							notifications.addAll((new UpdateNotificationCommand(this.logMessage, this.config, info,  null, donorPatientLinkedIdsAfterUpdate, null, NotificationGeneratorCommand.extractPatientName(donorLinkGroupNewDominantPatientXML))).getNotifications());

						//recognize local duplicates in the donor link group
						this.logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientMergeCommand.merge: " + " Recognizing Local Duplicates in Donor LinkGroup: " + donorLinkGroup.getPk()); //$NON-NLS-1$ //$NON-NLS-2$
						// Local duplicates among the remaining group members are looked for again
						// now that the donor is gone.
						new PotentialDuplicatesManager(this.manager, this.logMessage, this.config).recognizeLocalDuplicates(donorLinkGroup, donorLinkedPatients);
					}

					//update donor patient ids for the notification purpose
					donorPatientsIds.put(donorPatients.get(j).getPk(), Arrays.asList(new II[] {Utils.extractSourceII(donorPatientIds, sourceDomains), donorPatientLinkGroupID}));
				}
				
				// Grouped IDs are refreshed before the XML is regenerated, so the new XML carries
				// every identifier moved from donors.
				survivorPatient.updateGroupedIDs();
				byte[] survivorXML = PatientXMLGenerator.getPatientXML(survivorPatient, null);
				
				// From here on, `millis` times the XML store for the log below and the audit
				// durations at the end.
				millis = System.currentTimeMillis();
				
				// Replaces the survivor's stored XML in place; the response built below is parsed
				// from these same bytes.
				survivorPatient.getXml().setRawData(survivorXML);
  
		        this.logMessage.addInfo(CommandUtils.currentTime() + ":[OK]" + "PatientMergeCommand.merge:Creating and storing the updated XML in:" + (System.currentTimeMillis() - millis)); //$NON-NLS-1$ //$NON-NLS-2$

				// Re-read after all donors are processed, so it includes any patients that were
				// re-linked into the survivor's group.
				List<com.lanbelor.hl7v3.persistence.entity.Patient> linkedPatients = new LinkGroupPersistence(this.manager, this.logMessage).findPatientsOfGroup(survivorPatient.getLinkGroup().getPk());				
				
				//get the ids after merging was done (for the update notification)
				List<GenericIdentifier> patientIdsAfterUpdate = new PatientIDManager(this.logMessage, this.config, this.manager).getLinkedIds(survivorPatient.getLinkGroup());

				//ordinary notification that contains all the donor with survivor Patient Ids and IDs
				for(List<II> donorIds : donorPatientsIds.values())
					notifications.addAll((new XPIDNotificationCommand(this.logMessage, this.config, info, patientIdsBeforeUpdate, patientIdsAfterUpdate, survivorPatientIds, donorIds)).getNotifications());
				//ordinary notification that does NOT contain any donor patient
				notifications.addAll((new XPIDNotificationCommand(this.logMessage, this.config, info, patientIdsBeforeUpdate, patientIdsAfterUpdate, survivorPatientIds, null)).getNotifications());

				//identify the Dominant in the survivor link group
				new DominantManager(this.config, this.logMessage).reorganizeDominants(linkedPatients);
				// The survivor group's dominant is chosen again now that merged and re-linked
				// patients belong to it. Its XML becomes a revised notification and a
				// matching-engine addition.
				com.lanbelor.hl7v3.persistence.entity.Patient survivorLinkGroupDominant = new DominantManager(this.config, this.logMessage).getDominant(linkedPatients);
				newDominantPatients.put(survivorLinkGroupDominant.getPk(), survivorLinkGroupDominant.getXml());
				
				
				byte[] survivorLinkGroupDominantXML = survivorLinkGroupDominant.getXml().getRawData();

				//send dominant update notification
				notifications.addAll((new ExtendedUpdateNotificationCommand(this.logMessage, this.config, patientIdsAfterUpdate, survivorLinkGroupDominantXML, NotificationMessageType.RECORD_REVISED, info)).getNotifications());
				
				// Sent once for the whole merge, not once per donor, and only if at least one
				// patient was re-linked.
				if(movedPatientCount > 0)
					//send update notification for the survivor link group when patients were moved into it
					notifications.addAll((new UpdateNotificationCommand(this.logMessage, this.config, info,  null, patientIdsAfterUpdate, null, NotificationGeneratorCommand.extractPatientName(survivorLinkGroupDominantXML))).getNotifications());

				// Local duplicates are looked for in the survivor's group using its current
				// members.
				new PotentialDuplicatesManager(this.manager, this.logMessage, this.config).recognizeLocalDuplicates(survivorPatient.getLinkGroup(), linkedPatients);

				// Each kept donor XML is removed explicitly, but only while it is still managed;
				// the message is logged either way.
				for(XML patientXML : donorXmls.values())
				{
					// The donor's removal cascades to its XML; once a flush has deleted the row the
					// instance is no longer managed and a second remove would throw.
					if (this.manager.contains(patientXML))
						this.manager.remove(patientXML);
					this.logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientMergeCommand.merge: " + " Donor Patient XML " + patientXML.getPk() + " Deleted"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				
				// Flushing before the response is built and notifications are sent means a
				// database error throws first, so no notification goes out for a merge that failed
				// to persist.
				manager.flush();
				
				// Parsed from the regenerated XML; the regional ID is then appended to the
				// response object only.
				PRPAMT201310UV02Patient responsePatient = (PRPAMT201310UV02Patient) MarshallerProvider
						.getPdqSupplierUnmarshaller()
						.unmarshal(new ByteArrayInputStream(
								survivorXML));
				
				//add the Regional ID if a regional identifier domain is configured
				if(this.config.getRegionalIdentifierDomain() != null)
					responsePatient.getId().add(IdentifierCreator.createIdentifier(this.config.getRegionalIdentifierDomain().getDomainID(),survivorPatient.getLinkGroup().getId()));
				// Survivor and pre-update snapshot are now both set; donors are added below only
				// if any were merged.
				response.setPatient(responsePatient);

				// Every notification collected during the merge is sent together, after the flush.
				HL7Notification.sendNotifications(notifications,this.logMessage);							
				
				//update the matching engine and collect the donor patients for the response
				if (donorXmls.size() > 0) {
					// Dominant-based matching retracts every old dominant and adds every new
					// dominant. A key present in both maps, such as a survivor-group dominant that
					// did not change, is nullified and then added again.
					MatchingEngineCommand me = new MatchingEngineCommand(this.manager, this.config, this.logMessage);

					if (this.config.isDominantBasedMatchingEnabled()) {
						for (Integer patientPK : oldDominantPatients.keySet())
							me.recordNullified(
									(Patient) MarshallerProvider.getPixManagerUnmarshaller()
											.unmarshal(new ByteArrayInputStream(
													oldDominantPatients.get(patientPK).getRawData())),
									patientPK);

						for (Integer patientPK : newDominantPatients.keySet())
							me.recordAdded(
									(Patient) MarshallerProvider.getPixManagerUnmarshaller()
											.unmarshal(new ByteArrayInputStream(
													newDominantPatients.get(patientPK).getRawData())),
									patientPK);
					} else {
						// Without dominant-based matching, only the merged donors are retracted
						// from the matching engine.
						for (Integer patientPK : donorXmls.keySet())
							me.recordNullified(
									(Patient) MarshallerProvider.getPixManagerUnmarshaller()
											.unmarshal(new ByteArrayInputStream(
													donorXmls.get(patientPK).getRawData())),
									patientPK);
					}

					// Each merged donor is returned as it was before removal, taken from its kept
					// XML.
					for (Integer patientPK : donorXmls.keySet()) {
						PRPAMT201310UV02Patient donorPatient = (PRPAMT201310UV02Patient) MarshallerProvider
								.getPdqSupplierUnmarshaller()
								.unmarshal(new ByteArrayInputStream(donorXmls.get(patientPK).getRawData()));

						// add the donor's Regional ID if a regional identifier domain is configured
						if (this.config.getRegionalIdentifierDomain() != null && donorPatientsIds.containsKey(patientPK)) {
							// Finds the stored regional link group II whose root matches the
							// configured domain; null entries are skipped, so a donor without a
							// regional ID gets nothing added.
							Optional<II> linkgroupId = donorPatientsIds.get(patientPK).stream()
									.filter(x -> x != null && this.config.getRegionalIdentifierDomain().getDomainID()
											.equals(x.getRoot()))
									.findAny();

							if (linkgroupId.isPresent())
								donorPatient.getId().add(linkgroupId.get());
						}

						// Only donors that passed the domain check are included, because only they
						// were added to `donorXmls`.
						response.getDonorPatients().add(donorPatient);
					}
				}
				
				// Audit records are built during the loop but sent only at the very end, each with
				// the time elapsed since the XML store step.
				for(AuditCommand auditCommand : auditCommands)
					auditCommand.audit(System.currentTimeMillis() - millis);
			}
			else //Donor Patient Not Existing
			{
				// No donor matched, so nothing was changed except the survivor's working record
				// added above.
				this.logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientMergeCommand.merge: Donor Patient(s) Not Existing, do nothing"); //$NON-NLS-1$
				throw new Exception("Donor Patient(s) Not Existing"); //$NON-NLS-1$
			}
		}
		else //Survivor Patient NOT Found
		{
			this.logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientMergeCommand.merge: Survivor Patient Not Existing, do nothing"); //$NON-NLS-1$
			throw new Exception("Survivor Patient Not Existing"); //$NON-NLS-1$
		}
		
		// Reached only through the successful merge branch; every other path has already thrown.
		return response;
	}

}
