package com.lanbelor.hl7v3.configuration;

import com.lanbelor.configuration.Configuration;

/**
 * Interface for configuration wrappers.
 * 
 * Tools like the Configuration Manager need to access some basic data for an arbitrary wrapper.
 */
public interface ConfigurationWrapperInterface {

	/**
	 * The configuration behind this wrapper, read by tools together with the name getters below
	 * for any wrapper type.
	 */
	public Configuration getConfiguration();
	
	/**
	 * The object class name.
	 * For example: PIXV3Manager
	 * */
	public String getObjectName();
	
	/**
	 * The instance name.
	 * */
	public String getInstanceName();
	
	/**
	 * The distinguished name that this configuration holds.
	 */
	public String getDN();

}
