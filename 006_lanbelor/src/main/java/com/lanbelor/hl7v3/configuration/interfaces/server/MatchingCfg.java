package com.lanbelor.hl7v3.configuration.interfaces.server;

import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingBlockingStrategy;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * Interface that defines the configuration of matching attributes and thresholds
 * 
 * 
 *
 */
public interface MatchingCfg {

	/**
	 * determines whether blocking is enabled
	 * @return string matching strategy if it set otherwise null
	 */
	public MatchingBlockingStrategy getBlocking();
	
	/**
	 * determines whether dominant based matching shall be enabled
	 * 
	 * @return true if enabled otherwise false;
	 */
	public boolean isDominantBasedMatchingEnabled();
	
	/**
	 * determines if probabilistic matching is enabled
	 * 
	 * @return true if probabilistic matching is enabled otherwise false
	 */
	public boolean isProbabilisticMatchingEnabled();
	
	/**
	 * determines if the found match must be within the defined threshold, e.g. 0.8
	 * this means the new identity is only 0.8 the same as the found identity. 
	 * A value of lower than 1 means we are allowing some kind of deviation from the original
	 * 
	 * @return threshold
	 */
	public double getMatchingIdentityDeviationThreshold();
	
	/**
	 * upper matching threshold, used in combination with {@link MatchingCfg#getMatchingLowerThreshold()}
	 * 
	 * @return upper threshold
	 */
	public double getMatchingUpperThreshold();
	
	/**
	 * lower matching threshold, used in combination with {@link MatchingCfg#getMatchingUpperThreshold()}
	 * 
	 * @return lower threshold
	 */
	public double getMatchingLowerThreshold();
	
	/**
	 * Define the maximal number of identical patient identities until
	 * an error is returned instead of creating new POTENTIALDUPLICATE
	 * 
	 * @return maximal number of identical patient identities in PDS until an error is returned
	 */
	public int getMaxAllowedPotentialDuplicates();
	
	/**
	 * Returns the identifiers (identity domains) used for deterministic matching
	 * 
	 * @return List of Domains
	 */
	public List<MatchingAttribute> getMatchingIdentifiers();
	
	/**
	 * Returns the demographics used for matching
	 * 
	 * @return List of Demographics
	 */
	public List<DemographicAttribute> getMatchingDemographics();
	
	/**
	 * returns a XML document used for configuration of matching
	 * 
	 * @return XML document
	 */
	public Document getMatchingFilterFile();
	
	/**
	 * provides an hypocorism mapping
	 * 
	 * @return Hypocorism-Mapping
	 */
	public Map<String, Set<String>> getHypocorismMapping();
	
	/**
	 * determines if the pix manager shall be run in a cluster
	 * @return true if the pds is running in cluster otherwise false
	 */
	public boolean isClustered();
	
	/**
	 * provides the jndi name of the channel for cluster communication
	 * @return jndi name if found otherwise null
	 */
	public String getClusterChannelJndi();
	
	/**
	 * provides the jndi name of the cache container for cluster communication
	 * @return jndi name if found otherwise null
	 */
	public String getClusterCacheContainerJndi();
}
