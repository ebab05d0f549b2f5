package com.lanbelor.hl7v3.configuration;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.dataobjects.ConfigEntry;
import com.lanbelor.configuration.exception.ConfigurationException;

import java.util.ArrayList;

/**
 * This class is wrapper around a <code>Configuration</code> object with Configuration specific to XCPD Responding Gateways
 */
public class XCPDRespondingConfiguration extends GeneralHL7V3DeviceConfiguration
{
	/**
	 * Constructor
	 * @param configuration The <code>Configuration</code> object that this class is a wrapper around
	 */
	public XCPDRespondingConfiguration(Configuration configuration)
	{
		super(configuration);
	}

	/**
	 * @return The Home Community ID that the XCPD Responding GW is responsible for
	 * @throws ConfigurationException If an error occurs while retrieving the configuration
	 */
	public String getHomeCommunityID() throws ConfigurationException
	{
		// The path and key strings are matched as written, so they must stay identical to the
		// stored configuration keys.
		return getConfiguration().getStringValue(new String[]{"Local Configuation","General","XCPD Home Community ID"},"Home Community ID");
	}

	/**
	 * @return TRUE if Responses should be limited to one (or none) Patients
	 * @throws ConfigurationException If is an error occurs while retrieving the configuration
	 */
	public boolean isLimitToOneResponse() throws ConfigurationException
	{
		// When true, a response carries at most one patient.
		return getConfiguration().getBooleanValue(new String[]{"Local Configuation","General","XCPD Limit Responses"},"Limit Responses To One Person");
	}

	/**
	 * @return TRUE if usage of Query Parameters should be enforced
	 * @throws ConfigurationException If is an error occurs while retrieving the configuration
	 */
	public boolean isForceQueryParameters() throws ConfigurationException
	{
		return getConfiguration().getBooleanValue(new String[]{"Local Configuation","General","XCPD Force Query Parameters"},"Force Usage Of Query Parameters");
	}

	/**
	 * @return <code>ArrayList</code> of required XCPD Parameters enforced by this XCPD Responding GW
	 * @throws ConfigurationException If is an error occurs while retrieving the configuration
	 */
	public ArrayList<String> getRequiredParameters() throws ConfigurationException
	{
		// A new list is built on every call, so changes by callers do not reach the configuration.
		ArrayList<String> ret = new ArrayList<String>();	
		// One parameter per entry carrying an XCPD Parameter key, added in the order the entries
		// are returned.
		ConfigEntry[] entries = getConfiguration().getConfigEntriesContainingConfigElementWithKey(new String[]{"Local Configuation","Required Query Parameters"},"XCPD Parameter");
		for(int i=0;i<entries.length;i++)
			ret.add(entries[i].getStringValue("XCPD Parameter"));

		return ret;
	}
	
	/**
	 * @return The default supplier algorithm for PDQ
	 * @throws ConfigurationException If is an error occurs while retrieving the configuration
	 */
	public String getDefaultPDQSupplierAlgorithm() throws ConfigurationException
	{
		// Returned as the raw configured string and not checked against the supplier lists below.
		return getConfiguration().getStringValue(new String[]{"Local Configuation","Local Queries","Default PDQ Supplier Algorithm"},"PDQ Algorithm");
	}

	/**
	 * @return <code>String</code> array of references to Local PDQV2 Suppliers
	 * @throws ConfigurationException If is an error occurs while retrieving the configuration
	 */
	public String[] getLocalPDQSuppliersV2() throws ConfigurationException
	{
		// The v2 and v3 supplier lists are separate entries, and neither one falls back to the
		// other.
		return getConfiguration().getStringMultiValue(new String[]{"Local Configuation","Local Queries","PDQ Suppliers V2"},"PDQv2 Supplier");
	}

	/**
	 * @return <code>String</code> array of references to Local PDQV3 Suppliers
	 * @throws ConfigurationException If is an error occurs while retrieving the configuration
	 */
	public String[] getLocalPDQSuppliersV3() throws ConfigurationException
	{
		return getConfiguration().getStringMultiValue(new String[]{"Local Configuation","Local Queries","PDQ Suppliers V3"},"PDQv3 Supplier");
	}
}
