/*
 * Holds the settings of a PIX V3 manager device as plain mutable fields, on top of whatever
 * HL7V3DeviceConfigurationHolder carries, and exposes them through the PIXV3ManagerConfiguration
 * getters. A loader fills the object through the setters, and readers then use the interface
 * getters. Neither side checks or transforms a value, so each getter returns exactly the last
 * value set. Until a setter runs, booleans read false, doubles read 0.0, and every array, enum,
 * string and Document reads null.
 */
package com.lanbelor.hl7v3.holder.configuration;

import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.DocumentRegistryConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.IdentitySource;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingBlockingStrategy;
import com.lanbelor.hl7v3.interfaces.configuration.PIXV2ConsumerConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXV3ConsumerConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXV3ManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PhoneticAlgorithm;
import com.lanbelor.hl7v3.interfaces.configuration.UpdateMode;

import org.w3c.dom.Document;

/**
 * There is no synchronisation, so values written by one thread are only guaranteed visible to
 * another after a happens-before edge outside this class, such as publishing the object once it is
 * fully filled.
 */
public class PIXV3ManagerConfigurationHolder extends HL7V3DeviceConfigurationHolder implements PIXV3ManagerConfiguration {

    /**
     * Kept as the caller's array, so a null array and an empty array are stored and returned as
     * distinct values.
     */
    private String[] mergeableDomains;

    private String[] updatableDomains;

    /**
     * The flag and the supportedDomains list are independent fields. Setting the list does not
     * turn this flag on, and turning the flag on does not require a list, so readers must check
     * both.
     */
    private boolean supportedDomainsEnabled;

    private String[] supportedDomains;

    private boolean updateOnInsertEnabled;

    private boolean addOnUpdateEnabled;

    private boolean suspendMatchEnabled;

    private boolean dominantBasedMatchingEnabled;

	private boolean reLinkDonorLinkedPatientsOnMergeEnabled;

	private boolean avoidReMatchingInCaseOfNoChangesEnabled;
	
	private boolean localMatchAllowedOnInsert;

	private boolean trackingPatientHistoryEnabled;

	/**
	 * Stays null until setPhoneticAlgorithm is called; no default enum constant is chosen here.
	 */
	private PhoneticAlgorithm phoneticAlgorithm;

	private UpdateMode updateMode;

	/**
	 * Stored as given; null elements inside the array are neither filtered nor rejected.
	 */
	private IdentitySource[] identitySources;

    private boolean regionalIdentifierEnabled;

    /**
     * Held separately from regionalIdentifierEnabled, and either one can be set without the other.
     */
    private String regionalIdentifierDomain;

    private MatchingBlockingStrategy blocking;

    private boolean probabilisticMatchingEnabled;

    /**
     * The three matching thresholds are raw doubles with no range check, so negatives, values
     * above 1 and NaN are all stored unchanged.
     */
    private double matchingIdentityDeviationThreshold;

    private double matchingUpperThreshold;

    /**
     * Nothing here compares this value with matchingUpperThreshold. For example, lower 0.9 and
     * upper 0.5 are both accepted and returned exactly as set.
     */
    private double matchingLowerThreshold;

    private MatchingAttribute[] matchingIdentifiers;

    private DemographicAttribute[] matchingDemographics;

    /**
     * Holds a parsed DOM Document, not a path. The same instance is kept, and DOM nodes are
     * mutable, so edits made through any other reference change what getMatchingFilterFile
     * returns.
     */
    private Document matchingFilterFile;

    /**
     * The notification consumer and registry arrays are held by reference like the other arrays,
     * and each stays null until its setter runs.
     */
    private PIXV3ConsumerConfiguration[] pixV3NotificationConsumers;

    private PIXV2ConsumerConfiguration[] pixV2NotificationConsumers;

    private DocumentRegistryConfiguration[] documentRegistries;

    /**
     * Returns the stored array itself, not a copy. Writing to an element of the result alters this
     * configuration for every later reader.
     */
    @Override
    public String[] getMergeableDomains() {
    
        return mergeableDomains;
    }

    @Override
    public String[] getUpdatableDomains() {
    
        return updatableDomains;
    }

    @Override
    public boolean isSupportedDomainsEnabled() {
    
        return supportedDomainsEnabled;
    }

