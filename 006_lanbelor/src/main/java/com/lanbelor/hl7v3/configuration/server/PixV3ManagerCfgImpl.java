/*
 * Extends the server-device configuration with the PIXv3 manager settings, all read once in
 * afterInitCS after the superclass. These cover domain sets and single domains, merge, update and
 * matching behaviour flags, concurrency retry values, the update mode and phonetic algorithm,
 * notification managers, consumers and document registries, and the matching configuration. The
 * lock-identifier extractor is taken from a LockIdentifierCfg child, and the lock strategy comes
 * from a case-insensitive name match against the enum constants. The getters return the stored
 * values unchanged, so callers must not read them before afterInitCS has run.
 */
package com.lanbelor.hl7v3.configuration.server;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.hl7v3.configuration.interfaces.client.DocumentRegistryCfg;
import com.lanbelor.hl7v3.configuration.interfaces.client.PixConsumerCfg;
import com.lanbelor.hl7v3.configuration.interfaces.client.PixManagerCfg;
import com.lanbelor.hl7v3.configuration.interfaces.server.MatchingCfg;
import com.lanbelor.hl7v3.configuration.interfaces.server.PixV3ManagerCfg;
import com.lanbelor.hl7v3.interfaces.configuration.LockIdentifierStrategy;
import com.lanbelor.hl7v3.interfaces.configuration.PhoneticAlgorithm;
import com.lanbelor.hl7v3.interfaces.configuration.UpdateMode;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Stream;

public class PixV3ManagerCfgImpl extends HL7ServerDeviceCfgImpl implements PixV3ManagerCfg {

	private static final long serialVersionUID = 1L;

	private Domains identitySources;
	private Domains mergeableDomains;
	private Domains updatableDomains;
	private Domains supportedDomains;
	private Domain regionalIdentifierDomain;
	private Domain masterIdentifierDomain;
	private boolean supportedDomainsEnabled;
	private boolean updateOnInsertEnabled;
	private boolean addOnUpdateEnabled;
	private boolean suspendMatchEnabled;
	private boolean reLinkDonorLinkedPatientsOnMergeEnabled;
	private boolean enforceMergeCandidatesSimilarityEnabled;
	private boolean changePatientIDIfSurvivorNotRecognizedOnMergeEnabled;
	private boolean avoidReMatchingInCaseOfNoChangesEnabled;
	private boolean localMatchAllowedOnInsert;
	private boolean trackingPatientHistoryEnabled;
	private boolean regionalIdentifierEnabled;
	private int concurrentRetriesNumber;
	private int concurrentRetriesSleepTime;
	private BiFunction<Message, Logger, II> lockIdentifierExtractor;
	private UpdateMode updateMode;
	private PhoneticAlgorithm phoneticAlgorithm;
	private List<PixManagerCfg> pixNotificationManagers;
	private List<PixConsumerCfg> pixNotificationConsumers;
	private List<DocumentRegistryCfg> documentRegistries;
	private MatchingCfg matchingConfiguration;
	private LockIdentifierStrategy lockIdentifierStrategy;

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();

		// The four domain collections are read through domainsNN. The two single domains below use
		// other lookups.
		this.identitySources = filter().domainsNN("identitySources");
		this.mergeableDomains = filter().domainsNN("mergeableDomains");
		this.updatableDomains = filter().domainsNN("updatableDomains");
		this.supportedDomains = filter().domainsNN("supportedDomains");
		this.regionalIdentifierDomain = filter().domain("regionalIdentifierDomain");
		// The resource is cast to Domain. A masterIdentifierDomain resource of another type makes
		// initialisation fail with a ClassCastException.
		this.masterIdentifierDomain = (Domain) filter().resource("masterIdentifierDomain", false);
		this.supportedDomainsEnabled = getAttrValBool("supportedDomainsEnabled", false);
		this.updateOnInsertEnabled = getAttrValBool("updateOnInsertEnabled", false);
		// The field and getter say addOnUpdate, but the configuration key is
		// insertOnUpdateEnabled. Search for that key when tracing this setting.
		this.addOnUpdateEnabled = getAttrValBool("insertOnUpdateEnabled", false);
		this.suspendMatchEnabled = getAttrValBool("suspendMatchEnabled", false);
		this.reLinkDonorLinkedPatientsOnMergeEnabled = getAttrValBool("reLinkDonorLinkedPatientsOnMergeEnabled",
				false);
		this.enforceMergeCandidatesSimilarityEnabled = getAttrValBool("enforceMergeCandidatesSimilarityEnabled",
				false);
		this.changePatientIDIfSurvivorNotRecognizedOnMergeEnabled = getAttrValBool(
				"changePatientIDIfSurvivorNotRecognizedOnMergeEnabled", false);

