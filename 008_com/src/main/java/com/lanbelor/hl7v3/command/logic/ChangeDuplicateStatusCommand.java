/*
 * Updates the status and notes of a potential-duplicate record that ties a patient to a link
 * group, driven by a PRPA_IN201304UV02 message. execute pulls the patient element from the message
 * body and maps its role status to a PotentialDuplicateStatus through a fixed table. It reads the
 * notes, then hands both to PotentialDuplicatePersistence.updatePatientPotentials. It throws when
 * neither value is present or when no record was updated.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.command.db.PotentialDuplicatePersistence;
import com.lanbelor.hl7v3.extractor.DuplicatesResolvedExtractor;
import com.lanbelor.hl7v3.extractor.DuplicatesResolvedPatientExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.enumeration.PotentialDuplicateStatus;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Patient;
import com.lanbelor.hl7v3.ws.common.RoleStatusNormal;

import jakarta.persistence.EntityManager;

import java.util.Hashtable;

public class ChangeDuplicateStatusCommand extends UpdateDuplicateCommand {

	/**
	 * Only ACTIVE and TERMINATED are mapped. Any other role status looks up null, which the code
	 * treats as "no status given".
	 */
	private static final Hashtable<RoleStatusNormal, PotentialDuplicateStatus> POTENTIAL_STATUS_HASH = new Hashtable<RoleStatusNormal, PotentialDuplicateStatus>();
 
	static{
		POTENTIAL_STATUS_HASH.put(RoleStatusNormal.ACTIVE, PotentialDuplicateStatus.CREATED);
		POTENTIAL_STATUS_HASH.put(RoleStatusNormal.TERMINATED, PotentialDuplicateStatus.TERMINATED);
	}
	
	public ChangeDuplicateStatusCommand(EntityManager manager, Logger message, PIXManagerConfiguration config) {
		super(manager, message, config);
	}

	@Override
	public void execute(Patient patient, LinkGroup linkgroup, PRPAIN201304UV02 body) throws Exception {
		PRPAMT201303UV02Patient jaxwsPatient = DuplicatesResolvedExtractor.extractPatient(body);
		PotentialDuplicateStatus duplicateStatus = null;
		RoleStatusNormal status = DuplicatesResolvedPatientExtractor.extractDuplicateStatus(jaxwsPatient); 

	    // Hashtable.get throws NullPointerException on a null key, so the lookup is skipped when
	    // the message carries no status.
	    if(status != null) {
	    	duplicateStatus = POTENTIAL_STATUS_HASH.get(status);
	    }
	    String notes = DuplicatesResolvedPatientExtractor.extractDuplicateNotes(jaxwsPatient);
	    // A status outside the table with no notes also ends here, because both values are then
	    // null.
	    if(duplicateStatus == null && notes == null) {
	    	throw new Exception("Status and notes can not be both NULL!");
	    }
		logMessage.addInfo(CommandUtils.currentTime() + ":[OK]ChangeDuplicateStatusCommand.execute: Updating Potential Duplicate Whose Link Group [REG ID:" + linkgroup.getId() + "]");
		// When the given link group is the patient's own group, null is passed in its place;
		// otherwise the given group is passed.
		int duplicateFound = new PotentialDuplicatePersistence(manager, logMessage).updatePatientPotentials(patient, patient.getLinkGroup().getId().equals(linkgroup.getId())?null:linkgroup, duplicateStatus,notes);
		// An update count of zero means no matching record existed, and it is reported as an error
		// rather than ignored.
		if(duplicateFound == 0) {
			throw new Exception("No Potential Duplicate found for the given Patient and LinkGroup");
		}
		logMessage.addInfo(CommandUtils.currentTime() + ":[OK]ChangeDuplicateStatusCommand.execute: Potential Duplicate Whose Link Group [REG ID:" + linkgroup.getId() + "] was successfully updated with status: " + status);
	}

}
