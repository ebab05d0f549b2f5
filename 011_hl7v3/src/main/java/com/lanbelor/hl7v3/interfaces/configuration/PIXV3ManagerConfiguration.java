/*
 * Gathers a PIX V3 manager's settings on top of HL7V3DeviceConfiguration: domain lists for
 * merging, updating and support, a set of behaviour switches, identity sources, and the matching
 * setup. The matching setup covers blocking, thresholds, MatchingAttribute identifiers and
 * DemographicAttribute demographics, and each demographic names a SimilarityFunction. Array
 * getters reach the PIX V3 and V2 consumer and document registry configurations, so one instance
 * links to every device it is configured to notify.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

import org.w3c.dom.Document;

public interface PIXV3ManagerConfiguration extends HL7V3DeviceConfiguration {

	public String[] getMergeableDomains();

	public String[] getUpdatableDomains();

	public boolean isSupportedDomainsEnabled();

	public String[] getSupportedDomains();

	public boolean isUpdateOnInsertEnabled();

	public boolean isAddOnUpdateEnabled();

	public boolean isSuspendMatchEnabled();

	public boolean isDominantBasedMatchingEnabled();

	public boolean isReLinkDonorLinkedPatientsOnMergeEnabled();

	public boolean isAvoidReMatchingInCaseOfNoChangesEnabled();

	public boolean isLocalMatchAllowedOnInsert();

	
	public boolean isTrackingPatientHistoryEnabled();

	public UpdateMode getUpdateMode();

	public PhoneticAlgorithm getPhoneticAlgorithm();

	/**
	 * IdentitySource compares by domainID only, so sorting this array orders it by domain and
	 * leaves ties between equal domains unordered by sourceID.
	 */
	public IdentitySource[] getIdentitySources();

	public boolean isRegionalIdentifierEnabled();

	public String getRegionalIdentifierDomain();

	public MatchingBlockingStrategy getBlocking();

	public boolean isProbabilisticMatchingEnabled();
	public double getMatchingIdentityDeviationThreshold();
	public double getMatchingUpperThreshold();

	public double getMatchingLowerThreshold();

	public MatchingAttribute[] getMatchingIdentifiers();

	public DemographicAttribute[] getMatchingDemographics();

	/**
	 * Returns a parsed W3C DOM Document rather than a file path or a raw stream.
	 */
	public Document getMatchingFilterFile();

	public PIXV3ConsumerConfiguration[] getPixV3NotificationConsumers();
	public PIXV2ConsumerConfiguration[] getPixV2NotificationConsumers();

	public DocumentRegistryConfiguration[] getDocumentRegistries();

	

}
