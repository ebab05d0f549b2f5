package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.command.db.DeclaredDifferentPersistence;
import com.lanbelor.hl7v3.command.db.DeclaredSamePersistence;
import com.lanbelor.hl7v3.command.db.LinkGroupPersistence;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.link.DeclaredSame;
import com.lanbelor.hl7v3.util.CommandUtils;

import java.util.ArrayList;
import java.util.List;

import jakarta.persistence.EntityManager;

/**
 * Declare same patient object. add, if not declared. logs and skips, if already declared.
 *
 */
@Deprecated
public class DeclareSameCommand {
	// Log
	private Logger _logMessage = null;
	
	// Entity manager.
	private EntityManager _manager;
	
    
    public DeclareSameCommand(EntityManager manager, Logger message) { 
        // Initialize the Log Object.
        _logMessage = message;
        _manager = manager;
    }
    
    /**
     * Declare same patient object. add, if not declared. logs and skips, if already declared.
     * 
     * @param patient
     * @param newLinkedPatients
     * @throws Exception 
     */
    public void declareSame(Patient patient, List<Patient> newLinkedPatients)
    		throws Exception {
		// A null patient or an empty list is logged as OK, and nothing is stored or removed.
		if (patient == null) {
			_logMessage.addInfo(CommandUtils.currentTime() + 
					":[OK]DeclareSameCommand.declareSame: patient is null, do nothing.");
			return;
		} 
		
		if (newLinkedPatients == null || newLinkedPatients.size() == 0) {
			_logMessage.addInfo(CommandUtils.currentTime() + 
					":[OK]DeclareSameCommand.declareSame: newLinkedPatients is null or empty, do nothing.");
			return;
		}
		
		DeclaredDifferentPersistence declaredDifferentPersistence = new DeclaredDifferentPersistence(_manager, _logMessage);
		DeclaredSamePersistence declaredSamePersistence = new DeclaredSamePersistence(_manager, _logMessage);
		List<DeclaredSame> declaredSameList = new ArrayList<DeclaredSame>();
        // Pairs are only collected here and written together at the end, so lookups in this loop
        // never see pairs added earlier in the same call; a patient listed twice yields two
        // DeclaredSame records.
        for(Patient pat : newLinkedPatients ) {
        	// patient cannot declare same with patient itself.
   			if (pat.getPk().equals(patient.getPk())) continue;
        	// check if DeclaredSame already exists. 
   			// if so, log it and continue to next patient.
        	DeclaredSame declaredSame = declaredSamePersistence.findDeclaredSame(patient, pat);
        	if (declaredSame != null) {
        		// Logging reads the first id of each patient, which must exist and be a PatientID,
        		// or this throws.
        		_logMessage.addInfo(CommandUtils.currentTime() + 
        				":[OK]DeclareSameCommand.declareSame: patient whose id is " +
    					patient.getId().get(0).getExtension() + ":" + patient.getId().get(0).getRoot() +
    					" and patient whose id is " +
    					pat.getId().get(0).getExtension() +
    					":" + pat.getId().get(0).getRoot() + " were already declared same, do nothing.");
        		continue;
        	}
         
        	// DeclaredDifferent should be removed if the DeclaredSame is added.
   			declaredDifferentPersistence.remove(patient, pat);
        	
   			// record the declared same info.
   			DeclaredSame newDeclaredSame = new DeclaredSame();
   			// The given patient is always patient1 and the listed one patient2; any
   			// DeclaredDifferent for the pair was already removed above, before the batch store
   			// runs.
   			newDeclaredSame.setPatient1(patient);
   			newDeclaredSame.setPatient2(pat);
            declaredSameList.add(newDeclaredSame);
        }
        // Runs even when every entry was skipped, and then stores an empty list.
        declaredSamePersistence.store(declaredSameList);
    }

	/**
	 * Checks whether the link group contains a patient declared same as the given patient.
	 * 
	 * @param patient
	 * @param linkGroup
	 * @return true if such a patient exists in the link group
	 * @throws Exception
	 */
    public boolean containsDeclaredSame(Patient patient, LinkGroup linkGroup) throws Exception {
        // A null argument or a group without members gives false.
        boolean ret = false;
        
        // check parameters.
		if (patient == null) {
			_logMessage.addInfo(CommandUtils.currentTime() + 
					":[OK]DeclareSameCommand.containsDeclaredSame: patient is null, do nothing.");
			return ret;
		} 

		if (linkGroup == null) {
			_logMessage.addInfo(CommandUtils.currentTime() + 
					":[OK]DeclareSameCommand.containsDeclaredSame: linkGroup is null, do nothing.");
			return ret;
		} 
		
        List<Patient> linkedPatients = new LinkGroupPersistence(_manager, _logMessage).findPatientsOfGroup(linkGroup.getPk());
        if (linkedPatients == null || linkedPatients.size() == 0) {
			_logMessage.addInfo(CommandUtils.currentTime() + 
					":[OK]DeclareSameCommand.containsDeclaredSame: linkedPatients is null or empty, do nothing.");
		} else {
	        DeclaredSamePersistence declaredSamePersistence = new DeclaredSamePersistence(_manager, _logMessage);
	        // Does not stop at the first match, so every declared-same member is looked up and
	        // logged; the patient itself is skipped.
	        for(Patient pat : linkedPatients) {
	            // patient search with itself.
	   			if (pat.getPk().equals(patient.getPk())) continue;
	        	// check if DeclaredSame exists. if so, log it and mark the result.
	        	DeclaredSame declaredSame = declaredSamePersistence.findDeclaredSame(patient, pat);
	        	if (declaredSame != null) {
	        		_logMessage.addInfo(CommandUtils.currentTime() + 
	        				":[OK]DeclareSameCommand.containsDeclaredSame: patient " +
	        				patient.getPk() + 
	        				" " +
	    					"has been declared same as patient" + 
	    					pat.getPk() + " whose linkGroup " +
	    					linkGroup.getPk());
	        		ret = true;
	        	}
	        }
		}
		// Also logged when the group has no members.
		if (!ret) {
			_logMessage.addInfo(CommandUtils.currentTime() + 
					":[OK]DeclareSameCommand.containsDeclaredSame: linkGroup " +
					linkGroup.getPk() +
					" " +
					"doesn't contain patients declared as same as patient " +
					patient.getPk());
		}
		
		return ret;
    }
}
