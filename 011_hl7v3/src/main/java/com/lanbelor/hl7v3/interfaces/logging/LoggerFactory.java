package com.lanbelor.hl7v3.interfaces.logging;

import java.util.logging.Level;

public interface LoggerFactory
{	
	public Logger createLogger(String packageName, Level logLevel, String logDir, String fileName);
	
	/**
	 * The shorter overload omits package name and log level, taking only directory and file.
	 */
	public Logger createLogger(String logDir, String fileName);
}
