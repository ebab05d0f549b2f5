/*
 * Implements the PIX manager settings as a mutable bean on top of the shared device holder; it is
 * filled through setters and then read through the PIXManagerConfiguration getters. Every getter
 * except getIdentitySourceDomains returns its field exactly as stored. Lists, maps, the filter
 * Document, the lock extractor function and the nested configurations are kept by reference and
 * never copied or checked. getIdentitySourceDomains is the one derived value: it is rebuilt from
 * identitySources on each call, so it reflects the list as it is at that moment. Unset fields read
 * as null, false or 0, and nothing is synchronized.
 */
package com.lanbelor.hl7v3.interfaces.configuration.holder;

import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.DocumentRegistryConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.IdentityDomain;
import com.lanbelor.hl7v3.interfaces.configuration.LockIdentifierStrategy;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingBlockingStrategy;
import com.lanbelor.hl7v3.interfaces.configuration.PIXConsumerConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PhoneticAlgorithm;
import com.lanbelor.hl7v3.interfaces.configuration.UpdateMode;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import org.w3c.dom.Document;

/**
 * Holder implementation of the PIX manager configuration.
 */
public class PIXManagerConfigurationHolder extends HL7DeviceConfigurationHolder implements PIXManagerConfiguration {

	/**
	 * The mergeable, updatable and supported domain lists are independent; nothing here keeps them
	 * consistent with each other or with identitySources.
	 */
	private List<String> mergeableDomains;
	private List<String> updatableDomains;
	/**
	 * Held apart from supportedDomains: setting the flag does not fill the list, and setting the
	 * list does not turn the flag on.
	 */
	private boolean supportedDomainsEnabled;
	private List<String> supportedDomains;
	/**
	 * The source of getIdentitySourceDomains; replacing this list through setIdentitySources
	 * changes what the next call to that method returns.
	 */
	private List<IdentityDomain> identitySources;
	/**
	 * The regional and master domains are single references, null until set;
	 * regionalIdentifierEnabled is stored separately and is not tied to regionalIdentifierDomain
	 * being present.
	 */
	private IdentityDomain regionalIdentifierDomain;
	private IdentityDomain masterIdentifierDomain;
	private boolean regionalIdentifierEnabled;
	/**
	 * Feed and merge behaviour flags, each false until its setter is called.
	 */
	private boolean updateOnInsertEnabled;
	private boolean addOnUpdateEnabled;
	private boolean suspendMatchEnabled;
	private boolean reLinkDonorLinkedPatientsOnMergeEnabled;
	private boolean enforceMergeCandidatesSimilarityEnabled;
	private boolean changePatientIDIfSurvivorNotRecognizedOnMergeEnabled;
	private boolean avoidReMatchingInCaseOfNoChangesEnabled;
	private boolean localMatchAllowedOnInsert;
	private boolean trackingPatientHistoryEnabled;
	/**
	 * Enum fields such as this one, phoneticAlgorithm, lockIdentifierStrategy and blocking read as
	 * null, not as a default constant, when never set.
	 */
	private UpdateMode updateMode;
	private PhoneticAlgorithm phoneticAlgorithm;
	private LockIdentifierStrategy lockIdentifierStrategy;
	/**
	 * Stored as is, so any state the function captures is shared with every reader of this holder;
	 * the holder never calls it.
	 */
	private BiFunction<Message, Logger, II> lockIdentifierExtractor;
	/**
	 * The retry count and sleep time are plain ints with no unit or range check; both are 0 when
	 * never set.
	 */
	private int concurrentRetriesNumber;
	private int concurrentRetriesSleepTime;
	/**
	 * MatchingBlockingStrategy has the single constant NONE, so this field holds either NONE or
	 * null.
	 */
	private MatchingBlockingStrategy blocking;
	private boolean probabilisticMatchingEnabled;
	private boolean dominantBasedMatchingEnabled;
	/**
	 * The three thresholds are doubles stored without checks; nothing here makes the lower
	 * threshold sit below the upper one.
	 */
	private double matchingIdentityDeviationThreshold;
	private double matchingUpperThreshold;
	private double matchingLowerThreshold;
	/**
	 * An int cap stored as given; 0 when never set.
	 */
	private int maxAllowedPotentialDuplicates;
	/**
	 * The identifier and demographic attribute lists are kept by reference and in the order given.
	 */
	private List<MatchingAttribute> matchingIdentifiers;
	private List<DemographicAttribute> matchingDemographics;
	/**
	 * A parsed DOM Document held by reference; the holder neither parses nor validates it.
	 */
	private Document matchingFilterFile;
	/**
	 * The map and its sets are kept by reference, so changes a caller makes after
	 * setHypocorismMapping show through the getter.
	 */
	private Map<String, Set<String>> hypocorismMapping;
	/**
	 * The cluster flag and the two JNDI name strings are stored separately; setting clustered to
	 * true does not require the names to be set.
	 */
	private boolean clustered;
	private String clusterChannelJndi;
	private String clusterCacheContainerJndi;
	/**
	 * Notification receivers, each list typed by interface, so any implementation can be added.
	 */
	private List<PIXConsumerConfiguration> pixNotificationConsumers;
	private List<DocumentRegistryConfiguration> documentRegistries;