    @Override
    public String[] getSupportedDomains() {
    
        return supportedDomains;
    }

    @Override
    public boolean isUpdateOnInsertEnabled() {
    
        return updateOnInsertEnabled;
    }

    @Override
    public boolean isAddOnUpdateEnabled() {
    
        return addOnUpdateEnabled;
    }

    @Override
    public boolean isSuspendMatchEnabled() {
    
        return suspendMatchEnabled;
    }

    @Override
    public boolean isDominantBasedMatchingEnabled() {
    
        return dominantBasedMatchingEnabled;
    }

	@Override
	public boolean isReLinkDonorLinkedPatientsOnMergeEnabled() {
		
		return reLinkDonorLinkedPatientsOnMergeEnabled;
	}

	@Override
	public boolean isAvoidReMatchingInCaseOfNoChangesEnabled() {

		return avoidReMatchingInCaseOfNoChangesEnabled;
	}
	
	@Override
	public boolean isTrackingPatientHistoryEnabled() {
		
		return trackingPatientHistoryEnabled;
	}

	@Override
	public UpdateMode getUpdateMode() {
		
		return updateMode;
	}

	@Override
	public PhoneticAlgorithm getPhoneticAlgorithm() {

		return phoneticAlgorithm;
	}

	@Override
	public IdentitySource[] getIdentitySources() {
		
		return identitySources;
	}

    @Override
    public boolean isRegionalIdentifierEnabled() {
    
        return regionalIdentifierEnabled;
    }

    @Override
    public String getRegionalIdentifierDomain() {
    
        return regionalIdentifierDomain;
    }

    @Override
    public MatchingBlockingStrategy getBlocking() {
    
        return blocking;
    }

    @Override
    public boolean isProbabilisticMatchingEnabled() {
    
        return probabilisticMatchingEnabled;
    }

    /**
     * Returns 0.0 when never set, which a reader cannot tell apart from an explicit 0.0.
     */
    @Override
    public double getMatchingIdentityDeviationThreshold() {
    
        return matchingIdentityDeviationThreshold;
    }

    @Override
    public double getMatchingUpperThreshold() {
    
        return matchingUpperThreshold;
    }

    @Override
    public double getMatchingLowerThreshold() {
    
        return matchingLowerThreshold;
    }

    @Override
    public MatchingAttribute[] getMatchingIdentifiers() {
    
        return matchingIdentifiers;
    }

    @Override
    public DemographicAttribute[] getMatchingDemographics() {
    
        return matchingDemographics;
    }

    @Override
    public Document getMatchingFilterFile() {
    
        return matchingFilterFile;
    }

    @Override
    public PIXV3ConsumerConfiguration[] getPixV3NotificationConsumers() {
    
        return pixV3NotificationConsumers;
    }

    @Override
    public PIXV2ConsumerConfiguration[] getPixV2NotificationConsumers() {
    
        return pixV2NotificationConsumers;
    }

    @Override
    public DocumentRegistryConfiguration[] getDocumentRegistries() {
    
        return documentRegistries;
    }

    /**
     * Keeps the passed array by reference, so a caller that edits or reuses the array afterwards
     * changes this setting too.
     */
    public void setMergeableDomains(String[] mergeableDomains) {
    
        this.mergeableDomains = mergeableDomains;
    }

    public void setUpdatableDomains(String[] updatableDomains) {
    
        this.updatableDomains = updatableDomains;
    }

    public void setSupportedDomainsEnabled(boolean supportedDomainsEnabled) {
    
        this.supportedDomainsEnabled = supportedDomainsEnabled;
    }

    public void setSupportedDomains(String[] supportedDomains) {
    
        this.supportedDomains = supportedDomains;
    }

    public void setUpdateOnInsertEnabled(boolean updateOnInsertEnabled) {
    
        this.updateOnInsertEnabled = updateOnInsertEnabled;
    }

    public void setAddOnUpdateEnabled(boolean addOnUpdateEnabled) {
    
        this.addOnUpdateEnabled = addOnUpdateEnabled;
    }

    public void setSuspendMatchEnabled(boolean suspendMatchEnabled) {
    
        this.suspendMatchEnabled = suspendMatchEnabled;
    }

