/*
 * Takes the same input and gives the same result as RecordRevised. It does not extend
 * PIXOperation, so it cannot be passed where that type is required.
 */
package com.lanbelor.hl7v3.interfaces.command;

import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;

public interface RecordRevisedNotification {

	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 execute(
			PRPAIN201302UV02 input,
			PIXManagerConfiguration configuration,
			MessageInfo info, Logger logger);		
								
}