	/**
	 * Returns the stored list itself, so changes a caller makes to it alter this configuration.
	 */
	public List<String> getMergeableDomains() {
		return mergeableDomains;
	}

	public void setMergeableDomains(List<String> mergeableDomains) {
		this.mergeableDomains = mergeableDomains;
	}

	public List<String> getUpdatableDomains() {
		return updatableDomains;
	}

	public void setUpdatableDomains(List<String> updatableDomains) {
		this.updatableDomains = updatableDomains;
	}

	public boolean isSupportedDomainsEnabled() {
		return supportedDomainsEnabled;
	}

	public void setSupportedDomainsEnabled(boolean supportedDomainsEnabled) {
		this.supportedDomainsEnabled = supportedDomainsEnabled;
	}

	public List<String> getSupportedDomains() {
		return supportedDomains;
	}

	public void setSupportedDomains(List<String> supportedDomains) {
		this.supportedDomains = supportedDomains;
	}

	public List<IdentityDomain> getIdentitySources() {
		return identitySources;
	}

	public void setIdentitySources(List<IdentityDomain> identitySources) {
		this.identitySources = identitySources;
	}

	public IdentityDomain getRegionalIdentifierDomain() {
		return regionalIdentifierDomain;
	}

	public void setRegionalIdentifierDomain(IdentityDomain regionalIdentifierDomain) {
		this.regionalIdentifierDomain = regionalIdentifierDomain;
	}

	public IdentityDomain getMasterIdentifierDomain() {
		return masterIdentifierDomain;
	}

	public void setMasterIdentifierDomain(IdentityDomain masterIdentifierDomain) {
		this.masterIdentifierDomain = masterIdentifierDomain;
	}

	public boolean isRegionalIdentifierEnabled() {
		return regionalIdentifierEnabled;
	}

	public void setRegionalIdentifierEnabled(boolean regionalIdentifierEnabled) {
		this.regionalIdentifierEnabled = regionalIdentifierEnabled;
	}

	public boolean isUpdateOnInsertEnabled() {
		return updateOnInsertEnabled;
	}

	public void setUpdateOnInsertEnabled(boolean updateOnInsertEnabled) {
		this.updateOnInsertEnabled = updateOnInsertEnabled;
	}

	public boolean isAddOnUpdateEnabled() {
		return addOnUpdateEnabled;
	}

	public void setAddOnUpdateEnabled(boolean addOnUpdateEnabled) {
		this.addOnUpdateEnabled = addOnUpdateEnabled;
	}

	public boolean isSuspendMatchEnabled() {
		return suspendMatchEnabled;
	}

	public void setSuspendMatchEnabled(boolean suspendMatchEnabled) {
		this.suspendMatchEnabled = suspendMatchEnabled;
	}

	public boolean isReLinkDonorLinkedPatientsOnMergeEnabled() {
		return reLinkDonorLinkedPatientsOnMergeEnabled;
	}

	public void setReLinkDonorLinkedPatientsOnMergeEnabled(boolean reLinkDonorLinkedPatientsOnMergeEnabled) {
		this.reLinkDonorLinkedPatientsOnMergeEnabled = reLinkDonorLinkedPatientsOnMergeEnabled;
	}

