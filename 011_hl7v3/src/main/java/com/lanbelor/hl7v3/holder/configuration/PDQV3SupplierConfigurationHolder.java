/*
 * Settings of a PDQ v3 supplier. They cover result limits, a query cache timeout, the matching
 * algorithm and the attributes for soundex matching, and whether to use an internal PIX or a group
 * of PIX v3 manager configurations. All are plain fields over the v3 device base, set and read as
 * given with no checks between them. For example, maxQuantity and queryCacheTimeout start at zero,
 * and the arrays start null.
 */
package com.lanbelor.hl7v3.holder.configuration;

import com.lanbelor.hl7v3.interfaces.configuration.PDQAlgorithm;
import com.lanbelor.hl7v3.interfaces.configuration.PDQV3SupplierConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXV3ManagerConfiguration;

/**
 * Holder implementation of the PDQ V3 Supplier Configuration
 * 
 *
 */
public class PDQV3SupplierConfigurationHolder extends HL7V3DeviceConfigurationHolder implements PDQV3SupplierConfiguration {

	// fields
	private int maxQuantity;
	private boolean returnErrorIfMaxQuantityExceededEnabled;
	private boolean useReceiverDeviceAsSearchDomainEnabled;
	private boolean usingLogicalORBetweenParameterMultipleInstancesEnabled;
	private long queryCacheTimeout;
	private PDQAlgorithm pdqAlgorithm;
	private boolean useInternalPIX;
	/**
	 * Both arrays are kept by reference: each getter hands back the same array its setter stored,
	 * so edits by anyone holding that array change this configuration.
	 */
	private PIXV3ManagerConfiguration[] groupedPIXManagerV3;
	private String[] soundexableAttributes;
	
	// Access
	public int getMaxQuantity()
	{
		// Stored unchecked, so a zero or negative value is passed on as is.
		return maxQuantity;
	}
	
	public boolean isReturnErrorIfMaxQuantityExceededEnabled()
	{
		return returnErrorIfMaxQuantityExceededEnabled;
	}
	
	public long getQueryCacheTimeout()
	{
		return queryCacheTimeout;
	}
	
	public PDQAlgorithm getPDQAlgorithm()
	{
		return pdqAlgorithm;
	}
	
	public String[] getSoundexableAttributes()
	{
		return soundexableAttributes;
	}

	/**
	 * @return Indicates whether or not the PIX should be used internally
	 */
	public boolean useInternalPIX() 
	{
		// Not a bean-style getter name, so tools that find properties by get or is prefixes will
		// not pair it with setUseInternalPIX.
		return useInternalPIX;
	}

	/**
	 * @return The grouped PIX V3 Manager Configurations
	 */
	public PIXV3ManagerConfiguration[] getGroupedPIXManagerV3() 
	{
		return groupedPIXManagerV3;
	}

	// Setters
	public void setMaxQuantity(int maxQuantity) {
		this.maxQuantity = maxQuantity;
	}

	public void setReturnErrorIfMaxQuantityExceededEnabled(
			boolean returnErrorIfMaxQuantityExceededEnabled) {
		this.returnErrorIfMaxQuantityExceededEnabled = returnErrorIfMaxQuantityExceededEnabled;
	}
	
	public void setQueryCacheTimeout(long queryCacheTimeout) {
		this.queryCacheTimeout = queryCacheTimeout;
	}

	/**
	 * Named with Pdq while the getter uses PDQ; both read and write the same pdqAlgorithm field,
	 * which stays null until set.
	 */
	public void setPdqAlgorithm(PDQAlgorithm pdqAlgorithm) {
		this.pdqAlgorithm = pdqAlgorithm;
	}

	public void setUseInternalPIX(boolean useInternalPIX) {
		this.useInternalPIX = useInternalPIX;
	}

	public void setGroupedPIXManagerV3(
			PIXV3ManagerConfiguration[] groupedPIXManagerV3) {
		this.groupedPIXManagerV3 = groupedPIXManagerV3;
	}

	public void setSoundexableAttributes(String[] soundexableAttributes) {
		this.soundexableAttributes = soundexableAttributes;
	}

	public void setUsingLogicalORBetweenParameterMultipleInstancesEnabled(
			boolean usingLogicalORBetweenParameterMultipleInstancesEnabled) {
		this.usingLogicalORBetweenParameterMultipleInstancesEnabled = usingLogicalORBetweenParameterMultipleInstancesEnabled;
	}

	public boolean isUsingLogicalORBetweenParameterMultipleInstancesEnabled() {
		return usingLogicalORBetweenParameterMultipleInstancesEnabled;
	}

	public void setUseReceiverDeviceAsSearchDomainEnabled(
			boolean useReceiverDeviceAsSearchDomainEnabled) {
		this.useReceiverDeviceAsSearchDomainEnabled = useReceiverDeviceAsSearchDomainEnabled;
	}

	public boolean isUseReceiverDeviceAsSearchDomainEnabled() {
		return useReceiverDeviceAsSearchDomainEnabled;
	}
}
