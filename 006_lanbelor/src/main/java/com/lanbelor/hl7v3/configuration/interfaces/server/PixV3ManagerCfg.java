package com.lanbelor.hl7v3.configuration.interfaces.server;

import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.hl7v3.configuration.interfaces.client.DocumentRegistryCfg;
import com.lanbelor.hl7v3.configuration.interfaces.client.PixConsumerCfg;
import com.lanbelor.hl7v3.configuration.interfaces.client.PixManagerCfg;
import com.lanbelor.hl7v3.interfaces.configuration.LockIdentifierStrategy;
import com.lanbelor.hl7v3.interfaces.configuration.PhoneticAlgorithm;
import com.lanbelor.hl7v3.interfaces.configuration.UpdateMode;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.List;
import java.util.function.BiFunction;

/**
 * Interface that defines the configuration of a PIX Manager
 * 
 * 
 *
 */
public interface PixV3ManagerCfg extends HL7ServerDeviceCfg {
	
	/**
	 * Get identity sources configuration
	 * 
	 * @return
	 */
	public Domains getIdentitySources();
	
	/**
	 * Get mergeable domains
	 * 
	 * @return
	 */
	public Domains getMergeableDomains();
	
	/**
	 * Get updateable domains, similar to mergeable domains, but allows a domain which is explicitly suppressed to be (further) updated
	 * 
	 * @return
	 */
	public Domains getUpdatableDomains();
	
	/**
	 * Get supported domains
	 *
	 * @return a list of supported domains if {@link PixV3ManagerCfg#isSupportedDomainsEnabled()} returns true, otherwise null
	 */
	public Domains getSupportedDomains();

	/**
	 * Gets the Domain configuration for the Regional identifier
	 *
	 * @return
	 */
	public Domain getRegionalIdentifierDomain();

	/**
	 * Gets the Domain configuration for the Master identifier
	 *
	 * @return
	 */
	public Domain getMasterIdentifierDomain();
	
	/**
	 * Enables or disables the creation of a survivor from the merge candidates if it cannot be found.
	 * 
	 * @return
	 */
	public boolean isChangePatientIDIfSurvivorNotRecognizedOnMergeEnabled();
	
	/**
	 * check if supported domain parameters are used
	 * @return true if domain should be evaluated otherwise false
	 */
	public boolean isSupportedDomainsEnabled();
	
	/**
	 * determines if a update shall be performed if virtual identifier creation is enabled and 
	 * the incoming message contains a identifier which is known to the system. While virtual idenitifer creation is enabled (this can be configured per device)
	 * the processing of the device may probably change the identifier.
	 * The characteristic of this flag is that a observer can not say if the identifier value used in the message result from the sender or from the receiver. 
	 * 
	 * @return true if enabled otherwise false
	 */
	public boolean isUpdateOnInsertEnabled();
	
	/**
	 * determines if new demographics shall be added to existing demographics or if the demographics will be overwritten
	 * 
	 * @return true if new demographics shall be added otherwise false
	 */
	public boolean isAddOnUpdateEnabled();
	
	/**
	 * determines if a suspend match is performed when a match returns more than one potentialduplicate. This means the original message will be stored in an suspend queue
	 * 
	 * @return true if the shall be enabled otherwise false;
	 */
	public boolean isSuspendMatchEnabled();
	
	/**
	 * Enables and disables the automatic reLink of donors of a merged patient.
	 * Attention: If this option is enabled, it produces a huge amount of patient update messages because all donors must be updated.
	 * 
	 * @return
	 */
	public boolean isReLinkDonorLinkedPatientsOnMergeEnabled();
	
	/**
	 * Enables or disables that the incoming merge candidates are most similar to each other or not.
	 * If enabled it will ensure that the merge survivor contains at least one identifier of all merge candidates.
	 * 
	 * @return
	 */
	public boolean isEnforceMergeCandidatesSimilarityEnabled();
			
	/**
	 * defines if a Match before insert should also try to match on local patients
	 * 
	 * @return true if it will match locally otherwise false
	 */
	public boolean isLocalMatchAllowedOnInsert();

	/**
	 * Attribute in configuration XML file: avoidReMatchingInCaseOfNoChangesEnabled
	 * 
	 * @return true if an update without changes is not matched again, otherwise false
	 */
	public boolean isAvoidReMatchingInCaseOfNoChangesEnabled();
	
	/**
	 * defines if a history of a patient should be persisted
	 * 
	 * @return true if a history shall be persisted
	 */
	public boolean isTrackingPatientHistoryEnabled();
	
	/**
	 * determines how a patient is updated, current possible values are: SINGLE or VERSION
	 * 
	 * @return mode of update
	 */
	public UpdateMode getUpdateMode();
	
	/**
	 * Determines what kind of phonetic algorithm shall be used
	 * 
	 * @return the configured phonetic algorithm
	 */
	public PhoneticAlgorithm getPhoneticAlgorithm();

	/**
	 * determines if the regional identifier is enabled, which means the regional identifier will be added depending on the main system.
	 *
	 * @return true if regional identifier is supported otherwise false
	 */
	public boolean isRegionalIdentifierEnabled();

	/**
	 * how often a update of a patient shall be tried
	 *
	 * @return number of concurrent retries for a patient identifier
	 */
	public int getConcurrentRetriesNumber();

	/**
	 * used to sleep between the concurrent updates of a patient identifier
	 *
	 * @return sleep time between the retries
	 */
	public int getConcurrentRetriesSleepTime();

	/**
	 * provides a functional BiFunction to get the lock identifier from a message
	 * @return BiFunction if a extractor is found otherwise null
	 */
	public BiFunction<Message, Logger, II> getLockIdentifierExtractor();

	/**
	 * Returns a list of all PIX managers to be notified.
	 * @return
	 */
	public List<PixManagerCfg> getPixNotificationManagers();
	
	/**
	 * Returns a list of all PIX Consumers to be notified.
	 * 
	 * @return
	 */
	public List<PixConsumerCfg> getPixNotificationConsumers();
	
	/**
	 * Returns a list of all Document Registries.
	 * 
	 * @return
	 */
	public List<DocumentRegistryCfg> getDocumentRegistries();
	
	/**
	 * Returns the configured matching algorithm
	 * 
	 * @return matching algorithm
	 */
	public MatchingCfg getMatchingConfiguration();
	
	/**
	 * provides strategy used to persist locks
	 * @return the strategy used to persist locks
	 */
	public LockIdentifierStrategy getLockIdentifierStrategy();
}