	public boolean isEnforceMergeCandidatesSimilarityEnabled() {
		return enforceMergeCandidatesSimilarityEnabled;
	}

	public void setEnforceMergeCandidatesSimilarityEnabled(boolean enforceMergeCandidatesSimilarityEnabled) {
		this.enforceMergeCandidatesSimilarityEnabled = enforceMergeCandidatesSimilarityEnabled;
	}

	public boolean isChangePatientIDIfSurvivorNotRecognizedOnMergeEnabled() {
		return changePatientIDIfSurvivorNotRecognizedOnMergeEnabled;
	}

	public void setChangePatientIDIfSurvivorNotRecognizedOnMergeEnabled(boolean changePatientIDIfSurvivorNotRecognizedOnMergeEnabled) {
		this.changePatientIDIfSurvivorNotRecognizedOnMergeEnabled = changePatientIDIfSurvivorNotRecognizedOnMergeEnabled;
	}

	public boolean isAvoidReMatchingInCaseOfNoChangesEnabled() {
		return avoidReMatchingInCaseOfNoChangesEnabled;
	}

	public void setAvoidReMatchingInCaseOfNoChangesEnabled(boolean avoidReMatchingInCaseOfNoChangesEnabled) {
		this.avoidReMatchingInCaseOfNoChangesEnabled = avoidReMatchingInCaseOfNoChangesEnabled;
	}

	public boolean isLocalMatchAllowedOnInsert() {
		return localMatchAllowedOnInsert;
	}

	public void setLocalMatchAllowedOnInsert(boolean localMatchAllowedOnInsert) {
		this.localMatchAllowedOnInsert = localMatchAllowedOnInsert;
	}

	public boolean isTrackingPatientHistoryEnabled() {
		return trackingPatientHistoryEnabled;
	}

	public void setTrackingPatientHistoryEnabled(boolean trackingPatientHistoryEnabled) {
		this.trackingPatientHistoryEnabled = trackingPatientHistoryEnabled;
	}

	public UpdateMode getUpdateMode() {
		return updateMode;
	}

	public void setUpdateMode(UpdateMode updateMode) {
		this.updateMode = updateMode;
	}

	public PhoneticAlgorithm getPhoneticAlgorithm() {
		return phoneticAlgorithm;
	}

	public void setPhoneticAlgorithm(PhoneticAlgorithm phoneticAlgorithm) {
		this.phoneticAlgorithm = phoneticAlgorithm;
	}

	public LockIdentifierStrategy getLockIdentifierStrategy() {
		return lockIdentifierStrategy;
	}

	public void setLockIdentifierStrategy(LockIdentifierStrategy lockIdentifierStrategy) {
		this.lockIdentifierStrategy = lockIdentifierStrategy;
	}

	/**
	 * Returns the same function instance that was set; invoking it is left to the caller.
	 */
	public BiFunction<Message, Logger, II> getLockIdentifierExtractor() {
		return lockIdentifierExtractor;
	}

	public void setLockIdentifierExtractor(BiFunction<Message, Logger, II> lockIdentifierExtractor) {
		this.lockIdentifierExtractor = lockIdentifierExtractor;
	}

	public int getConcurrentRetriesNumber() {
		return concurrentRetriesNumber;
	}

	public void setConcurrentRetriesNumber(int concurrentRetriesNumber) {
		this.concurrentRetriesNumber = concurrentRetriesNumber;
	}

	public int getConcurrentRetriesSleepTime() {
		return concurrentRetriesSleepTime;
	}

	public void setConcurrentRetriesSleepTime(int concurrentRetriesSleepTime) {
		this.concurrentRetriesSleepTime = concurrentRetriesSleepTime;
	}

	public MatchingBlockingStrategy getBlocking() {
		return blocking;
	}

	public void setBlocking(MatchingBlockingStrategy blocking) {
		this.blocking = blocking;
	}

	public boolean isProbabilisticMatchingEnabled() {
		return probabilisticMatchingEnabled;
	}

	public void setProbabilisticMatchingEnabled(boolean probabilisticMatchingEnabled) {
		this.probabilisticMatchingEnabled = probabilisticMatchingEnabled;
	}

	public boolean isDominantBasedMatchingEnabled() {
		return dominantBasedMatchingEnabled;
	}

