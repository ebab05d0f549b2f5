/*
 * Picks the link group a patient should join after an insert or update, by filtering the matching
 * engine's response in place. Both public entry points delegate to assignLinkGroup. It first walks
 * the potential duplicates and then the matches, dropping blocked, declared-different or
 * forced-out entries. It rewrites each remaining entry's ids to its source identifier plus the
 * source-domain ids of its link group, and can demote same-domain matches to potentials.
 * searchLinkGroup then loads the group of the highest-scoring remaining match. If no match is
 * left, the old group is kept or createNewLinkGroup builds one, and callers see the filtered
 * response lists.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.generalpurpose.utils.id.Hl7PatIDCreator;
import com.lanbelor.hl7v3.command.db.DeclaredDifferentPersistence;
import com.lanbelor.hl7v3.command.db.LinkGroupPersistence;
import com.lanbelor.hl7v3.command.exception.CommandException;
import com.lanbelor.hl7v3.exception.HL7v3ApplicationException;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.interfaces.matching.Match;
import com.lanbelor.hl7v3.interfaces.matching.MatchingResponse;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Person;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the entity manager, logger and configuration used by every lookup; the persistence helpers
 * are built fresh from them on each call.
 */
public class MatchingIDsManager {

	private Logger _logMessage = null;
	private EntityManager _manager;
	private PIXManagerConfiguration _config;

	public MatchingIDsManager(EntityManager manager, Logger message, PIXManagerConfiguration config) {
		_logMessage = message;
		_manager = manager;
		_config = config;
	}

	/**
	 * Insert path: with no old group and both flags false, a patient left with no match always
	 * gets a freshly generated regional id.
	 */
	public LinkGroup assignLinkGroupAfterInsert(MatchingResponse matchingResponse, Patient entityPatient) throws Exception {
		return assignLinkGroup(matchingResponse, entityPatient, null, false, false);
	}
	