		this.avoidReMatchingInCaseOfNoChangesEnabled = getAttrValBool("avoidReMatchingInCaseOfNoChangesEnabled", false);
		this.localMatchAllowedOnInsert = getAttrValBool("localMatchAllowedOnInsert", false);
		this.trackingPatientHistoryEnabled = getAttrValBool("trackingPatientHistoryEnabled", false);
		this.updateMode = findElement(UpdateMode.class, getAttrVal("updateMode"), UpdateMode.OVERLAY);
		this.phoneticAlgorithm = findElement(PhoneticAlgorithm.class, getAttrVal("phoneticAlgorithm"),
				PhoneticAlgorithm.SOUNDEX);
		this.regionalIdentifierEnabled = getAttrValBool("regionalIdentifierEnabled", false);
		this.concurrentRetriesNumber = getAttrValInt("concurrentRetriesNumber", 0);
		this.concurrentRetriesSleepTime = getAttrValInt("concurrentRetriesSleepTime", 0);
		// getChilds is streamed directly here, so it must return a list for initialisation to
		// succeed. If several LockIdentifierCfg children exist, findAny picks one of them. The
		// extractor stays null when there is none.
		this.lockIdentifierExtractor = getChilds().stream().filter(LockIdentifierCfg.class::isInstance).findAny()
				.map(x -> ((LockIdentifierCfg) x).getLockIdentifierExtractor()).orElse(null);
		// All three lists are gathered by type from the child resources. A child lands in a list
		// only because it implements that list's interface.
		this.pixNotificationManagers = getResourceList(PixManagerCfg.class);
		this.pixNotificationConsumers = getResourceList(PixConsumerCfg.class);
		this.documentRegistries = getResourceList(DocumentRegistryCfg.class);
		// The child named matching is cast to MatchingCfg, so the configured resource must
		// implement that interface.
		this.matchingConfiguration = (MatchingCfg) filter.resource("matching");
		// Names are compared ignoring case, so "database" selects DATABASE. When the attribute is
		// absent, DATABASE's own name is the default. A value that matches no constant also falls
		// back to DATABASE instead of failing. The attribute is read again for each constant
		// tested.
		this.lockIdentifierStrategy = Stream.of(LockIdentifierStrategy.values())
				.filter(x -> x.name()
						.equalsIgnoreCase(getAttrVal("lockIdentifierStrategy", LockIdentifierStrategy.DATABASE.name())))
				.findAny().orElse(LockIdentifierStrategy.DATABASE);
	}

	@Override
	public Domains getIdentitySources() {

		return identitySources;
	}

	@Override
	public Domains getMergeableDomains() {

		return mergeableDomains;
	}

	@Override
	public Domains getUpdatableDomains() {

		return updatableDomains;
	}

	@Override
	public Domains getSupportedDomains() {
		return this.supportedDomains;
	}

	@Override
	public Domain getRegionalIdentifierDomain() {
		return this.regionalIdentifierDomain;
	}

	@Override
	public Domain getMasterIdentifierDomain() {
		return this.masterIdentifierDomain;
	}

	@Override
	public boolean isSupportedDomainsEnabled() {
		return this.supportedDomainsEnabled;
	}

	@Override
	public boolean isUpdateOnInsertEnabled() {
		return this.updateOnInsertEnabled;
	}

	@Override
	public boolean isAddOnUpdateEnabled() {
		return this.addOnUpdateEnabled;
	}

	@Override
	public boolean isSuspendMatchEnabled() {
		return this.suspendMatchEnabled;
	}

	@Override
	public boolean isReLinkDonorLinkedPatientsOnMergeEnabled() {
		return this.reLinkDonorLinkedPatientsOnMergeEnabled;
	}

	@Override
	public boolean isEnforceMergeCandidatesSimilarityEnabled() {
		return this.enforceMergeCandidatesSimilarityEnabled;
	}

	@Override
	public boolean isAvoidReMatchingInCaseOfNoChangesEnabled() {
		return this.avoidReMatchingInCaseOfNoChangesEnabled;
	}

	@Override
	public boolean isLocalMatchAllowedOnInsert() {
		return this.localMatchAllowedOnInsert;
	}

	@Override
	public boolean isChangePatientIDIfSurvivorNotRecognizedOnMergeEnabled() {
		return this.changePatientIDIfSurvivorNotRecognizedOnMergeEnabled;
	}

	@Override
	public boolean isTrackingPatientHistoryEnabled() {
		return trackingPatientHistoryEnabled;
	}

	@Override
	public UpdateMode getUpdateMode() {
		return this.updateMode;
	}

	@Override
	public boolean isRegionalIdentifierEnabled() {
		return this.regionalIdentifierEnabled;
	}

	@Override
	public int getConcurrentRetriesNumber() {
		return concurrentRetriesNumber;
	}

	@Override
	public int getConcurrentRetriesSleepTime() {
		return concurrentRetriesSleepTime;
	}

	@Override
	public BiFunction<Message, Logger, II> getLockIdentifierExtractor() {
		return this.lockIdentifierExtractor;
	}

	@Override
	public PhoneticAlgorithm getPhoneticAlgorithm() {
		return this.phoneticAlgorithm;
	}

	@Override
	public List<PixManagerCfg> getPixNotificationManagers() {
		return pixNotificationManagers;
	}

	@Override
	public List<PixConsumerCfg> getPixNotificationConsumers() {
		return pixNotificationConsumers;
	}
	
	@Override
	public List<DocumentRegistryCfg> getDocumentRegistries() {
		return documentRegistries;
	}
	
	@Override
	public MatchingCfg getMatchingConfiguration() {
		return matchingConfiguration;
	}

	@Override
	public LockIdentifierStrategy getLockIdentifierStrategy() {
		return lockIdentifierStrategy;
	}

}
