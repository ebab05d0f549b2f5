/*
 * Holds the device and logging configuration of a responding HL7 v3 side, taken from child
 * resources named hl7Device and logging; subclasses such as HL7V3ServersCfgImpl call this
 * afterInitCS first to get both.
 */
package com.lanbelor.hl7v3.configuration.server;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7v3.configuration.interfaces.client.HL7DeviceCfg;
import com.lanbelor.hl7v3.configuration.interfaces.server.HL7ServerDeviceCfg;
import com.lanbelor.hl7v3.configuration.interfaces.server.LoggingCfg;

public class HL7ServerDeviceCfgImpl extends HL7ResourceImpl implements HL7ServerDeviceCfg  {
	
	private static final long serialVersionUID = 1L;
	
	private HL7DeviceCfg hl7DeviceConfiguration;
	private LoggingCfg loggingConfiguration;
	
	@Override
	public void afterInitCS() throws CodeSystemException {
		// Both fields stay null until afterInitCS has run, so the getters only give values after
		// initialisation.
		hl7DeviceConfiguration = filter().resource("hl7Device", false);
		loggingConfiguration = filter().resource("logging", false);
	}



	@Override
	public HL7DeviceCfg getHL7DeviceConfiguration() {
		return hl7DeviceConfiguration;
	}



	@Override
	public LoggingCfg getLoggingConfiguration() {
		return loggingConfiguration;
	}
}
