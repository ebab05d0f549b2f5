/*
 * Applies an incoming patient feed or revise message to a patient that is already stored, then
 * works out the patient's link group and potential duplicates again. Both public entry points take
 * the patient out of their message and hand it to update. update reads the old link group and its
 * dominant patient, then merges the incoming demographics into the stored entity and rebuilds its
 * XML and split blobs. It then picks the new link group, either through the matching engine or by
 * keeping or replacing the old one, and moves the patient if needed. Dominants and local
 * duplicates are then rebuilt for both groups, the unit is flushed, and a FeedCommandResponse is
 * returned that holds before and after snapshots and audit commands.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.hl7v3.audit.creator.PatientCRUDAuditCreator;
import com.lanbelor.hl7v3.command.audit.AuditCommand;
import com.lanbelor.hl7v3.command.db.LinkGroupPersistence;
import com.lanbelor.hl7v3.command.db.PotentialDuplicatePersistence;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.exception.HL7v3ApplicationException;
import com.lanbelor.hl7v3.extractor.RecordAddedExtractor;
import com.lanbelor.hl7v3.extractor.RecordRevisedExtractor;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.interfaces.matching.Match;
import com.lanbelor.hl7v3.interfaces.matching.MatchingResponse;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperEntJax;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.PotentialDuplicate;
import com.lanbelor.hl7v3.persistence.entity.SplitBlob;
import com.lanbelor.hl7v3.persistence.util.PatientXMLGenerator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02OtherIDsIdUpdateMode;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientIdUpdateMode;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.matching.PrintResponse;

import jakarta.persistence.EntityExistsException;
import jakarta.persistence.EntityManager;
import jakarta.persistence.OptimisticLockException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PatientUpdateCommand {
	/**
	 * Class-name prefix written into every log line from update.
	 */
	private static final String NAME_OF_CLASS = "PatientUpdateCommand";
	/**
	 * Log sink, persistence context and configuration passed to every helper that update creates;
	 * the class keeps no other state between calls.
	 */
	private Logger _logMessage = null;
	private EntityManager _manager;
	private PIXManagerConfiguration _config;

	/**
	 * Constructor
	 */
	public PatientUpdateCommand(EntityManager manager, Logger message, PIXManagerConfiguration config) {
		_logMessage = message;
		_manager = manager;
		_config = config;
	}
		
	/**
	 * Feed path: the patient comes from a PRPAIN201301UV02 record-added message, but it goes
	 * through the same update logic as a revise.
	 */
	public FeedCommandResponse updateAfterFeed(PRPAIN201301UV02 body, Patient entityPatientExisting, MessageInfo info, List<II> working) throws Exception {
		return update(body, entityPatientExisting, RecordAddedExtractor.extractPatient(body), info, working);
	}

	/**
	 * Revise path: the patient comes from a PRPAIN201302UV02 record-revised message.
	 */
	public FeedCommandResponse updateAfterUpdate(PRPAIN201302UV02 body, Patient entityPatientExisting, MessageInfo info, List<II> working) throws Exception {
		return update(body, entityPatientExisting, RecordRevisedExtractor.extractPatient(body), info, working);
	}

	/**
	 * The caller's working list is changed: identifiers registered through WorkingCommand for the
	 * old link group, and for the new one when its Id changes, are added to it.
	 */
	private FeedCommandResponse update(Message body, Patient entityPatientExisting, com.lanbelor.hl7v3.ws.interfaces.Patient jaxwsPatient, MessageInfo info, List<II> working) throws Exception {
		FeedCommandResponse response = new FeedCommandResponse();
		
		LinkGroup oldLinkgroup = entityPatientExisting.getLinkGroup();
		
		// Registers the old link group's regional identifier with the configured lock strategy
		// before anything is read. If no regional domain is configured, "REG_DOMAIN" is used as
		// the root.
		working.addAll(new WorkingCommand(_logMessage, _manager, _config.getLockIdentifierStrategy()).storeWorkingUpdate(Arrays.asList(IdentifierCreator.createIdentifier(_config.getRegionalIdentifierDomain()!=null?_config.getRegionalIdentifierDomain().getDomainID():"REG_DOMAIN",oldLinkgroup.getId()))));
		
		LinkGroupPersistence linkgroupPersistence = new LinkGroupPersistence(_manager,_logMessage);
		boolean linkgroupchanged = false;
		boolean linkgroupIdchanged = false;
		List<String> sourceDomains = _config.getIdentitySourceDomains();

		MatchingIDsManager matchmanager = new MatchingIDsManager(_manager, _logMessage, _config);

		List<Patient> oldLinkedPatients = linkgroupPersistence.findPatientsOfGroup(oldLinkgroup.getPk());
		
		// The stored patient must belong to a group that has at least one member. An empty group
		// stops the update before any change is made.
		if (oldLinkedPatients==null || oldLinkedPatients.size()==0) {
			throw new Exception("The Old LinkGroup is Empty!");
		}
		
		// Captured before update2 changes the entity, so the blocked branch below can tell a
		// patient that was already blocked from one that has only now become blocked.
		boolean wasBlocked = Utils.isBlocked(entityPatientExisting);
		
			_logMessage.addInfo(CommandUtils.currentTime()+":[OK][OK]"+NAME_OF_CLASS+".update: Retrieving OLD LinkGroup Linked Identifiers.");
			// Identifiers and dominant of the old group as they were before the update, kept for
			// the response and the audit.
			response.setOldLinkGroupOldIdentifiers(new PatientIDManager(_logMessage, _config, _manager).getLinkedIds(oldLinkgroup));
			// Passed to assignLinkGroupAfterUpdate, which can then take into account that moving
			// this patient would leave the old group empty.
			boolean patientAloneInLinkGroup = oldLinkedPatients!=null && oldLinkedPatients.size()==1;
			Patient oldLinkGroupDominantPatient = new DominantManager(_config, _logMessage).getDominant(oldLinkedPatients);
			if (oldLinkGroupDominantPatient!=null)
			{
				response.setOldLinkGroupOldDominantPatient(oldLinkGroupDominantPatient.getXml().getRawData());
				response.setOldLinkGroupOldDominantPatientPK(oldLinkGroupDominantPatient.getPk());
			}
			
			// A copy of the configured list, because filterIds removes domains from it in UPDATE
			// mode and the configuration must stay as it is for later messages.
			List<String> updatableDomains = new ArrayList<>();

			if (_config.getUpdatableDomains()!=null) {
				for(String ud : _config.getUpdatableDomains()) {
					_logMessage.addFine(CommandUtils.currentTime()+":[OK]Updatable Domain:" + ud);
					updatableDomains.add(ud);
				}
			}
			
			/*
			 * processingModeCode:
			 * if F then force MATCHING even if the Suspend Match configuration is enabled
			 * if I then blind the matching
			 */
			String processingModeCode = RecordRevisedExtractor.extractProcessingModeCode(body);
			String reasonCode = RecordRevisedExtractor.extractReasonCode(body);
			
			// If any incoming id has the master domain's root, matching is forced off by setting
			// processingModeCode to "I", whatever the message asked for.
			if (_config.getMasterIdentifierDomain() != null && jaxwsPatient.getId().stream().filter(x -> _config.getMasterIdentifierDomain().getDomainID().equals(x.getRoot())).findAny().isPresent()) {
				_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update: Master Patient Update Transaction --> Disable Matching.");
				processingModeCode = "I";
			}

			boolean overlay = false;
			
			// A reasonCode of OVERLAY or UPDATE in the message, in any case, overrides the
			// configured update mode. Any other value, or none, falls back to the configuration,
			// and a missing configured mode means UPDATE.
			if (reasonCode!=null && (reasonCode.equalsIgnoreCase("OVERLAY") || reasonCode.equalsIgnoreCase("UPDATE"))) {
				if (reasonCode.equalsIgnoreCase("OVERLAY")) {
					_logMessage.addInfo(CommandUtils.currentTime()+":[OK]Update Mode (in message):OVERLAY");
					overlay = true;
				} else {
					_logMessage.addInfo(CommandUtils.currentTime()+":[OK]Update Mode (in message):UPDATE");
					overlay = false;
				}
			} else {
				overlay = _config.getUpdateMode()!=null && _config.getUpdateMode().name().equalsIgnoreCase("OVERLAY");
				_logMessage.addInfo(CommandUtils.currentTime()+":[OK]Update Mode (default):"+(overlay?"OVERLAY":"UPDATE"));
			}
			
			// Must run before the mapping below, so that ids marked N are already dropped
			// (OVERLAY) or their domains already taken out of updatableDomains (UPDATE).
			filterIds(jaxwsPatient, updatableDomains, overlay);
			
			Patient entityPatientUpdated = IntroMapperJaxEnt.map(jaxwsPatient, Patient.class);
			
			//Tag "last update time" values into entityPatientUpdated
			if(jaxwsPatient.getEffectiveTime() != null && jaxwsPatient.getEffectiveTime().getValue() != null) {				
				// The message's effectiveTime, when present, becomes the last update time.
				// Otherwise the current time is used.
				entityPatientUpdated.setLastUpdateTimeDt( CommonTS.fromHl7TSFormat(jaxwsPatient.getEffectiveTime().getValue()));
			} else {
				entityPatientUpdated.setLastUpdateTimeDt(new Date());
			}

			//Convert the Existing Patient DB entity to JaxB Element
			_logMessage.addInfo(CommandUtils.currentTime()+":[OK][OK]"+NAME_OF_CLASS+".update: Converting DB entity to JaxB Element.");
			// Snapshot of the stored patient taken before update2 changes the entity. It is the
			// "before" side of the distance check used to decide whether to match again.
			com.lanbelor.hl7v3.ws.interfaces.Patient jaxwsStoredPatient = (com.lanbelor.hl7v3.ws.interfaces.Patient)IntroMapperEntJax.map(entityPatientExisting,PRPAMT201302UV02Patient.class,ObjectFactories.pixmanagerObjectFactory);

			//UPDATE the Patient demographics depending on the Update Mode
			_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update: Updating the Patient Demographics and Identifiers.");
			UpdatePatientCommand updatePatientCommand = new UpdatePatientCommand(_logMessage, _manager);
			// Merges entityPatientUpdated into entityPatientExisting in place, limited to
			// updatableDomains and following the overlay flag.
			updatePatientCommand.update2(entityPatientExisting, entityPatientUpdated, updatableDomains, overlay);
			_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update: Patient Demographics and Identifiers Updated.");

			// Maps the merged entity again; this post-update view feeds split blobs, matching and
			// the audit.
			com.lanbelor.hl7v3.ws.interfaces.Patient updatedJAXPatient = (com.lanbelor.hl7v3.ws.interfaces.Patient)IntroMapperEntJax.map(entityPatientExisting,PRPAMT201302UV02Patient.class,ObjectFactories.pixmanagerObjectFactory);

			//Create patient Grouped IDs from updated Patient
			entityPatientExisting.updateGroupedIDs();
		
			//Create the updated XML Structure
			long xmlMillis = System.currentTimeMillis();
			
			// The raw XML from before the update is kept here, because the next lines overwrite it
			// and it is needed at the end to build patientBeforeUpdate.
			byte oldXml[] = entityPatientExisting.getXml().getRawData();
			
			byte[] newXML = PatientXMLGenerator.getPatientXML(entityPatientExisting, null);
			entityPatientExisting.getXml().setRawData(newXML);
			_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update:Creating and storing the updated XML in:"+(System.currentTimeMillis()-xmlMillis));

			// Split blobs and their soundex codes are built again from the merged patient. The old
			// blobs are removed from the persistence context before the new list is attached, so
			// no orphaned rows are left behind.
			List<SplitBlob> splitBlobs = ExtractSplitBlobsCommand.getSplitBlobs(updatedJAXPatient);
			new SoundexCommand(_logMessage, _config).generate(splitBlobs);
			_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update: Soundex Codes generated");

			//Cleaning the list of Split Blobs of the Patient
			for(SplitBlob b:entityPatientExisting.getSplitBlob()) {
				_manager.remove(b);
			}
			entityPatientExisting.setSplitBlob(splitBlobs);
		
			_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update:Updated Grouped IDs and SplitBlobs");
		
			LinkGroup newlinkgroup;

			MatchingResponse matchingResponse = null;
		
			// Branch order matters: blocking wins over suspend-match, which wins over mode I. Only
			// when none of these apply is the matching engine called.
			if (Utils.isBlocked(entityPatientExisting)) { //Patient is blocked
				matchingResponse = new MatchingResponse(null, null);
				
				// A patient that was already blocked keeps its group. A patient that has only now
				// become blocked is split off into a fresh link group.
				if (wasBlocked) 
					newlinkgroup = oldLinkgroup;
				else 
					newlinkgroup = matchmanager.createNewLinkGroup();
				
				new PotentialDuplicatesManager(_manager, _logMessage, _config).removePotentials(entityPatientExisting);
				_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update:Patient is BLOCKED from Linking");
			}
			else if (_config.isSuspendMatchEnabled() && !"F".equalsIgnoreCase(processingModeCode)) {
				matchingResponse = new MatchingResponse(null, null);
				newlinkgroup = oldLinkgroup;
				_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update:Suspend Match is Enabled");			
			} else if ("I".equalsIgnoreCase(processingModeCode)) {
				matchingResponse = new MatchingResponse(null, null);
				newlinkgroup = oldLinkgroup;
				_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update:processingModeCode=I, do not match");			
			} else { //Matching has to be done
				//findMatches
				double distance = new MatchingEngineCommand(_manager, _config, _logMessage).distance(updatedJAXPatient, jaxwsStoredPatient).getScore();
				_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update: Incoming Patient and Stored Patient are "+distance+"% equal");

				// The identity threshold counts only when it is above the lower matching
				// threshold. For example, with deviation 95 and lower 80, a score of 97 means
				// unchanged and 90 means changed. With deviation 70 and lower 80, any score below
				// 100 means changed.
				boolean identityThresholdEnabled = (_config.getMatchingIdentityDeviationThreshold() > _config.getMatchingLowerThreshold());
				boolean patientChanged = identityThresholdEnabled ? (distance < _config.getMatchingIdentityDeviationThreshold()): distance < 100;
				// Mode L forces a link group change and also skips the "no relevant change"
				// shortcut.
				boolean forceLinkGroupChange = "L".equalsIgnoreCase(processingModeCode);

				// When configured, an unchanged patient keeps its group and the engine is not
				// called at all.
				if (!forceLinkGroupChange && _config.isAvoidReMatchingInCaseOfNoChangesEnabled() && !patientChanged) {
					matchingResponse = new MatchingResponse(null, null);
					newlinkgroup = oldLinkgroup;				
					_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update: No Relevant Attributes have changed.The Matching Engine will NOT be called");
				} else {
					matchingResponse = new MatchingEngineCommand(_manager, _config, _logMessage).findMatches(updatedJAXPatient);
					_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update:"+PrintResponse.print(updatedJAXPatient, matchingResponse));
					_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update:Engine.findMatches end");

					if (patientChanged && identityThresholdEnabled) {
						if(matchingResponse.getMatch() != null) {
							// Once the patient has changed enough, its own stored record is taken
							// out of the matches, so it cannot pull the patient back into its
							// current identity. The comparison uses the identifiers in the source
							// domains.
							matchingResponse.getMatch().removeIf(x -> Utils.equals(entityPatientExisting, x.getPatient(), sourceDomains));
							_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update: Patient demographics/IDs Changed: Patient removed from Matching Result.");
						}
					}
				
					// Picks the group from the matching result: an existing one, the old one, or a
					// new one that has not yet been persisted.
					newlinkgroup = matchmanager.assignLinkGroupAfterUpdate(matchingResponse, entityPatientExisting, oldLinkgroup, patientAloneInLinkGroup, forceLinkGroupChange);
					
					//remove potential duplicates related to the patient
					new PotentialDuplicatesManager(_manager, _logMessage, _config).removePotentials(entityPatientExisting);
				}
			}
			
			// A null pk marks a group that was created in memory by one of the branches above. It
			// is persisted here, and the response records that a new group was created.
			if (newlinkgroup.getPk()==null) {
				response.setNewLinkgroupCreated(true);
				_manager.persist(newlinkgroup);
			}
	
			// Two different tests: the Id test is about the group's public identifier, which gets
			// a working registration of its own; the pk test says whether the patient actually
			// moved to another group row.
			linkgroupIdchanged = !newlinkgroup.getId().equals(oldLinkgroup.getId());
			linkgroupchanged = !oldLinkgroup.getPk().equals(newlinkgroup.getPk());
			if (linkgroupIdchanged) {
				working.addAll(new WorkingCommand(_logMessage, _manager, _config.getLockIdentifierStrategy()).storeWorkingUpdate(Arrays.asList(IdentifierCreator.createIdentifier(_config.getRegionalIdentifierDomain()!=null?_config.getRegionalIdentifierDomain().getDomainID():"REG_DOMAIN",newlinkgroup.getId()))));
			}
			List<Patient> newLinkedPatients = null;

			if (!linkgroupchanged) {
				/**
				 * After Update, Link Group Didn't Change.
				 *
				 * The Old Link Group is the New Link Group, which has been Revised. 
				 */	
				
				_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update:After Update, Link Group didn't change.");
				// The group is unchanged, so the old member list and the old dominant snapshot are
				// reused for the new-group side of the response.
				newLinkedPatients = oldLinkedPatients;
				//ATTENTION: The OLD Dominant Patient in this case is the same as the NEW Dominant Patient
				response.setNewLinkGroupOldDominantPatient(response.getOldLinkGroupOldDominantPatient());
				response.setNewLinkGroupOldDominantPatientPK(response.getOldLinkGroupOldDominantPatientPK());
				response.setNewLinkGroupNewIdentifiers(response.getOldLinkGroupOldIdentifiers());
				
				//Preparing the New Identifiers for Audit Log
				List<GenericIdentifier> newIdentifiersOfOldLinkgroup = new PatientIDManager(_logMessage, _config, _manager).getLinkedIds(oldLinkgroup);
				response.setOldLinkGroupNewIdentifiers(newIdentifiersOfOldLinkgroup);
				response.setNewLinkGroupNewIdentifiers(newIdentifiersOfOldLinkgroup);
			} else { //Link Group Changed
				_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update:After Update, Link Group changed to:"+newlinkgroup.getPk());

				// Loaded before the patient is added, so the dominant found here is the new
				// group's dominant from before this update.
				newLinkedPatients = linkgroupPersistence.findPatientsOfGroup(newlinkgroup.getPk());
				
				Patient newLinkGroupOldDominantPatient = new DominantManager(_config, _logMessage).getDominant(newLinkedPatients);
				if (newLinkGroupOldDominantPatient!=null) {
					response.setNewLinkGroupOldDominantPatient(newLinkGroupOldDominantPatient.getXml().getRawData());
					response.setNewLinkGroupOldDominantPatientPK(newLinkGroupOldDominantPatient.getPk());
				}
				
				//Merging the two lists of patients
				oldLinkedPatients.remove(entityPatientExisting);
				newLinkedPatients.add(entityPatientExisting);
				//Changing the Last Update Time of the linkgroups
				Date lut = new Date();
				// Both groups get the same timestamp to mark that their membership changed in this
				// one operation.
				newlinkgroup.setLastUpdateTime(lut);
				oldLinkgroup.setLastUpdateTime(lut);
				//Changing the Link Group of the patient
				entityPatientExisting.setLinkGroup(newlinkgroup);
				
				//Preparing the New Identifiers for Audit Log
				response.setOldLinkGroupNewIdentifiers(new PatientIDManager(_logMessage, _config, _manager).getLinkedIds(oldLinkgroup));
				response.setNewLinkGroupNewIdentifiers(new PatientIDManager(_logMessage, _config, _manager).getLinkedIds(newlinkgroup));
			}

			// The dominant is chosen again among the new group's members, with the updated patient
			// now included, and then read back for the response.
			new DominantManager(_config, _logMessage).reorganizeDominants(newLinkedPatients);
			Patient newLinkgroupNewDominantPatient = new DominantManager(_config, _logMessage).getDominant(newLinkedPatients);
			if (newLinkgroupNewDominantPatient!=null) {
				response.setNewLinkGroupNewDominantPatient(newLinkgroupNewDominantPatient.getXml().getRawData());
				response.setNewLinkGroupNewDominantPatientPK(newLinkgroupNewDominantPatient.getPk());
				}
			_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update: New Linkgroup Dominant recognized");

			
			if (linkgroupchanged) {
				// If the patient was the last member of the old group, the old group and its
				// potential duplicates are deleted. Otherwise its dominant and local duplicates
				// are rebuilt.
				if (oldLinkedPatients.size()==0) {
					//Deleting the old potential duplicates related to the Old Link Group
					new PotentialDuplicatesManager(_manager, _logMessage, _config).removePotentials(oldLinkgroup);
					//Deleting the old linkgroup
					new LinkGroupManager(_manager, _logMessage, _config).removeLinkGroup(oldLinkgroup);
					
					response.setOldLinkgroupDeleted(true);
					_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update: Old Linkgroup Empty; Linkgroup AND Related Potential Duplicates Removed");
				} else {
					new DominantManager(_config, _logMessage).reorganizeDominants(oldLinkedPatients);
					Patient oldLinkgroupNewDominantPatient = new DominantManager(_config, _logMessage).getDominant(oldLinkedPatients);
					if (oldLinkgroupNewDominantPatient!=null) {
						response.setOldLinkGroupNewDominantPatient(oldLinkgroupNewDominantPatient.getXml().getRawData());
						response.setOldLinkGroupNewDominantPatientPK(oldLinkgroupNewDominantPatient.getPk());
					}

					_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update: Old Linkgroup Dominant recognized");
					//RECOGNIZE Local Potential Duplicates
					new PotentialDuplicatesManager(_manager, _logMessage, _config).recognizeLocalDuplicates(oldLinkgroup, oldLinkedPatients);
					_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update: Old Linkgroup NOT Empty; Local Potential Duplicates related to the Old Linkgroup Recognized ");
		
					if (_config.isDominantBasedMatchingEnabled()) {
						for(Patient pat : oldLinkedPatients) {
							// With dominant-based matching, each dominant left behind in the old
							// group that is not already a potential match gets compared against
							// the updated patient.
							if (pat.getDominant() && !contains(matchingResponse.getPotential(), pat, sourceDomains)) {
								com.lanbelor.hl7v3.ws.interfaces.Patient oldLinkgroupDominantPatient = (com.lanbelor.hl7v3.ws.interfaces.Patient)IntroMapperEntJax.map(pat, PRPAMT201302UV02Patient.class, ObjectFactories.pixmanagerObjectFactory);
								Double oldLinkgroupDistance = new MatchingEngineCommand(_manager, _config, _logMessage).distance(updatedJAXPatient, oldLinkgroupDominantPatient).getScore();
								// Only scores in the potential band, from lower up to but not
								// including upper, are added. With lower 70 and upper 90, a score
								// of 85 is added and 90 is not.
								if (oldLinkgroupDistance >= _config.getMatchingLowerThreshold() && oldLinkgroupDistance < _config.getMatchingUpperThreshold()) {
									matchingResponse.getPotential().add(new Match(oldLinkgroupDominantPatient, oldLinkgroupDistance));
									_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update: The Old Linkgroup Dominant Patient, whose distance is "+oldLinkgroupDistance+", Added as Potential Duplicate.");
								}
							}
						}
					}			
				}
				//RECOGNIZE Local Potential Duplicates
				new PotentialDuplicatesManager(_manager, _logMessage, _config).recognizeLocalDuplicates(newlinkgroup, newLinkedPatients);
				_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update: Local Potential Duplicates related to the New Linkgroup Recognized ");
			}
	
			// Any potential matches collected above, including dominants added from the old group,
			// are stored as duplicates of the updated patient.
			if (matchingResponse!=null) {
				if (matchingResponse.getPotential()!=null && matchingResponse.getPotential().size()>0) {
					//store Potential Duplicates
					PotentialDuplicatesManager pot_manager = new PotentialDuplicatesManager(_manager, _logMessage, _config);	     
					List<PotentialDuplicate> dups = pot_manager.createPotentials(entityPatientExisting, matchingResponse);
					PotentialDuplicatePersistence potPersistence = new PotentialDuplicatePersistence(_manager,_logMessage);
					potPersistence.store(dups);
					_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+NAME_OF_CLASS+".update: New Potential Duplicates Persisted.");
				}
			}

		// Flushing here makes key and version conflicts from a parallel update of the same data
		// surface inside this method. Both are mapped to an HL7v3 application error with code 206.
		try {
			_manager.flush();
		}
		catch(EntityExistsException eex) {
			throw new HL7v3ApplicationException("Concurrent Patient Update", "206");
		}
		catch(OptimisticLockException oex) {
			throw new HL7v3ApplicationException("Concurrent Patient Update", "206");
		}
		
		response.setLinkgroupIdChanged(linkgroupIdchanged);
		
		// Both snapshots are parsed from the generated XML: newXML for the response patient and
		// the saved oldXml for the state before the update.
		PRPAMT201310UV02Patient responsePatient = (PRPAMT201310UV02Patient)MarshallerProvider.getPdqSupplierUnmarshaller().unmarshal(new ByteArrayInputStream(newXML));
		PRPAMT201310UV02Patient patientBeforeUpdate = (PRPAMT201310UV02Patient)MarshallerProvider.getPdqSupplierUnmarshaller().unmarshal(new ByteArrayInputStream(oldXml));

		// When a regional domain is configured, each snapshot also gets the regional identifier of
		// its own link group: the new group for the response patient, the old group for the
		// earlier state.
		if (_config.getRegionalIdentifierDomain()!=null) {
			responsePatient.getId().add(IdentifierCreator.createIdentifier(_config.getRegionalIdentifierDomain().getDomainID(), newlinkgroup.getId())); //DOMAIN added
			patientBeforeUpdate.getId().add(IdentifierCreator.createIdentifier(_config.getRegionalIdentifierDomain().getDomainID(), oldLinkgroup.getId())); //DOMAIN added
		}
		
		response.setPatient(responsePatient);
		response.setPatientBeforeUpdate(patientBeforeUpdate);
		response.setPatientPK(entityPatientExisting.getPk());

		// An audit command is only queued, not run. It uses HL7v2 formatting when the audit
		// version is HL7V2 and describes the post-update patient.
		if (_config!=null && _config.getLoggingConfiguration()!=null && _config.getLoggingConfiguration().isAuditLog()) {
			response.addAuditCommand(new AuditCommand(_logMessage, 
					new PatientCRUDAuditCreator(_config.getLoggingConfiguration().getAuditSourceID(), HL7Version.HL7V2.equals(_config.getLoggingConfiguration().getAuditHL7Version()), IHEActor.PAT_IDENTITY_X_REF_MGR, 
							AuditCommand.convert(info), body, updatedJAXPatient, false, true, false, _config.getIdentitySourceDomains())));
		}	
		
		return response;
	}
	
	/**
	 * Linear scan; true on the first match whose patient equals pat by the identifiers in
	 * sourceDomains. It returns false for a null list or patient.
	 */
	private boolean contains(List<Match> matchList, Patient pat, List<String> sourceDomains) {
		boolean ret = false;
		
		if(matchList!=null && pat!=null) {
			for(Match match : matchList) {
				if (Utils.equals(pat, match.getPatient(), sourceDomains)) {
					ret = true;
					break;
				}
			}
		}
		
		return ret;
	}

	/**
	 * Only acts on PRPAMT201302UV02Patient; other patient types pass through unchanged. In OVERLAY
	 * mode, ids marked N are deleted from the message. In UPDATE mode they are kept, but their
	 * domains lose update rights in updatableDomains.
	 */
	private void filterIds(com.lanbelor.hl7v3.ws.interfaces.Patient patient, List<String> updatableDomains, boolean overlay) {
		if (patient instanceof PRPAMT201302UV02Patient) {
			PRPAMT201302UV02Patient pat = (PRPAMT201302UV02Patient)patient;
			
			if (overlay) {
				// Ids marked N are removed from the patient id list and from each other-IDs entry.
				// Entries left with no ids are then dropped, so that empty entries don't overlay
				// stored data.
				pat.getId().removeIf(x -> PRPAMT201302UV02PatientIdUpdateMode.N.equals(x.getUpdateMode()));
				if (pat.getPatientPerson()!=null && pat.getPatientPerson().getValue()!=null) {
					pat.getPatientPerson().getValue().getAsOtherIDs().forEach(x -> x.getId().removeIf(y -> PRPAMT201302UV02OtherIDsIdUpdateMode.N.equals(y.getUpdateMode())));
					pat.getPatientPerson().getValue().getAsOtherIDs().removeIf(x -> x.getId() == null || x.getId().size() == 0);
				}
			} else {
				// For example, with updatableDomains [A, B] and an id of root A marked N, the list
				// becomes [B], so update2 will not change domain A.
				pat.getId().forEach(x -> { if (PRPAMT201302UV02PatientIdUpdateMode.N.equals(x.getUpdateMode())) updatableDomains.remove(x.getRoot()); });
				if (pat.getPatientPerson()!=null && pat.getPatientPerson().getValue()!=null)
					pat.getPatientPerson().getValue().getAsOtherIDs().forEach(x -> x.getId().forEach( y-> { if (PRPAMT201302UV02OtherIDsIdUpdateMode.N.equals(y.getUpdateMode())) updatableDomains.remove(y.getRoot()); }));
			}
		}
	}
	
}
