package com.lanbelor.hl7v3.configuration.interfaces.server;

import com.lanbelor.hl7v3.configuration.interfaces.client.PixManagerCfg;
import com.lanbelor.hl7v3.interfaces.configuration.CodeMappingSimilarityFeature;
import com.lanbelor.hl7v3.interfaces.configuration.PDQAlgorithm;

import java.util.List;

/**
 * Interface that defines the configuration of a PDQ Supplier
 * 
 * 
 * 
 */
public interface PdqV3SupplierCfg extends HL7ServerDeviceCfg {

	/**
	 * define the maximal quantity for a result
	 * 
	 * @return maximal allowed quantity
	 */
	public int getMaxQuantity();	
	
	/**
	 * determines if wc searches like '*John' are restricted.
	 * These queries are restricted due to performance reasons in case of big number of PDS entries
	 * 
	 * @return true if wildcard use is restricted otherwise false
	 */
	public boolean isWildcardUseRestricted();
	
	/**
	 * determine if an error message shall be returned in case the maximal quantity is exceeded
	 * if set to false only an query response without any match is returned
	 * 
	 * @return true if an error message shall be returned in case the maximal quantity is exceeded otherwise false
	 */
	public boolean isReturnErrorIfMaxQuantityExceeded();
	
	/**
	 * determines if a logical OR shall be used to combine multiple instances of a parameter or
	 * if a AND is performed between them.
	 * 
	 * @return true if OR is used otherwise false
	 */
	public boolean isUseLogicalORBetweenParameterMultipleInstances();
	
	/**
	 * determines if the receiver device defines the domain in which the query is searched for
	 * This is independent from the scopingOrganization element
	 * 
	 * @return true if shall be activated otherwise false
	 */
	public boolean isUseReceiverDeviceAsSearchDomain();
	
	/**
	 * Returns the timeout in seconds for holding a PDQ query in the query cache.  Returns 0 to disable query cache replay.
	 * 
	 * @return seconds to hold
	 */
	public long getQueryCacheTimeout();
	
	/**
	 * If set to true, then a cancel query request will no longer trigger an error, if the request could not be resolved to
	 * one of the cached queries data.
	 * 
	 * @return
	 */
	public boolean ignoreCancelRequestIfNoCachedQueryFound();
	
	/**
	 * If set to true, then a cancel query request will no longer trigger an error, if the request could be resolved to
	 * more than one of the cached queries data.
	 * 
	 * @return
	 */
	public boolean ignoreCancelRequestIfMoreThanOneCachedQueryFound();
	
	/**
	 * define the algorithm that shall be used for executing a PDQ Query.
	 * This is a global parameter, each Client can sent the desired algorithm
	 * 
	 * @return
	 */
	public PDQAlgorithm getPDQAlgorithm();

	/**
	 * attributes for which soundex should be applied
	 *
	 * @return list of attribute which are soundexable
	 */
	public List<String> getSoundexableAttributes();

	/**
	 * determines if an internal PIX is used which means external PIX parts are not sent
	 *
	 * @return true if internal pix is used otherwise external PIX is used
	 */
	public boolean useInternalPIX();

	/**
	 * provides a list of grouped PIX managers
	 *
	 * @return list of grouped PIX Manager
	 */
	public List<PixManagerCfg> getGroupedPIXManager();

	/**
	 * provides the code mapping feature
	 *
	 * @return mapping of gender
	 */
	public CodeMappingSimilarityFeature getGenderCodeMappingFeature();
}