	/**
	 * Update path: patientAloneInOldLinkGroup lets the patient keep or reuse its old group when
	 * nothing else matches, while forceLinkgroupChange drops matches from the patient's current
	 * group and skips the same-patient pruning below.
	 */
	public LinkGroup assignLinkGroupAfterUpdate(MatchingResponse matchingResponse, Patient entityPatient, LinkGroup oldLinkGroup
			, boolean patientAloneInOldLinkGroup, boolean forceLinkgroupChange) throws Exception {
		return assignLinkGroup(matchingResponse, entityPatient, oldLinkGroup, patientAloneInOldLinkGroup, forceLinkgroupChange);
	}
	
	
	private LinkGroup assignLinkGroup(MatchingResponse matchingResponse, Patient entityPatient, LinkGroup oldLinkGroup
			, boolean patientAloneInOldLinkGroup, boolean forceLinkgroupChange) throws Exception {
		
		
		LinkGroup ret = null;
		List<Patient> linkedPatients = new ArrayList<>();
		List<String> sourceDomains = _config.getIdentitySourceDomains();
		boolean samePatient = false;
		boolean patientRemovedFromMatchingResult = false;
		
		// When the patient is alone in its group, the engine may return the patient itself as a
		// match; removing it, and recording that removeIf found it, makes the end of the method
		// fall back to the old group instead of matching the patient to itself.
		if(patientAloneInOldLinkGroup &&
				matchingResponse.getMatch() != null
				&& matchingResponse.getMatch().removeIf(x -> Utils.equals(entityPatient, x.getPatient(), sourceDomains))) {
			patientRemovedFromMatchingResult = true;
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientUpdateCommand.update: Patient Alone In Linkgroup: Patient removed from Matching Result.");
		}
		
		// The patient's own identifier in a configured source domain; each match's source id is
		// compared with it to spot the patient among the matches.
		Identifier patientId = Utils.extractSourceIdentifier(entityPatient, sourceDomains);
		
		// this flags controls if the same patients has to be linked in the same linkgroup
		if(forceLinkgroupChange) {
			_logMessage.addInfo(CommandUtils.currentTime() + ":[WARNING]MatchingIDsManager.assignLinkGroup:forceLinkgroupChange is selected; The patient will be forced to leave the old linkgroup.");
		}
		
		// Potentials
		if(matchingResponse.getPotential() != null) {
			Iterator<Match> iterator = matchingResponse.getPotential().iterator();
			while(iterator.hasNext()) {
				Match match = iterator.next();

				// An entry without a source-domain identifier cannot be resolved to a link group,
				// so the whole assignment aborts with code 204.
				II matchII = Utils.extractSourceII(match.getPatient(), sourceDomains);
				if(matchII == null) {
					throw new HL7v3ApplicationException("Potential Duplicate Doesn't have a Source Identifier. Identity Source Configuration changed?", "204");
				}
				Identifier matchId = Utils.convert(matchII);
				
				// The id list is cut down to just the source id, and searchLinkGroup later relies
				// on element 0 being that id.
				match.getPatient().getId().clear();
				((List<II>) match.getPatient().getId()).add(matchII);
				

				// Check if the match is blocked
				if(Utils.isBlocked(match.getPatient())) {
					_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]MatchingIDsManager.assignLinkGroup: Patient [" + matchId.getExtension() + ", " + matchId.getRoot() + "] is BLOCKED, removed from Matching Result");
					iterator.remove();
					continue;
				}
				
				// Check if alredy in declareddifferent list
				List<LinkGroup> lgs = new LinkGroupPersistence(_manager, _logMessage).findLinkGroupsByPatientIds(Arrays.asList(new Identifier[] { matchId }), sourceDomains);
				// Every potential's source id must resolve to at least one link group, and only
				// the first group returned is used.
				if (lgs == null || lgs.size() == 0) {
					throw new Exception("Cannot retrieve linked patient patient with ID: (" + matchId.getRoot() + "," + matchId.getExtension() + ")");
				}
				
				LinkGroup matchLg = lgs.get(0);
				
				// The declared-different check needs a persisted patient, so a new patient without
				// a primary key skips it and keeps the entry.
				if(entityPatient.getPk() != null && new DeclaredDifferentPersistence(_manager, _logMessage).areDeclaredDifferent(entityPatient, matchLg)) {
						_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]MatchingIDsManager.assignLinkGroup: One of the Patient [" + matchId.getExtension() + ", " + matchId.getRoot()  + "]'s Linkgroup patients  is Declared Different.");
						iterator.remove();
						continue;
				}
				
				// The person identifiers are replaced with those ids of the match's whole link
				// group whose root is a source domain; for example, a group holding ids in domains
				// A, B and C, with A and B configured as sources, leaves only the A and B ids.
				List<Identifier> linkedIdentifiers = new LinkGroupPersistence(_manager, _logMessage).findLinkedIds(matchLg.getPk());
				
				// Remove all the linked patient ids from the match which does not belong to
				// the source domains
				((Person)match.getPatient().getPatientPerson().getValue()).getIdentifier().clear();
				for(Identifier id : linkedIdentifiers) {
					if(sourceDomains.contains(id.getRoot())) {
						((Person)match.getPatient().getPatientPerson().getValue()).getIdentifier().add(Utils.convert(id));
					}
				}
				
			}
			
		}
		
		// Matches
		if(matchingResponse.getMatch() != null) {
			// Same filtering as for the potentials, with extra rules for the patient itself, for
			// forced group changes and for same-domain matches.
			Iterator<Match> iterator = matchingResponse.getMatch().iterator();
			while(iterator.hasNext()) {
				Match match = iterator.next();
				
				II matchII = Utils.extractSourceII(match.getPatient(), sourceDomains);
				if(matchII == null) {
					throw new HL7v3ApplicationException("Match Doesn't have a Source Identifier. Identity Source Configuration changed?", "204");
				}
				Identifier matchId = Utils.convert(matchII);
				
				match.getPatient().getId().clear();
				((List<II>) match.getPatient().getId()).add(matchII);
				
				
				// if the match has the same source identifier, the same patient is in the input list
				if(Utils.equals(matchII, patientId)) {
					// The patient's own entry is marked and skips all filtering, so it stays among
					// the matches.
					samePatient = true;
				} else {

					// Check if the match is blocked
					if(Utils.isBlocked(match.getPatient())) {
						_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]MatchingIDsManager.assignLinkGroup: Patient [" + matchId.getExtension() + ", " + matchId.getRoot() + "] is BLOCKED, removed from Matching Result");
						iterator.remove();
						continue;
					}
					
					// Check if alredy in declareddifferent list
					List<LinkGroup> lgs =  new LinkGroupPersistence(_manager, _logMessage).findLinkGroupsByPatientIds(Arrays.asList(new Identifier[] { matchId }), sourceDomains);
					
					if (lgs == null || lgs.size() == 0) {
						_logMessage.addError(CommandUtils.currentTime() + ":[ERR]Cannot retrieve linked patient patient with ID: (" + matchId.getRoot() + "," + matchId.getExtension() + ")");
						throw new CommandException("Cannot retrieve linked IDs. Identity Source Configuration changed ?");
					}
					
					// With forceLinkgroupChange set, the patient's current link group must be
					// non-null, because any match from that same group is dropped so the patient
					// cannot land back in it.
					LinkGroup matchLg = lgs.get(0);
					
					// If the forceLinkgroupChange is selected the patient has to leave the linkgroup
					// so if a patient belonging to the same old-linkgroup exists in the matches it has to be removed
					if(forceLinkgroupChange && entityPatient.getLinkGroup().getPk().equals(matchLg.getPk())) {
						_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]MatchingIDsManager.assignLinkGroup: Patient [" + matchId.getExtension() + ", " + matchId.getRoot() + "] belong to the patient's linkgroup. forceLinkgroupChange selected, removed from Matching Result.");
						iterator.remove();
						continue;
					}
					
					if(entityPatient.getPk() != null && new DeclaredDifferentPersistence(_manager, _logMessage).areDeclaredDifferent(entityPatient, matchLg)) {
						_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]MatchingIDsManager.assignLinkGroup: One of the Patient [" + matchId.getExtension() + ", " + matchId.getRoot()  + "]'s Linkgroup patients  is Declared Different.");
						iterator.remove();
						continue;
					}
					
					List<Identifier> linkedIdentifiers = new LinkGroupPersistence(_manager, _logMessage).findLinkedIds(matchLg.getPk());
					
					// Remove all the linked patient ids from the match which does not belong to
					// the source domains
					((Person)match.getPatient().getPatientPerson().getValue()).getIdentifier().clear();
					for(Identifier id : linkedIdentifiers) {
						if(sourceDomains.contains(id.getRoot())) {
							((Person)match.getPatient().getPatientPerson().getValue()).getIdentifier().add(Utils.convert(id));
						}
					}
					
					// When sameDomain reports that the patient and the match's linked ids share a
					// domain, the match cannot decide the link group.
					if(new PatientIDManager(_logMessage, _config, _manager).sameDomain(entityPatient, linkedIdentifiers, sourceDomains)) {
						
						// The match is either rejected with code 205 or, when local matches are
						// allowed, moved to the potentials and removed from the matches.
						if(!_config.isLocalMatchAllowedOnInsert()) {
							throw new HL7v3ApplicationException("LOCAL Match Found", "205");
						} else {
							_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]MatchingIDsManager.assignLinkGroup:Match shares the same domain of the patient; added to potential duplicates");
							// it goes into the potentials
							matchingResponse.getPotential().add(match);
							iterator.remove();
						}
						
					}
				}
			}
		}
		
		// A limit of zero or below disables the cap; otherwise, for example, a limit of 3 with 4
		// potentials left after filtering and demotions aborts with code 205.
		if(_config.getMaxAllowedPotentialDuplicates() > 0 && matchingResponse.getPotential() != null 
				&& matchingResponse.getPotential().size() > _config.getMaxAllowedPotentialDuplicates()) {
			throw new HL7v3ApplicationException("Max Potential Duplicates Exceeded: " + matchingResponse.getPotential().size() , "205");
		}
		
		// If the patient itself is among several matches and no change is forced, only entries
		// equal to the patient are kept. The others are removed, and those whose rewritten
		// identifiers lack the patient's id are also copied to the potentials. Given a self entry
		// and an entry X from another group, X becomes a potential and the patient's own group
		// wins.
		if(samePatient) {
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]MatchingIDsManager.assignLinkGroup:found as a match the same patient in input");
			
			// the same patient is among the matches; if forceLinkgroupChange is not selected
			// all the other matches are ignored: those not sharing the patient's source id
			// are moved to the potentials
			if(!forceLinkgroupChange && matchingResponse.getMatch().size() > 1) {
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]MatchingIDsManager.assignLinkGroup:found the same patient among the matches, ignore all the others.");
				Iterator<Match> iterator = matchingResponse.getMatch().iterator();
				while(iterator.hasNext()) {
					Match match = iterator.next();
					boolean matchIsSamePatient = Utils.equals(entityPatient, match.getPatient(), sourceDomains);
					if(!matchIsSamePatient) {
						// Because identifiers were rewritten to the group's source ids, a match
						// from the patient's own group contains patientId and is dropped rather
						// than reported as a potential.
						if(!Utils.contains(patientId, ((Person)match.getPatient().getPatientPerson().getValue()).getIdentifier())) {
							matchingResponse.getPotential().add(match);
						}
						iterator.remove();
					}
				}
			}
		}
		
		_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]MatchingIDsManager.assignLinkGroup:" + linkedPatients.size() + " Linked patients Remaining.");
		
		// Expects a non-null match list, since searchLinkGroup streams it directly.
		ret = searchLinkGroup(matchingResponse, sourceDomains);
		
		if(ret == null) {
			
			// Only reached when the patient was alone in its old group and the engine had returned
			// it, so the old group is reused unchanged.
			if(patientRemovedFromMatchingResult) {
				ret = oldLinkGroup;
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]MatchingIDsManager.assignLinkGroup: Patient Alone In Linkgroup, No Match Found -> Keep Old Linkgroup.");
			} else {
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]MatchingIDsManager.assignLinkGroup: No Match Found -> New Linkgroup Created.");
				ret = persistLinkGroup(patientAloneInOldLinkGroup, forceLinkgroupChange, oldLinkGroup);
				
			}
			
		} else {
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]MatchingIDsManager.assignLinkGroup: A Match Found -> Assigning the Patient to " + ret.getId());
		}
		
		return ret;
	}
	
	private LinkGroup persistLinkGroup(boolean patientAloneInOldLinkGroup,
			boolean forceLinkgroupChange, LinkGroup oldLinkGroup) throws Exception {
		LinkGroup lg;
		// The old regional id survives only if the patient was alone in its group, was not forced
		// out, and that group has an id; every other case generates a new id.
		if(patientAloneInOldLinkGroup && !forceLinkgroupChange && oldLinkGroup != null && oldLinkGroup.getId() != null) {
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]MatchingIDsManager.persistLinkGroup:LinkGroup: The patient was alone in the old LinkGroup. Old RegionalId preserved.");
			lg = createNewLinkGroup(oldLinkGroup.getId());
		} else {
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]MatchingIDsManager.persistLinkGroup:LinkGroup: A new Regional ID generated and a new Linkgroup created.");
			lg = createNewLinkGroup();
		}
		return lg;
	}

	private LinkGroup searchLinkGroup(MatchingResponse matchingResponse, List<String> sourceDomains) throws Exception {
		LinkGroup linkGroup = null;

		
		Match nearestMatch = null;
		// Takes the entry with the highest score, comparing scores by their natural order; an
		// empty list yields null.
		nearestMatch = matchingResponse.getMatch().stream().max(Comparator.comparing(Match::getScore)).orElse(null);

		if(nearestMatch == null) {
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]MatchingIDsManager.searchLinkGroup: NO LinkGroup selected");
		} else {
			// Looks up the group by the match's first id, which the filtering loops set to its
			// source id, and uses the first group returned; an empty lookup result would throw
			// here.
			linkGroup = new LinkGroupPersistence(_manager, _logMessage).findLinkGroupsByPatientIds(Arrays.asList(new Identifier[] { Utils.convert(nearestMatch.getPatient().getId().get(0)) }), sourceDomains).get(0);
			
			
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]MatchingIDsManager.searchLinkGroup:LinkGroup selected [" + linkGroup.getId() + ", " + _config.getRegionalIdentifierDomain() + "] with distance " + nearestMatch.getScore());
		}
		
		return linkGroup;
	}
	
	public LinkGroup createNewLinkGroup() throws Exception {
		// Generates a fresh regional id through the shared id creator and wraps it in a new group.
		return createNewLinkGroup(Hl7PatIDCreator.instance().createNewPatID("HEXTIME,REG.,2,15"));
	}
	
	/**
	 * Only builds the entity, stamped with the current time and the given id; nothing here
	 * persists it.
	 */
	public LinkGroup createNewLinkGroup(String regionalID) throws Exception {
		LinkGroup lg = new LinkGroup();
		lg.setCreatedTime(new Date());
		_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]MatchingIDsManager.createNewLinkGroup:LinkGroup created");
		lg.setId(regionalID);
		_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]MatchingIDsManager.createNewLinkGroup:LinkGroup ID:" + lg.getId());
		
		return lg;
	}
	

}
