package com.lanbelor.hl7v3.interfaces.command;

import com.lanbelor.hl7v3.interfaces.configuration.PIXV3ManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;

/**
 * Handles PRPA_IN201302UV02 through execute and answers with an acknowledgement.
 */
public interface RecordRevised {
	
	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 execute(
			com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02 input,
			PIXV3ManagerConfiguration configuration,
			MessageInfo info, Logger logger);		
						
}
