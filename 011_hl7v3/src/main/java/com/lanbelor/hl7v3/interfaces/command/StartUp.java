package com.lanbelor.hl7v3.interfaces.command;

import com.lanbelor.hl7v3.interfaces.configuration.PIXV3ManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;

public interface StartUp {

	public abstract void start(PIXV3ManagerConfiguration configuration, Logger logger);
	
	public abstract void stop(PIXV3ManagerConfiguration configuration, Logger logger) ;
	
	public abstract void printSQL(PIXV3ManagerConfiguration configuration, Logger logger);
	
	/**
	 * This is the only lifecycle method that receives no configuration, just the audit on/off
	 * flag.
	 */
	public abstract void updateAuditConfiguration(Logger logger, boolean enableAuditLogging);
	
}
