/*
 * Unlike the other PIXOperation interfaces here, the result is a PRPAIN201310UV02 response rather
 * than an MCCIIN000002UV01 acknowledgement.
 */
package com.lanbelor.hl7v3.interfaces.command;

import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;

/**
 * Answers a PRPA_IN201309UV02 identifier query with PRPA_IN201310UV02.
 */
public interface GetIdentifiers extends PIXOperation<com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02, com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02> {

	/**
	 * Declares no checked exception, so failures must surface in the response or as unchecked
	 * exceptions.
	 */
	public com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02 execute(
			PRPAIN201309UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info,
			Logger logger);

}
