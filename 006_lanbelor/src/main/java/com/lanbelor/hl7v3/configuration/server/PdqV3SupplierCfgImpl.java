/*
 * Extends the generic server-device configuration with PDQv3 supplier settings. afterInitCS lets
 * the superclass initialise first. It then reads the result limit, the query-cache timeout, the
 * cancel-handling and search flags, the PDQ algorithm, the grouped PIX manager resources, the
 * soundexable attribute names and an optional gender code-mapping feature. The getters return the
 * stored values, so they only mean something after afterInitCS has run.
 */
package com.lanbelor.hl7v3.configuration.server;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7v3.configuration.interfaces.client.PixManagerCfg;
import com.lanbelor.hl7v3.configuration.interfaces.server.PdqV3SupplierCfg;
import com.lanbelor.hl7v3.interfaces.configuration.CodeMappingSimilarityFeature;
import com.lanbelor.hl7v3.interfaces.configuration.PDQAlgorithm;

import java.util.List;

public class PdqV3SupplierCfgImpl extends HL7ServerDeviceCfgImpl implements PdqV3SupplierCfg {

	private static final long serialVersionUID = 1L;

	/**
	 * -1 holds only until afterInitCS runs. Both fields are overwritten there from attributes read
	 * without a default.
	 */
	private int maxQuantity = -1;
	private long queryCacheTimeout = -1;
	private boolean wildcardUseRestricted;
	private boolean returnErrorIfMaxQuantityExceeded;
	private boolean useLogicalORBetweenParameterMultipleInstances;
	private boolean useReceiverDeviceAsSearchDomain;
	private boolean useInternalPIX;
	private boolean ignoreCancelRequestIfNoCachedQueryFound;
	private boolean ignoreCancelRequestIfMoreThanOneCachedQueryFound;
	private PDQAlgorithm pdqAlgorithm;
	private List<PixManagerCfg> groupedPIXManager;
	private List<String> soundexableAttributes;
	private CodeMappingSimilarityFeature genderCodeMappingSimilarityFeature;

	@Override
	public void afterInitCS() throws CodeSystemException {
		// The superclass runs first so that its device settings exist before these subclass fields
		// are filled in.
		super.afterInitCS();

		this.maxQuantity = getAttrValInt("maxQuantity");
		// The attribute is read as an int and then widened to long, so the configured timeout
		// cannot go beyond the int range.
		this.queryCacheTimeout = getAttrValInt("queryCacheTimeout").intValue();
		this.returnErrorIfMaxQuantityExceeded = getAttrValBool("returnErrorIfMaxQuantityExceeded", false);
		this.useLogicalORBetweenParameterMultipleInstances = getAttrValBool(
				"useLogicalORBetweenParameterMultipleInstances", false);
		this.useReceiverDeviceAsSearchDomain = getAttrValBool("useReceiverDeviceAsSearchDomain", false);
		// The two cancel-handling flags and wildcardUseRestricted default to true. Every other
		// boolean flag read here defaults to false.
		this.ignoreCancelRequestIfNoCachedQueryFound = getAttrValBool("ignoreCancelRequestIfNoCachedQueryFound", true);
		this.ignoreCancelRequestIfMoreThanOneCachedQueryFound = getAttrValBool(
				"ignoreCancelRequestIfMoreThanOneCachedQueryFound", true);
		this.useInternalPIX = getAttrValBool("useInternalPIX", false);
		this.wildcardUseRestricted = getAttrValBool("wildcardUseRestricted", true);
		this.pdqAlgorithm = findElement(PDQAlgorithm.class, getAttrVal("pdqAlgorithm"), PDQAlgorithm.QARA);
		// The grouped PIX managers are collected by type from the child resources, not by name.
		this.groupedPIXManager = getResourceList(PixManagerCfg.class);
		this.soundexableAttributes = getAttrValStrgList("soundexableAttributes", "");
		// The resource is cast to CodeMappingSimilarityFeature. A genderCodeMapping resource of
		// any other type therefore fails initialisation with a ClassCastException.
		this.genderCodeMappingSimilarityFeature = (CodeMappingSimilarityFeature) filter()
				.resource("genderCodeMapping", false);

	}

	@Override
	public int getMaxQuantity() {
		return this.maxQuantity;
	}

	@Override
	public boolean isReturnErrorIfMaxQuantityExceeded() {
		return this.returnErrorIfMaxQuantityExceeded;
	}

	@Override
	public boolean isUseLogicalORBetweenParameterMultipleInstances() {
		return useLogicalORBetweenParameterMultipleInstances;
	}

	@Override
	public boolean isUseReceiverDeviceAsSearchDomain() {
		return useReceiverDeviceAsSearchDomain;
	}

	@Override
	public long getQueryCacheTimeout() {
		return this.queryCacheTimeout;
	}

	@Override
	public PDQAlgorithm getPDQAlgorithm() {
		return this.pdqAlgorithm;
	}

	@Override
	public List<String> getSoundexableAttributes() {
		return this.soundexableAttributes;
	}

	@Override
	public boolean useInternalPIX() {
		return this.useInternalPIX;
	}

	@Override
	public List<PixManagerCfg> getGroupedPIXManager() {
		return this.groupedPIXManager;
	}

	@Override
	public boolean isWildcardUseRestricted() {
		return this.wildcardUseRestricted;
	}

	@Override
	public CodeMappingSimilarityFeature getGenderCodeMappingFeature() {
		return this.genderCodeMappingSimilarityFeature;
	}

	@Override
	public boolean ignoreCancelRequestIfNoCachedQueryFound() {
		return this.ignoreCancelRequestIfNoCachedQueryFound;
	}	
	
	@Override
	public boolean ignoreCancelRequestIfMoreThanOneCachedQueryFound() {
		return this.ignoreCancelRequestIfMoreThanOneCachedQueryFound;
	}
}
