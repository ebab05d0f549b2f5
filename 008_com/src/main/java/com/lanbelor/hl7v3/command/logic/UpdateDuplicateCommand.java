/*
 * Resolves both sides of a duplicate-link update from a PRPA_IN201304UV02 request and hands them
 * to a subclass. The inbound patient's ids outside the regional domain are mapped to entity
 * identifiers and looked up within sourceDomains. The replacement ids supply the regional id of
 * the other link group. Only when exactly one patient and an existing link group are found does it
 * call the abstract execute, then flush the EntityManager so the subclass's changes reach the
 * database. With regional identifiers disabled, the request only logs its timing.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.command.db.LinkGroupPersistence;
import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.command.exception.CommandException;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import jakarta.persistence.EntityManager;

import java.util.List;
import java.util.stream.Collectors;

public abstract class UpdateDuplicateCommand extends DuplicatesResolvedCommand {
	public UpdateDuplicateCommand(EntityManager manager, Logger message,
			PIXManagerConfiguration config) {
		super(manager, message, config);
	}

	@Override
	public void execute(Patient jaxwsPatient, List<II> replacementIDs,
			PRPAIN201304UV02 body, List<String> sourceDomains, MessageInfo info) throws Exception {
		long millis = System.currentTimeMillis();
		// When regional identifiers are disabled, nothing is looked up or changed and only the
		// closing timing line is logged.
		if (!config.isRegionalIdentifierEnabled()) {
			logMessage.addInfo(CommandUtils.currentTime()
					+ ":[OK]UpdateDuplicateCommand.execute: Regional Identifier Not Enabled, do nothing.");
		} else {
			// Regional identifiers enabled but no regional domain configured is an error, because
			// both lookups below depend on its domain id.
			if (config.getRegionalIdentifierDomain() == null)
				throw new CommandException("Regional Domain Not Defined");
			String regionalDomain = config.getRegionalIdentifierDomain().getDomainID();
			PatientPersistence patientPersistence = new PatientPersistence(manager,
					logMessage);
			LinkGroupPersistence linkgroupPersistence = new LinkGroupPersistence(
					manager, logMessage);
			/********** FETCH SOURCE PATIENT *******************************************/
			// fetching the source patient
			List<Identifier> entitypatIDs = jaxwsPatient.getId().stream()
					.filter(x -> !regionalDomain.equals(x.getRoot())).map(x -> {
						try {
							return IntroMapperJaxEnt.map(x,
									Identifier.class);
						} catch (Exception e) {
							// Checked mapping exceptions are wrapped so they can leave the lambda;
							// they reach the caller as a RuntimeException.
							throw new RuntimeException(e);
						}
					}).collect(Collectors.toList());
			// Ids rooted in the regional domain were filtered out above, so only the remaining
			// ids, mapped to entity Identifiers, are matched against sourceDomains.
			List<com.lanbelor.hl7v3.persistence.entity.Patient> entityPatients = patientPersistence
					.find(entitypatIDs, sourceDomains);
			com.lanbelor.hl7v3.persistence.entity.Patient patient = null;

			// No match and several matches are both only logged, not thrown, so the request ends
			// without any change or flush.
			if (entityPatients == null || entityPatients.size() == 0)// the Patient
																		// does not exist
			{
				logMessage
						.addInfo(CommandUtils.currentTime()
								+ ":[OK]UpdateDuplicateCommand.execute: Patient Not Existing, do nothing");
			} else // the Patient exist
			{
				if (entityPatients.size() > 1) // more than one patient exist !!!
				{
					logMessage.addError(CommandUtils.currentTime()
							+ ":[OK]UpdateDuplicateCommand.execute: More Than One Patient found!!");
				} else// the size is exactly one
				{
					patient = entityPatients.get(0);
					/******************** FETCH DEST LINKGROUP ********************************************/
					// fetching the declared potential duplicate's Link Group
					String duplicateREGID = replacementIDs.stream().filter(x -> regionalDomain.equals(x.getRoot()))
							.map(II::getExtension).findAny().orElse(null);
					// The REG ID is the extension of any replacement id rooted in the regional
					// domain; e.g. replacement ids [(regional, G7), (other, X)] give G7. When
					// there is none the request fails.
					if (duplicateREGID == null) {
						logMessage.addError(CommandUtils.currentTime()
								+ ":[OK]UpdateDuplicateCommand.execute:Potential Duplicate Link Group is NULL, do nothing");
						throw new Exception("NULL Potential Duplicate Link Group REG ID");
					}
					LinkGroup duplicateGroup = linkgroupPersistence
							.findLinkGroup(duplicateREGID);
					// A REG ID that names no stored link group also fails, so the subclass always
					// receives an existing group.
					if (duplicateGroup == null) {
						logMessage
								.addError(CommandUtils.currentTime()
										+ ":[ERR]UpdateDuplicateCommand.execute: Potential Link Group [REG ID:"
										+ duplicateREGID + "] does not exist, do nothing.");
						throw new Exception(" Potential Duplicate Link Group [REG ID:"
								+ duplicateREGID + "] does NOT exist");
					}
					/********** EXECUTE *********************************************************/
					execute(patient, duplicateGroup, body);
					// Forces the subclass's pending changes into the database within this call, so
					// persistence errors surface here as exceptions.
					manager.flush();
				}
			}
		}
		// Reached on every path that does not throw, including the no-op ones.
		logMessage.addInfo(CommandUtils.currentTime() + ":"
				+ "[OK]UpdateDuplicateCommand.execute: updateDuplicate ends in "
				+ (System.currentTimeMillis() - millis) + " ms");
	}

	/**
	 * Subclass hook, called at most once per request with the single matched patient entity and an
	 * existing link group.
	 */
	public abstract void execute(com.lanbelor.hl7v3.persistence.entity.Patient patient,
			LinkGroup destLinkGroup, PRPAIN201304UV02 body) throws Exception;
}
