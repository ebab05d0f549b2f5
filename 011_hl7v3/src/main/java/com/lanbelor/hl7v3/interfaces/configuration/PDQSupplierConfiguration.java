/*
 * Declares the read-only view of the PDQ supplier's settings, on top of the shared device
 * settings: a result cap and its flag, query-matching flags, a cache timeout, an algorithm choice,
 * attribute names, grouped PIX manager configurations and a gender code mapping feature.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

import java.util.List;

/**
 * The PDQ supplier's configuration.
 */
public interface PDQSupplierConfiguration extends HL7DeviceConfiguration {

	public int getMaxQuantity();

	public boolean isReturnErrorIfMaxQuantityExceededEnabled();

	public boolean isUsingLogicalORBetweenParameterMultipleInstancesEnabled();

	public boolean isUseReceiverDeviceAsSearchDomainEnabled();

	public boolean isWildcardUseRestricted();

	/**
	 * In seconds.
	 */
	public long getQueryCacheTimeout();

	public PDQAlgorithm getPDQAlgorithm();

	public List<String> getSoundexableAttributes();

	/**
	 * This method and the two ignoreCancelRequest methods have no is or get prefix, so JavaBeans
	 * introspection does not list them as properties.
	 */
	public boolean useInternalPIX();

	public List<PIXManagerConfiguration> getGroupedPIXManager();

	public boolean ignoreCancelRequestIfNoCachedQueryFound();

	public boolean ignoreCancelRequestIfMoreThanOneCachedQueryFound();

	public CodeMappingSimilarityFeature getGenderCodeMappingFeature();

}
