/*
 * Implements the PDQ supplier settings as a mutable bean on top of the shared device holder. Each
 * field is written only by its setter and read back unchanged by its getter, with no range checks
 * and no copying of lists or referenced objects. Unset numbers read as 0, unset flags as false,
 * and unset objects and lists as null, so readers must handle null lists. The setters follow
 * JavaBeans names but some getters do not, so tools that bind by property name see those
 * properties as write-only or split in two.
 */
package com.lanbelor.hl7v3.interfaces.configuration.holder;

import com.lanbelor.hl7v3.interfaces.configuration.CodeMappingSimilarityFeature;
import com.lanbelor.hl7v3.interfaces.configuration.PDQAlgorithm;
import com.lanbelor.hl7v3.interfaces.configuration.PDQSupplierConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import java.util.List;

/**
 * Holder implementation of the PDQ supplier configuration.
 */
public class PDQSupplierConfigurationHolder extends HL7DeviceConfigurationHolder implements PDQSupplierConfiguration {

	/**
	 * Stored with no bounds check: 0 or a negative value is kept as given, and 0 is the value when
	 * never set.
	 */
	private int maxQuantity;
	private boolean returnErrorIfMaxQuantityExceededEnabled;
	private boolean usingLogicalORBetweenParameterMultipleInstancesEnabled;
	private boolean useReceiverDeviceAsSearchDomainEnabled;
	private boolean wildcardUseRestricted;
	/**
	 * A long holding seconds, with no unit conversion here; 0 when never set.
	 */
	private long queryCacheTimeout;
	private PDQAlgorithm pdqAlgorithm;
	/**
	 * Held by reference, so a caller that keeps the list and later adds to it changes what
	 * getSoundexableAttributes returns.
	 */
	private List<String> soundexableAttributes;
	private boolean useInternalPIX;
	/**
	 * Held by reference and null until set; an empty list and null stay distinct.
	 */
	private List<PIXManagerConfiguration> groupedPIXManager;
	private boolean ignoreCancelRequestIfNoCachedQueryFound;
	private boolean ignoreCancelRequestIfMoreThanOneCachedQueryFound;
	/**
	 * A single feature object stored as given; null until set.
	 */
	private CodeMappingSimilarityFeature genderCodeMappingFeature;

	public int getMaxQuantity() {
		return maxQuantity;
	}

	public void setMaxQuantity(int maxQuantity) {
		this.maxQuantity = maxQuantity;
	}

	public boolean isReturnErrorIfMaxQuantityExceededEnabled() {
		return returnErrorIfMaxQuantityExceededEnabled;
	}

	public void setReturnErrorIfMaxQuantityExceededEnabled(boolean returnErrorIfMaxQuantityExceededEnabled) {
		this.returnErrorIfMaxQuantityExceededEnabled = returnErrorIfMaxQuantityExceededEnabled;
	}

	public boolean isUsingLogicalORBetweenParameterMultipleInstancesEnabled() {
		return usingLogicalORBetweenParameterMultipleInstancesEnabled;
	}

	public void setUsingLogicalORBetweenParameterMultipleInstancesEnabled(boolean usingLogicalORBetweenParameterMultipleInstancesEnabled) {
		this.usingLogicalORBetweenParameterMultipleInstancesEnabled = usingLogicalORBetweenParameterMultipleInstancesEnabled;
	}

	public boolean isUseReceiverDeviceAsSearchDomainEnabled() {
		return useReceiverDeviceAsSearchDomainEnabled;
	}

	public void setUseReceiverDeviceAsSearchDomainEnabled(boolean useReceiverDeviceAsSearchDomainEnabled) {
		this.useReceiverDeviceAsSearchDomainEnabled = useReceiverDeviceAsSearchDomainEnabled;
	}

	public boolean isWildcardUseRestricted() {
		return wildcardUseRestricted;
	}

	public void setWildcardUseRestricted(boolean wildcardUseRestricted) {
		this.wildcardUseRestricted = wildcardUseRestricted;
	}

	public long getQueryCacheTimeout() {
		return queryCacheTimeout;
	}

	public void setQueryCacheTimeout(long queryCacheTimeout) {
		this.queryCacheTimeout = queryCacheTimeout;
	}

	/**
	 * The getter is getPDQAlgorithm but the setter is setPdqAlgorithm, so JavaBeans introspection
	 * reports two properties, PDQAlgorithm and pdqAlgorithm.
	 */
	public PDQAlgorithm getPDQAlgorithm() {
		return pdqAlgorithm;
	}

	public void setPdqAlgorithm(PDQAlgorithm pdqAlgorithm) {
		this.pdqAlgorithm = pdqAlgorithm;
	}

	public List<String> getSoundexableAttributes() {
		return soundexableAttributes;
	}

	public void setSoundexableAttributes(List<String> soundexableAttributes) {
		this.soundexableAttributes = soundexableAttributes;
	}

	/**
	 * No is or get prefix, so introspection finds only a write-only useInternalPIX property
	 * through setUseInternalPIX.
	 */
	public boolean useInternalPIX() {
		return useInternalPIX;
	}

	public void setUseInternalPIX(boolean useInternalPIX) {
		this.useInternalPIX = useInternalPIX;
	}

	public List<PIXManagerConfiguration> getGroupedPIXManager() {
		return groupedPIXManager;
	}

	public void setGroupedPIXManager(List<PIXManagerConfiguration> groupedPIXManager) {
		this.groupedPIXManager = groupedPIXManager;
	}

	/**
	 * Like the next method, this getter lacks a JavaBeans prefix, so only its setter is visible to
	 * property binding.
	 */
	public boolean ignoreCancelRequestIfNoCachedQueryFound() {
		return ignoreCancelRequestIfNoCachedQueryFound;
	}

	public void setIgnoreCancelRequestIfNoCachedQueryFound(boolean ignoreCancelRequestIfNoCachedQueryFound) {
		this.ignoreCancelRequestIfNoCachedQueryFound = ignoreCancelRequestIfNoCachedQueryFound;
	}

	public boolean ignoreCancelRequestIfMoreThanOneCachedQueryFound() {
		return ignoreCancelRequestIfMoreThanOneCachedQueryFound;
	}

	public void setIgnoreCancelRequestIfMoreThanOneCachedQueryFound(boolean ignoreCancelRequestIfMoreThanOneCachedQueryFound) {
		this.ignoreCancelRequestIfMoreThanOneCachedQueryFound = ignoreCancelRequestIfMoreThanOneCachedQueryFound;
	}

	public CodeMappingSimilarityFeature getGenderCodeMappingFeature() {
		return genderCodeMappingFeature;
	}

	public void setGenderCodeMappingFeature(CodeMappingSimilarityFeature genderCodeMappingFeature) {
		this.genderCodeMappingFeature = genderCodeMappingFeature;
	}

}
