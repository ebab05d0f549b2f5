package com.lanbelor.hl7v3.configuration;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.exception.ConfigurationException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is wrapper around a <code>Configuration</code> object for XCPD Initiating Gateways
 */
public class XCPDInitiatingConfiguration extends GeneralHL7V3DeviceConfiguration
{
	//Attributes
	private List<XCPDRespondingConfiguration> respondings = null;

	/**
	 * Constructor for the configuration object
	 * @param configuration The <code>Configuration</code> object that this is a wrapper for
	 */
	public XCPDInitiatingConfiguration(Configuration configuration)
	{
		super(configuration);
		// Starts empty and is filled only through addXcpdRespondingConfiguration, which the
		// configurator calls. It is never populated from the wrapped Configuration itself.
		this.respondings = new ArrayList<XCPDRespondingConfiguration>();
	}

	/**
	 * @return A <code>String</code> array of references to XCPD Respondings that the XCPD Initiating GW will communicate with
	 * @throws ConfigurationException If an error occurs while retrieving the configuration
	 */
	public String[] getXcpdRespondingGatewayReference() throws ConfigurationException
	{
		return getConfiguration().getStringMultiValue(new String[]{"XCPD Initiating Gateway","General"},"XCPD Responding Gateway");
	}

	/**
	 * Method to add the Responding Configuration to the Initiating Configuration
	 * @param responding <code>XCPDRespondingConfiguration</code> Configuration Object
	 */
	public void addXcpdRespondingConfiguration(XCPDRespondingConfiguration responding) throws ConfigurationException
	{
		// Neither null nor a duplicate is rejected; every call appends.
		this.respondings.add(responding);
	}

	/**
	 * @return A <code>List</code> of <code>XCPDRespondingConfiguration</code> that this initiating gw is configured to use
	 * @throws ConfigurationException If is an error occurs while retrieving the configuration
	 */
	public List<XCPDRespondingConfiguration> getXcpdRespondingConfiguration() throws ConfigurationException
	{
		// Returns the live list, so changes made by callers affect this object.
		return this.respondings;
	}
}
