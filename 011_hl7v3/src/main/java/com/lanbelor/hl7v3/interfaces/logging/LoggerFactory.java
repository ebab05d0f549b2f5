package com.lanbelor.hl7v3.interfaces.logging;

public interface LoggerFactory
{	
	public Logger createLogger(String action);
	
	/**
	 * The longer overload also names the initiating and the responding host.
	 */
	public Logger createLogger(String action, String initHost, String rspHost);
}
