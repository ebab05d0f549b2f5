package com.lanbelor.hl7v3.interfaces.command;

import com.lanbelor.hl7v3.interfaces.configuration.PIXV3ManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;

/**
 * Answers a PRPA_IN201309UV02 identifier query with PRPA_IN201310UV02, and may throw any
 * Exception.
 */
public interface GetIdentifiers {

	public com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02 pixManagerPRPAIN201309UV02(
			PRPAIN201309UV02 input,
			PIXV3ManagerConfiguration configuration, MessageInfo info,
			Logger logger) throws Exception;

}
