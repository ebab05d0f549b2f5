package com.lanbelor.hl7v3.servlet;

import com.lanbelor.hl7v3.interfaces.configuration.HL7DeviceConfiguration;
import com.lanbelor.hl7v3.messages.HL7V3Action;

import java.util.List;

/**
 * Servlet service implemented in order to contain and control 
 * common services properties across servlets
 * 
 * @param <T> Configuration service type
 */
public interface HL7V3Service<T extends HL7DeviceConfiguration> {
	
	/**
	 * Returns a name for the device that is running the service
	 * @return Device name
	 */
	public String getDeviceName();
	/**
	 * Returns a name for the actor that is running the service
	 * @return Actor name
	 */
	public String getActorName();
	/**
	 * Returns the configuration of the service
	 * @return HL7V3 Service configuration
	 */
	public T getConfiguration() throws Exception;
	/**
	 * Reload the service configuration
	 */
	public void reloadConfiguration() throws Exception;
	/**
	 * Stop the service
	 * @throws Exception
	 */
	public void stopService() throws Exception;
	/**
	 * Status of the service
	 * @return Running status of the service
	 */
	public boolean isRunning();
	/**
	 * Returns actions supported by the service
	 * @return List of supported action
	 */
	public List<HL7V3Action> getSupportedActions();

}
