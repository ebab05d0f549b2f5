/*
 * Binds PIXOperation to a PRPAIN201303UV02 input with an MCCIIN000002UV01 result. Execute declares
 * no checked exception, so failures must come back in the acknowledgement or as unchecked
 * exceptions.
 */
package com.lanbelor.hl7v3.interfaces.command;

import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;

public interface RecordNullified extends PIXOperation<com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02, com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01> {
	
	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 execute(
			com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02 input,
			PIXManagerConfiguration configuration,
			MessageInfo info, Logger logger);		
						
}
