/*
 * Controls the server's lifecycle and maintenance. Start and stop take the device configuration
 * and an IHEActor. Statistics, link group count, matching engine reload and SQL printing take the
 * PIX manager configuration. Audit logging is switched by a flag and a logger alone.
 */
package com.lanbelor.hl7v3.interfaces.command;

import com.lanbelor.hl7v3.interfaces.configuration.HL7DeviceConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.messages.IHEActor;

public interface StartUp {

	public abstract void start(HL7DeviceConfiguration configuration, IHEActor actor, Logger logger);
	
	public abstract void stop(HL7DeviceConfiguration configuration, IHEActor actor, Logger logger) ;
	
	public abstract ServerStatistics getServerStatistics(PIXManagerConfiguration configuration, Logger logger);
	
	/**
	 * Returns a boxed Long, so the result can be null as well as a count.
	 */
	public abstract Long getLinkgroupCount(PIXManagerConfiguration configuration, Logger logger);
	
	public abstract void reloadMatchingEngine(PIXManagerConfiguration configuration, Logger logger);
	
	public abstract void printSQL(PIXManagerConfiguration configuration, Logger logger);
	
	public abstract void updateAuditConfiguration(Logger logger, boolean enableAuditLogging);
	
}
