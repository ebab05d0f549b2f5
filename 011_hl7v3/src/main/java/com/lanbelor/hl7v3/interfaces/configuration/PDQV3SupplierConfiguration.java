/*
 * Extends HL7V3DeviceConfiguration with query limits, a cache timeout, a PDQAlgorithm choice and
 * optional grouping with PIX V3 managers.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

public interface PDQV3SupplierConfiguration extends HL7V3DeviceConfiguration {
	public int getMaxQuantity();

	public boolean isReturnErrorIfMaxQuantityExceededEnabled();

	public boolean isUsingLogicalORBetweenParameterMultipleInstancesEnabled();


	
	public boolean isUseReceiverDeviceAsSearchDomainEnabled();

	public long getQueryCacheTimeout();

	public PDQAlgorithm getPDQAlgorithm();

	public String[] getSoundexableAttributes();

	public boolean useInternalPIX();
	/**
	 * Each element is a full PIXV3ManagerConfiguration that carries its own device, network and
	 * matching settings.
	 */
	public PIXV3ManagerConfiguration[] getGroupedPIXManagerV3();

	
}