	public void setDominantBasedMatchingEnabled(boolean dominantBasedMatchingEnabled) {
		this.dominantBasedMatchingEnabled = dominantBasedMatchingEnabled;
	}

	public double getMatchingIdentityDeviationThreshold() {
		return matchingIdentityDeviationThreshold;
	}

	public void setMatchingIdentityDeviationThreshold(double matchingIdentityDeviationThreshold) {
		this.matchingIdentityDeviationThreshold = matchingIdentityDeviationThreshold;
	}

	public double getMatchingUpperThreshold() {
		return matchingUpperThreshold;
	}

	public void setMatchingUpperThreshold(double matchingUpperThreshold) {
		this.matchingUpperThreshold = matchingUpperThreshold;
	}

	public double getMatchingLowerThreshold() {
		return matchingLowerThreshold;
	}

	public void setMatchingLowerThreshold(double matchingLowerThreshold) {
		this.matchingLowerThreshold = matchingLowerThreshold;
	}

	public int getMaxAllowedPotentialDuplicates() {
		return maxAllowedPotentialDuplicates;
	}

	public void setMaxAllowedPotentialDuplicates(int maxAllowedPotentialDuplicates) {
		this.maxAllowedPotentialDuplicates = maxAllowedPotentialDuplicates;
	}

	public List<MatchingAttribute> getMatchingIdentifiers() {
		return matchingIdentifiers;
	}

	public void setMatchingIdentifiers(List<MatchingAttribute> matchingIdentifiers) {
		this.matchingIdentifiers = matchingIdentifiers;
	}

	public List<DemographicAttribute> getMatchingDemographics() {
		return matchingDemographics;
	}

	public void setMatchingDemographics(List<DemographicAttribute> matchingDemographics) {
		this.matchingDemographics = matchingDemographics;
	}

	/**
	 * Returns the same Document that was set, not a copy.
	 */
	public Document getMatchingFilterFile() {
		return matchingFilterFile;
	}

	public void setMatchingFilterFile(Document matchingFilterFile) {
		this.matchingFilterFile = matchingFilterFile;
	}

	public Map<String, Set<String>> getHypocorismMapping() {
		return hypocorismMapping;
	}

	public void setHypocorismMapping(Map<String, Set<String>> hypocorismMapping) {
		this.hypocorismMapping = hypocorismMapping;
	}

	public boolean isClustered() {
		return clustered;
	}

	public void setClustered(boolean clustered) {
		this.clustered = clustered;
	}

	public String getClusterChannelJndi() {
		return clusterChannelJndi;
	}

	public void setClusterChannelJndi(String clusterChannelJndi) {
		this.clusterChannelJndi = clusterChannelJndi;
	}

	public String getClusterCacheContainerJndi() {
		return clusterCacheContainerJndi;
	}

	public void setClusterCacheContainerJndi(String clusterCacheContainerJndi) {
		this.clusterCacheContainerJndi = clusterCacheContainerJndi;
	}

	public List<PIXConsumerConfiguration> getPixNotificationConsumers() {
		return pixNotificationConsumers;
	}

	public void setPixNotificationConsumers(List<PIXConsumerConfiguration> pixNotificationConsumers) {
		this.pixNotificationConsumers = pixNotificationConsumers;
	}

	public List<DocumentRegistryConfiguration> getDocumentRegistries() {
		return documentRegistries;
	}

	public void setDocumentRegistries(List<DocumentRegistryConfiguration> documentRegistries) {
		this.documentRegistries = documentRegistries;
	}

	/**
	 * The domain IDs of the identity sources; empty when none are configured.
	 */
	public List<String> getIdentitySourceDomains() {
		// A new ArrayList on each call, so callers may change the result without affecting
		// identitySources or later calls.
		List<String> ret = new ArrayList<>();
		// A null identitySources, as when setIdentitySources was never called, skips the loop and
		// still yields a list, never null.
		if (identitySources != null) {
			// Keeps the order of identitySources and does not remove duplicates: sources (A, D1),
			// (B, D1) and (C, D2) give [D1, D1, D2], and a source whose domain ID is null adds a
			// null entry.
			for (IdentityDomain source : identitySources) {
				ret.add(source.getDomainID());
			}
		}
		return ret;
	}

}
