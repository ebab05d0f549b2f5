/*
 * Maintains "declared different" links between patients and checks them against link groups and
 * potential-duplicate records. Every method works through DeclaredDifferentPersistence or
 * PotentialDuplicatePersistence, built on the shared EntityManager and Logger. declareDifferent
 * stores a link from one patient to each other listed patient not already linked, then deletes
 * that patient's potential-duplicate records for the newly linked patients' link groups.
 * removeDeclaredDifferents deletes a patient's links, and the two contains methods report whether
 * a patient is declared different from someone tied to a link group, either directly or through
 * that group's potential duplicates. A null argument is logged and leads to no action or to false.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.command.db.DeclaredDifferentPersistence;
import com.lanbelor.hl7v3.command.db.PotentialDuplicatePersistence;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.PotentialDuplicate;
import com.lanbelor.hl7v3.persistence.entity.link.DeclaredDifferent;
import com.lanbelor.hl7v3.util.CommandUtils;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeclareDifferentCommand {
	private Logger _logMessage = null;
	private EntityManager _manager;
	
	public DeclareDifferentCommand(EntityManager manager, Logger message) {
		_logMessage = message;
		_manager = manager;
	}

	/**
	 * New links are collected and stored in one call, and only then are the potential duplicates
	 * gathered and removed in one call. For example, patient A with list [A, B, C], where A-B
	 * already exists, stores only A-C and removes A's potential duplicate for C's link group if
	 * one exists.
	 */
	public void declareDifferent(Patient patient, List<Patient> oldLinkedPatients) throws Exception {
		if(patient == null) {
			_logMessage.addInfo(CommandUtils.currentTime() +":[OK]DeclareDifferentCommand.declareDifferent: patient is null, do nothing.");
		} 
		else if((oldLinkedPatients == null) || (oldLinkedPatients.size()==0)) {
			_logMessage.addInfo(CommandUtils.currentTime() +":[OK]DeclareDifferentCommand.declareDifferent: oldLinkedPatients is null or empty, do nothing.");
		}
		else{
			DeclaredDifferentPersistence declaredDifferentPersistence = new DeclaredDifferentPersistence(_manager, _logMessage);
			
			List<DeclaredDifferent> declaredDifferentList = new ArrayList<DeclaredDifferent>();
			List<LinkGroup> linkGroupList = new ArrayList<LinkGroup>();
			for(Patient pat : oldLinkedPatients){
				// The patient may appear in its own list. It is matched by primary key and
				// skipped, so no self-link is created.
				if(!pat.getPk().equals(patient.getPk())){
					boolean declaredDifferent = declaredDifferentPersistence.areDeclaredDifferent(patient, pat);
					if(declaredDifferent){
						// This log reads the first identifier of each patient, so both need at
						// least one identifier.
						_logMessage.addInfo(CommandUtils.currentTime() +":[OK]DeclareDifferentCommand.declareDifferent: patient whose id is " + 
								patient.getId().get(0).getExtension() + ":" + patient.getId().get(0).getRoot() + " and patient whose id is " + 
										pat.getId().get(0).getExtension() + ":" + pat.getId().get(0).getRoot() + " have been already declared different, do nothing.");
					}
					else{
						DeclaredDifferent newDeclaredDifferent = new DeclaredDifferent();
						newDeclaredDifferent.setPatient1(patient);
						newDeclaredDifferent.setPatient2(pat);
						newDeclaredDifferent.setInsertionTime(new Date());   
						declaredDifferentList.add(newDeclaredDifferent);
						// Each link group is gathered once, compared with equals through contains.
						// Several new partners sharing a group therefore lead to one
						// potential-duplicate lookup. Groups of already-linked partners are not
						// gathered.
						if(!linkGroupList.contains(pat.getLinkGroup())){
							linkGroupList.add(pat.getLinkGroup());
						}
					}
				}
			}
			
			// Called even when the list is empty, for example when every partner was already
			// declared different.
			declaredDifferentPersistence.store(declaredDifferentList);
			
			PotentialDuplicatePersistence potentialDuplicatePersistence = new PotentialDuplicatePersistence(_manager, _logMessage);
			List<PotentialDuplicate> toBeDeleted = new ArrayList<PotentialDuplicate>();
			for(LinkGroup linkGroup:linkGroupList){
				PotentialDuplicate potentialDuplicate = potentialDuplicatePersistence.findPatientPotentials(patient, linkGroup);
				if(potentialDuplicate != null){
					toBeDeleted.add(potentialDuplicate);
				}
			}
			
			potentialDuplicatePersistence.remove(toBeDeleted);
		}
	}

	public void removeDeclaredDifferents(Patient patient) throws Exception {
		if(patient == null) {
			_logMessage.addInfo(CommandUtils.currentTime() +":[OK]DeclareDifferentCommand.removeDeclareDifferents: patient is null, do nothing.");
		} 
		else{
			DeclaredDifferentPersistence declaredDifferentPersistence = new DeclaredDifferentPersistence(_manager, _logMessage);
			
			// The returned count is only used for logging.
			int nbr = declaredDifferentPersistence.remove(patient);
			_logMessage.addInfo(CommandUtils.currentTime() +":[OK]DeclareDifferentCommand.removeDeclareDifferents: " + nbr + "Declared Different removed.");
		}
	}

	public boolean containsDeclaredDifferent(Patient patient, LinkGroup linkGroup) throws Exception {
		boolean ret = false;
		
		if(patient == null) {
			_logMessage.addInfo(CommandUtils.currentTime() +":[OK]DeclareDifferentCommand.containsDeclaredDifferent: patient is null, do nothing.");
		} 
		else if(linkGroup == null) {
			_logMessage.addInfo(CommandUtils.currentTime() +":[OK]DeclareDifferentCommand.containsDeclaredDifferent: linkGroup is null, do nothing.");
		} 		
		else{
			DeclaredDifferentPersistence declaredDifferentPersistence = new DeclaredDifferentPersistence(_manager, _logMessage);
			int nbr = declaredDifferentPersistence.countPatientDeclaredDifferent(patient, linkGroup);
			_logMessage.addInfo(CommandUtils.currentTime() +":[OK]DeclareDifferentCommand.containsDeclaredDifferent: patient " + patient.getPk() + 
					" has been declared different from " + nbr + " patients from LinkGroup " + linkGroup.getPk());
			// True when at least one declared-different link ties the patient to a member of the
			// group.
			ret =  (nbr>0);
		}
		return ret;
	}
	
	/**
	 * Reports whether the patient is declared different from any patient whose potential-duplicate
	 * record points at this link group.
	 */
	public boolean containsDeclaredDifferentInPotentialDuplicateLinkGroup(Patient patient, LinkGroup linkGroup) throws Exception {
		boolean ret = false;
		
		if(patient == null) {
			_logMessage.addInfo(CommandUtils.currentTime() +":[OK]DeclareDifferentCommand.containsDeclaredDifferentInPotentialDuplicateLinkGroup: patient is null, do nothing.");
		} 
		else if(linkGroup == null) {
			_logMessage.addInfo(CommandUtils.currentTime() +":[OK]DeclareDifferentCommand.containsDeclaredDifferentInPotentialDuplicateLinkGroup: linkGroup is null, do nothing.");
		} 		
		else{
			PotentialDuplicatePersistence potentialDuplicatePersistence = new PotentialDuplicatePersistence(_manager, _logMessage);
			List<PotentialDuplicate> potentials = potentialDuplicatePersistence.findLinkGroupPotentials(linkGroup);
			if((potentials == null) || (potentials.size() == 0)) {
				_logMessage.addInfo(CommandUtils.currentTime() +":[OK]DeclareDifferentCommand.containsDeclaredDifferentInPotentialDuplicateLinkGroup: potentials are null or empty, do nothing.");
			}
			else{
				DeclaredDifferentPersistence declaredDifferentPersistence = new DeclaredDifferentPersistence(_manager, _logMessage);
				// The loop does not stop at the first match, so every matching patient is logged.
				for(PotentialDuplicate potential: potentials){
					if(potential.getPatient() != null){
						DeclaredDifferent declaredDifferent = declaredDifferentPersistence.findDeclaredDifferent(patient, potential.getPatient());
						if(declaredDifferent != null){
							_logMessage.addInfo(CommandUtils.currentTime() +":[OK]DeclareDifferentCommand.containsDeclaredDifferentInPotentialDuplicateLinkGroup: patient " + patient.getPk() + " has been declared different from patient" + potential.getPatient().getPk() + "; who has linkGroup " + linkGroup.getPk() + " as potential duplicate");
							ret =  true;
						}
					}
				}
			}
			_logMessage.addInfo(CommandUtils.currentTime() +":[OK]DeclareDifferentCommand.containsDeclaredDifferentInPotentialDuplicateLinkGroup: linkGroup " + linkGroup.getPk() + " is not related to any potential duplicate of a patient declared different from patient " + patient.getPk());
		}
		return ret;
	}
}
