/*
 * Binds PIXOperation to a PRPAIN201302UV02 input and an MCCIIN000002UV01 result.
 * RecordRevisedNotification takes the same input but sits outside the PIXOperation hierarchy.
 */
package com.lanbelor.hl7v3.interfaces.command;

import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;

public interface RecordRevised extends PIXOperation<com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02, com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01> {
	
	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 execute(
			com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02 input,
			PIXManagerConfiguration configuration,
			MessageInfo info, Logger logger);		
						
}
