/*
 * Binds the generic PIXOperation to a PRPAIN201304UV02 input and an MCCIIN000002UV01 result. Its
 * execute also receives the PIX manager configuration, the request details in MessageInfo and a
 * logger.
 */
package com.lanbelor.hl7v3.interfaces.command;

import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;

public interface DuplicatesResolved extends PIXOperation<com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02, com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01> {

	/**
	 * Handles a Duplicates Resolved notification (PRPA_IN201304UV02).
	 */
	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 execute(
			com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);
}
