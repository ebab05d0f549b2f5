package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import jakarta.persistence.EntityManager;

import java.util.List;

/**
 * The Class DuplicatesResolvedCommand.
 */
public abstract class DuplicatesResolvedCommand {

	/** The log message. */
	protected Logger logMessage = null;
	
	/** The manager. */
	protected EntityManager manager = null;
	
	/** The config. */
	protected PIXManagerConfiguration config = null;
	
	/**
	 * Instantiates a new duplicates resolved command.
	 * 
	 * @param manager
	 *            the manager
	 * @param message
	 *            the message
	 * @param config
	 *            the config
	 */
	public DuplicatesResolvedCommand(EntityManager manager, Logger message, PIXManagerConfiguration config) {
		// The fields are protected so that subclasses implementing execute use the same entity
		// manager, logger and configuration. Nothing here checks them for null.
		this.logMessage = message;
		this.manager = manager;
		this.config = config;
	}
	
	/**
	 * Execute.
	 *
	 * @param mergeUpdate the merge update
	 * @param mergedPatients the merged patients
	 * @param XMLdoc the xml document
	 * @param requestedDomains list of domains defined in the query parameter (if defined)
	 * @param messageInfo the message info
	 * @throws Exception the exception
	 */
	public abstract void execute(Patient mergeUpdate, List<II> mergedPatients, PRPAIN201304UV02 XMLdoc, List<String> requestedDomains, MessageInfo messageInfo)
			throws Exception;
	
}
