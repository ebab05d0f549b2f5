/*
 * Removes a declared potential-duplicate link between a patient and another link group. It is the
 * concrete step that the message-level execute in UpdateDuplicateCommand calls once it has
 * resolved the single source patient and an existing destination link group. It refuses a
 * destination group that is the patient's own group, then hands removal to
 * PotentialDuplicatesManager and fails when nothing was removed.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;

import jakarta.persistence.EntityManager;

public class UndeclareDuplicateCommand extends UpdateDuplicateCommand {
	public UndeclareDuplicateCommand(EntityManager manager, Logger message,
			PIXManagerConfiguration config) {
		super(manager, message, config);
	}

	@Override
	public void execute(Patient patient, LinkGroup destLinkGroup, PRPAIN201304UV02 body)
			throws Exception {
		// The group ids are compared ignoring case; a match means the patient's own group, so the
		// error is logged and the exception reaches the caller before its flush.
		if (destLinkGroup.getId().equalsIgnoreCase(patient.getLinkGroup().getId())) {
			logMessage.addError(CommandUtils.currentTime()
					+ ":[OK]UpdateDuplicateCommand.execute:Destination REG ID is identical to the Source REG ID, do nothing.");
			throw new Exception("Potential Duplicate Link Group [REG ID:"
					+ destLinkGroup.getId() + "] is Identical to the Patient [REG ID:"
					+ destLinkGroup.getId() + "]");
		}
		logMessage
				.addInfo(CommandUtils.currentTime()
						+ ":[OK]UndeclareDuplicateCommand.execute: Update/Delete Potential Duplicate Whose Link Group [REG ID:"
						+ destLinkGroup.getId() + "]");
		
		PotentialDuplicatesManager potentialDuplicatesManager = new PotentialDuplicatesManager(
				manager, logMessage, config);
		
		// A false result means no matching potential duplicate existed for this patient and group,
		// and that is treated as a failed request.
		boolean duplicateFound = potentialDuplicatesManager.removePotential(patient,
				destLinkGroup);
		if (!duplicateFound)
			throw new Exception("No Potential Duplicate found for the given Patient and LinkGroup");
		logMessage
				.addInfo(CommandUtils.currentTime()
						+ ":[OK]UndeclareDuplicateCommand.execute: Potential Duplicate Whose Link Group [REG ID:"
						+ destLinkGroup.getId() + "] was successfully updated/deleted");
	}
}
