package com.lanbelor.hl7v3.interfaces.command;

import com.lanbelor.hl7v3.interfaces.configuration.PIXV3ManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;

/**
 * Handles PRPA_IN201303UV02 and answers with an MCCI_IN000002UV01 acknowledgement.
 */
public interface RecordNullified {
	
	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 execute(
			com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02 input,
			PIXV3ManagerConfiguration configuration,
			MessageInfo info, Logger logger);		
						
}
