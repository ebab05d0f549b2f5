/*
 * Declares the read-only view of the PIX manager's settings, on top of the shared device settings.
 * It groups domain lists, identity sources with regional and master domains, feed and merge flags,
 * and a lock strategy with a function that derives an II from a Message and a Logger. It also
 * covers retry settings, matching thresholds and attribute lists, a parsed filter Document, a
 * string-to-set mapping, cluster JNDI names, and the notification consumers and document
 * registries. Only getters are declared, so no setting can be replaced through this type.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import org.w3c.dom.Document;

/**
 * The PIX manager's configuration: domains, feed behaviour, matching and notification receivers.
 */
public interface PIXManagerConfiguration extends HL7DeviceConfiguration {

	public List<String> getMergeableDomains();

	public List<String> getUpdatableDomains();

	public boolean isSupportedDomainsEnabled();

	public List<String> getSupportedDomains();

	public List<IdentityDomain> getIdentitySources();

	/**
	 * The domain IDs of the identity sources.
	 */
	public List<String> getIdentitySourceDomains();

	public IdentityDomain getRegionalIdentifierDomain();

	public IdentityDomain getMasterIdentifierDomain();

	public boolean isRegionalIdentifierEnabled();

	public boolean isUpdateOnInsertEnabled();

	public boolean isAddOnUpdateEnabled();

	public boolean isSuspendMatchEnabled();

	public boolean isReLinkDonorLinkedPatientsOnMergeEnabled();

	public boolean isEnforceMergeCandidatesSimilarityEnabled();

	public boolean isChangePatientIDIfSurvivorNotRecognizedOnMergeEnabled();

	public boolean isAvoidReMatchingInCaseOfNoChangesEnabled();

	public boolean isLocalMatchAllowedOnInsert();

	public boolean isTrackingPatientHistoryEnabled();

	public UpdateMode getUpdateMode();

	public PhoneticAlgorithm getPhoneticAlgorithm();

	public LockIdentifierStrategy getLockIdentifierStrategy();

	/**
	 * A function value rather than a fixed field: given a Message and a Logger it returns an II,
	 * so the identifier comes from code supplied with the configuration.
	 */
	public BiFunction<Message, Logger, II> getLockIdentifierExtractor();

	public int getConcurrentRetriesNumber();

	public int getConcurrentRetriesSleepTime();

	public MatchingBlockingStrategy getBlocking();

	public boolean isProbabilisticMatchingEnabled();

	public boolean isDominantBasedMatchingEnabled();

	public double getMatchingIdentityDeviationThreshold();

	public double getMatchingUpperThreshold();

	public double getMatchingLowerThreshold();

	public int getMaxAllowedPotentialDuplicates();

	public List<MatchingAttribute> getMatchingIdentifiers();

	public List<DemographicAttribute> getMatchingDemographics();

	public Document getMatchingFilterFile();

	/**
	 * Each key maps to a Set, so a value listed twice under the same key is held once.
	 */
	public Map<String, Set<String>> getHypocorismMapping();

	public boolean isClustered();

	public String getClusterChannelJndi();

	public String getClusterCacheContainerJndi();

	public List<PIXConsumerConfiguration> getPixNotificationConsumers();

	public List<DocumentRegistryConfiguration> getDocumentRegistries();

}