    public void setDominantBasedMatchingEnabled(boolean dominantBasedMatchingEnabled) {
    
        this.dominantBasedMatchingEnabled = dominantBasedMatchingEnabled;
    }

    /**
     * Like the other boolean setters, this only records the value; nothing here reacts to it or
     * checks it against other flags.
     */
    public void setReLinkDonorLinkedPatientsOnMergeEnabled(boolean reLinkDonorLinkedPatientsOnMergeEnabled) {
		
		this.reLinkDonorLinkedPatientsOnMergeEnabled = reLinkDonorLinkedPatientsOnMergeEnabled;
	}
    
    public void setAvoidReMatchingInCaseOfNoChangesEnabled(boolean avoidReMatchingInCaseOfNoChangesEnabled) {

		this.avoidReMatchingInCaseOfNoChangesEnabled = avoidReMatchingInCaseOfNoChangesEnabled;
	}

	public void setTrackingPatientHistoryEnabled(boolean trackingPatientHistoryEnabled) {

		this.trackingPatientHistoryEnabled = trackingPatientHistoryEnabled;
	}

	public void setPhoneticAlgorithm(PhoneticAlgorithm phoneticAlgorithm) {
		
		this.phoneticAlgorithm = phoneticAlgorithm;
	}

	public void setUpdateMode(UpdateMode updateMode) {

		this.updateMode = updateMode;
	}
	
	public void setIdentitySources(IdentitySource[] identitySources) {
		
		this.identitySources = identitySources;
	}

    public void setRegionalIdentifierEnabled(boolean regionalIdentifierEnabled) {
    
        this.regionalIdentifierEnabled = regionalIdentifierEnabled;
    }

    public void setRegionalIdentifierDomain(String regionalIdentifierDomain) {
    
        this.regionalIdentifierDomain = regionalIdentifierDomain;
    }

    public void setBlocking(MatchingBlockingStrategy blocking) {
    
        this.blocking = blocking;
    }

    public void setProbabilisticMatchingEnabled(boolean probabilisticMatchingEnabled) {
    
        this.probabilisticMatchingEnabled = probabilisticMatchingEnabled;
    }

    /**
     * Accepts any double, including NaN. Under Java semantics NaN compares false with every
     * number, so threshold tests that readers build on it will never pass.
     */
    public void setMatchingIdentityDeviationThreshold(double matchingIdentityDeviationThreshold) {
    
        this.matchingIdentityDeviationThreshold = matchingIdentityDeviationThreshold;
    }

    public void setMatchingUpperThreshold(double matchingUpperThreshold) {
    
        this.matchingUpperThreshold = matchingUpperThreshold;
    }

    public void setMatchingLowerThreshold(double matchingLowerThreshold) {
    
        this.matchingLowerThreshold = matchingLowerThreshold;
    }

    public void setMatchingIdentifiers(MatchingAttribute[] matchingIdentifiers) {
    
        this.matchingIdentifiers = matchingIdentifiers;
    }

    public void setMatchingDemographics(DemographicAttribute[] matchingDemographics) {
    
        this.matchingDemographics = matchingDemographics;
    }

    /**
     * Stores the Document instance without cloning or importing it.
     */
    public void setMatchingFilterFile(Document matchingFilterFile) {
    
        this.matchingFilterFile = matchingFilterFile;
    }

    public void setPixV3NotificationConsumers(PIXV3ConsumerConfiguration[] pixV3NotificationConsumers) {
    
        this.pixV3NotificationConsumers = pixV3NotificationConsumers;
    }

    public void setPixV2NotificationConsumers(PIXV2ConsumerConfiguration[] pixV2NotificationConsumers) {
    
        this.pixV2NotificationConsumers = pixV2NotificationConsumers;
    }

    public void setDocumentRegistries(DocumentRegistryConfiguration[] documentRegistries) {
    
        this.documentRegistries = documentRegistries;
    }

	/**
	 * This getter sits after the setters, but it still implements the interface. Its field is
	 * written only by setLocalMatchAllowedOnInsert and defaults to false.
	 */
	@Override
	public boolean isLocalMatchAllowedOnInsert() {
		
		return localMatchAllowedOnInsert;
	}
	
	public void setLocalMatchAllowedOnInsert(boolean localMatchAllowedOnInsert) {

		this.localMatchAllowedOnInsert = localMatchAllowedOnInsert;
	}

}
