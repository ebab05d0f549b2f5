/*
 * Translates the program's configuration interfaces into the holder objects used by the HL7v3
 * servers. getHL7V3ServersConfiguration hands each present section to the PDQ supplier, PIX
 * manager and XCPD responding builders. Each builder copies its scalar settings and then reuses
 * the private convert overloads for device identity, logging and remote connections. The
 * HL7ConsumerCfg overload records the HL7 version implied by the connection type. The notification
 * overload reads the holder's version right after converting its connection, and uses it to check
 * the mapper configuration. A null input yields a null holder, and the per-server builders wrap
 * their failures in ConfigurationException.
 */
package com.lanbelor.hl7v3.configuration;

import com.lanbelor.config.interfaces.TCPE;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.security.SSLConfig;
import com.lanbelor.config.interfaces.security.SSLConfigType;
import com.lanbelor.hl7v3.configuration.interfaces.client.DocumentRegistryCfg;
import com.lanbelor.hl7v3.configuration.interfaces.client.HL7ConsumerCfg;
import com.lanbelor.hl7v3.configuration.interfaces.client.HL7DeviceCfg;
import com.lanbelor.hl7v3.configuration.interfaces.client.NotificationConsumerCfg;
import com.lanbelor.hl7v3.configuration.interfaces.client.PdqSupplierCfg;
import com.lanbelor.hl7v3.configuration.interfaces.client.PixConsumerCfg;
import com.lanbelor.hl7v3.configuration.interfaces.client.PixManagerCfg;
import com.lanbelor.hl7v3.configuration.interfaces.server.HL7V3ServersCfg;
import com.lanbelor.hl7v3.configuration.interfaces.server.LoggingCfg;
import com.lanbelor.hl7v3.configuration.interfaces.server.PdqV3SupplierCfg;
import com.lanbelor.hl7v3.configuration.interfaces.server.PixV3ManagerCfg;
import com.lanbelor.hl7v3.configuration.interfaces.server.XCPDRespondingCfg;
import com.lanbelor.hl7v3.interfaces.configuration.DocumentRegistryConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.HL7V3ServersConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;
import com.lanbelor.hl7v3.interfaces.configuration.PDQSupplierConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXConsumerConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.holder.DocumentRegistryConfigurationHolder;
import com.lanbelor.hl7v3.interfaces.configuration.holder.HL7DeviceConfigurationHolder;
import com.lanbelor.hl7v3.interfaces.configuration.holder.HL7NetworkConfigurationHolder;
import com.lanbelor.hl7v3.interfaces.configuration.holder.HL7V3ServersConfigurationHolder;
import com.lanbelor.hl7v3.interfaces.configuration.holder.IdentityDomainHolder;
import com.lanbelor.hl7v3.interfaces.configuration.holder.LoggingConfigurationHolder;
import com.lanbelor.hl7v3.interfaces.configuration.holder.NotificationDeviceConfigurationHolder;
import com.lanbelor.hl7v3.interfaces.configuration.holder.PDQSupplierConfigurationHolder;
import com.lanbelor.hl7v3.interfaces.configuration.holder.PIXConsumerConfigurationHolder;
import com.lanbelor.hl7v3.interfaces.configuration.holder.PIXManagerConfigurationHolder;
import com.lanbelor.hl7v3.interfaces.configuration.holder.SSLConfigurationHolder;
import com.lanbelor.hl7v3.interfaces.configuration.holder.XCPDRespondingConfigurationHolder;
import com.lanbelor.susi.core.resource.hl7.HL7FhirMapperConfigurationImpl;
import com.lanbelor.susi.core.resource.hl7.HL7v2MapperConfigurationImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.Collectors;

/**
 * Holds no state and every method is static. The private convert overloads are picked by the
 * static types of their arguments, so passing a differently typed configuration or holder selects
 * a different conversion.
 */
public class Converter {

	/**
	 * Returns null for a null input. Otherwise each of the three server sections is converted only
	 * when its source is present, and an absent section leaves that holder field unwritten.
	 * Exceptions from the sub-builders propagate unchanged.
	 */
	public static HL7V3ServersConfiguration getHL7V3ServersConfiguration(final HL7V3ServersCfg configuration)
			throws Exception {
		HL7V3ServersConfigurationHolder ret = null;
		if (configuration != null) {
			ret = new HL7V3ServersConfigurationHolder();
			if (configuration.getPDQSupplier() != null) {
				ret.setPdqSupplierConfiguration(getPDQSupplierConfiguration(configuration.getPDQSupplier()));
			}
			if (configuration.getPIXManager() != null) {
				ret.setPixManagerConfiguration(getPIXManagerConfiguration(configuration.getPIXManager()));
			}
			if (configuration.getXCPDRespondingGateway() != null) {
				ret.setXcpdRespondingConfiguration(
						getXCPDRespondingConfiguration(configuration.getXCPDRespondingGateway()));
			}
			// The three SAML flags are copied on every non-null input, whichever server sections
			// exist.
			ret.setSamlAssertionValidationEnabled(configuration.isSamlAssertionValidationEnabled());
			ret.setSamlUserExtractionEnforced(configuration.isSamlUserExtractionEnforced());

			ret.setSamlUserExtractionEnabled(configuration.isSamlUserExtractionEnabled());
		}
		return ret;
	}

	/**
	 * Copies the root plus assigning authority name of the device and of the organization
	 * identifier. Each pair is written only when its identifier object exists, so a missing device
	 * ID still lets the organization data through, and the reverse also holds. A null
	 * configuration changes nothing.
	 */
	private static void convert(final HL7DeviceCfg configuration, final HL7DeviceConfigurationHolder holder) {
		if (configuration != null) {

			if (configuration.getDeviceId() != null) {
				holder.setDeviceID(configuration.getDeviceId().getRoot());
				holder.setDeviceAssigningAuthorityName(configuration.getDeviceId().getAssigningAuthorityName());
			}
			if (configuration.getOrganizationId() != null) {
				holder.setDeviceOrganization(configuration.getOrganizationId().getRoot());
				holder.setDeviceOrganizationAssigningAuthorityName(
						configuration.getOrganizationId().getAssigningAuthorityName());
			}
		}
	}

	/**
	 * Copies two behaviour flags and converts the connection into the same holder. It then accepts
	 * a mapper configuration only when its concrete class fits the HL7 version now stored in the
	 * holder.
	 */
	private static void convert(final NotificationConsumerCfg configuration,
			final NotificationDeviceConfigurationHolder holder) throws ConfigurationException {

		try {
			if (configuration != null) {

				holder.setAbortTransactionIfNotificationFailsEnabled(
						configuration.isAbortTransactionIfNotificationFails());
				holder.setAttachSamlAssertionEnabled(configuration.isAttachSamlAssertionEnabled());

				// Must stay ahead of the mapper check, because that check reads the HL7 version
				// from the holder rather than from the configuration.
				convert(configuration.getConnection(), holder);

				// The mapper configuration has to match the HL7 version derived from the connection
				if (configuration.getMapperConfiguration() != null) {
					// A missing mapper configuration is allowed for every version. When one is
					// present, FHIR requires an HL7FhirMapperConfigurationImpl and HL7V2 requires
					// an HL7v2MapperConfigurationImpl. Each is wrapped in its matching config
					// subclass before being stored.
					if (holder.getHL7Version().equals(HL7Version.FHIR)) {
						if (HL7FhirMapperConfigurationImpl.class.isInstance(configuration.getMapperConfiguration())) {
							holder.setMapperConfiguration(new HL7FhirMapperConfig(
									(HL7FhirMapperConfigurationImpl) configuration.getMapperConfiguration()));
						} else {
							throw new IllegalArgumentException(
									configuration.getMapperConfiguration().getClass().getName()
											+ " Provided while a FHIR Mapper configuration is expected!");
						}
					} else if (holder.getHL7Version().equals(HL7Version.HL7V2)) {
						if (HL7v2MapperConfigurationImpl.class.isInstance(configuration.getMapperConfiguration())) {
							holder.setMapperConfiguration(new HL7v2MapperConfig(
									(HL7v2MapperConfigurationImpl) configuration.getMapperConfiguration()));
						} else {
							throw new IllegalArgumentException(
									configuration.getMapperConfiguration().getClass().getName()
											+ " Provided while a HL7v2 Mapper configuration is expected!");
						}
					} else {
						// Any other version, such as HL7V3, rejects a mapper configuration
						// outright.
						throw new IllegalArgumentException(
								"No Need for a Mapping configuration for HL7v3 native notifications!");
					}
				}

			}
		} catch (final Exception e) {
			// The IllegalArgumentExceptions thrown above are caught here too, so callers only see
			// a ConfigurationException with the mismatch as its cause.
			throw new ConfigurationException("An Error Occured when retreiving The HL7 Configuration.", e);
		}

	}

	/**
	 * Converts device identity first, then builds a fresh network holder that is attached only
	 * when the connection is non-null. Besides the endpoint string, this overload decides the
	 * holder's HL7 version from the connection type.
	 */
	private static void convert(final HL7ConsumerCfg configuration, final HL7DeviceConfigurationHolder holder)
			throws ConfigurationException {
		try {
			if (configuration != null) {
				convert(configuration.getHL7DeviceConfiguration(), holder);
				final HL7NetworkConfigurationHolder networkConfiguration = new HL7NetworkConfigurationHolder();
				if (configuration.getConnection() != null) {
					final SSLConfig sslConfig = configuration.getConnection().sslConfig(SSLConfigType.Client);
					// The secure flag is copied only when a client-side SSL configuration exists.
					// Without one, neither the secure flag nor an SSL holder is written.
					if (sslConfig != null) {
						networkConfiguration.setIsSecure(configuration.getConnection().isSecure());
						final SSLConfigurationHolder sslConfigurationHolder = new SSLConfigurationHolder();
						sslConfigurationHolder.setCipherSuites(sslConfig.cipherSuites());
						// Key store and trust store are handled alike. The raw bytes are copied
						// only when present, but the password is copied whenever the store object
						// exists, even if its bytes are missing.
						if (sslConfig.keyStore() != null) {
							if (sslConfig.keyStore().keyStoreBytes() != null) {
								sslConfigurationHolder
										.setPrivateCertificate(sslConfig.keyStore().keyStoreBytes().array());
							}
							sslConfigurationHolder.setPrivateCertificatePassword(sslConfig.keyStore().keyStorePwd());
						}
						if (sslConfig.trustStore() != null) {
							if (sslConfig.trustStore().trustStoreBytes() != null) {
								sslConfigurationHolder
										.setTrustedCertificate(sslConfig.trustStore().trustStoreBytes().array());
							}
							sslConfigurationHolder
									.setTrustedCertificatePassword(sslConfig.trustStore().trustStorePwd());
						}
						networkConfiguration.setSSLConfiguration(sslConfigurationHolder);
					}
					// Web service endpoints are FHIR when flagged in their connect properties, HL7v3 otherwise;
					// TCP endpoints are HL7v2
					if (configuration.getConnection() instanceof WSE) {
						final WSE endpoint = (WSE) configuration.getConnection();
						// Only the presence of the "FHIR" key is tested and its value is ignored.
						// For example, connect properties {FHIR=...} give FHIR, while an empty map
						// or null properties give HL7V3.
						if (endpoint.connectionProperties() != null
								&& endpoint.connectionProperties().connectProperties() != null
								&& endpoint.connectionProperties().connectProperties()
										.containsKey("FHIR")) {
							holder.setHL7Version(HL7Version.FHIR);
						} else {
							holder.setHL7Version(HL7Version.HL7V3);
						}
						// For web service endpoints the URL alone becomes the endpoint string.
						networkConfiguration.setEndpoint(((WSE) configuration.getConnection()).url());
					}

					else if (configuration.getConnection() instanceof TCPE) {
						// Host and port are joined with a colon; for example, host hostA and port
						// 3700 yield endpoint "hostA:3700".
						holder.setHL7Version(HL7Version.HL7V2);
						networkConfiguration
								.setEndpoint(((TCPE) configuration.getConnection()).host() + ":"
										+ ((TCPE) configuration.getConnection()).port());
					}

					// Reached for any non-null connection. A connection that is neither WSE nor
					// TCPE still gets a network holder, but this method sets no endpoint and no
					// HL7 version for it.
					holder.setNetworkConfiguration(networkConfiguration);
				}
			}
		} catch (final Exception e) {
			throw new ConfigurationException("An Error Occured when retreiving The HL7 Configuration.", e);
		}

	}

	/**
	 * Builds a logging holder from the audit settings and attaches it to the device holder. A null
	 * configuration leaves the holder's logging settings unwritten.
	 */
	private static void convert(final LoggingCfg configuration, final HL7DeviceConfigurationHolder holder)
			throws ConfigurationException {
		if (configuration != null) {
			try {

				final LoggingConfigurationHolder loggingHolder = new LoggingConfigurationHolder();
				loggingHolder.setAuditHL7Version(configuration.getAuditHL7Version());
				loggingHolder.setAuditLogEnabled(configuration.isAuditLog());
				loggingHolder.setExcludedContent(configuration.getExcludedContent());
				loggingHolder.setAuditSourceEnterpriseSiteID(configuration.getAuditSourceEnterpriseSiteID());
				loggingHolder.setAuditSourceID(configuration.getAuditSourceID());
				// The log level is not read from the configuration; it is fixed to Level.ALL for
				// every converted logging section.
				loggingHolder.setLogLevel(Level.ALL);

				holder.setLoggingConfiguration(loggingHolder);
			} catch (final Exception e) {
				throw new ConfigurationException("An Error Occured when retreiving The Logging Configuration.", e);
			}
		}
	}

	/**
	 * Returns null for a null input and wraps any failure in ConfigurationException. Device
	 * identity, logging, document registries and notification targets are converted after the
	 * scalar settings, reusing the shared convert overloads.
	 */
	public static PIXManagerConfigurationHolder getPIXManagerConfiguration(final PixV3ManagerCfg configuration)
			throws Exception {
		PIXManagerConfigurationHolder holder = null;
		if (configuration != null) {
			try {
				holder = new PIXManagerConfigurationHolder();
				holder.setAddOnUpdateEnabled(configuration.isAddOnUpdateEnabled());
				holder.setAvoidReMatchingInCaseOfNoChangesEnabled(
						configuration.isAvoidReMatchingInCaseOfNoChangesEnabled());
				holder.setSupportedDomainsEnabled(configuration.isSupportedDomainsEnabled());
				holder.setLocalMatchAllowedOnInsert(configuration.isLocalMatchAllowedOnInsert());

				// Identity sources keep both namespace and domain. An absent list is stored as
				// null rather than as an empty list.
				holder.setIdentitySources(configuration.getIdentitySources() != null
						? configuration.getIdentitySources().list().stream()
								.map(x -> new IdentityDomainHolder(x.nameSpace(), x.domain()))
								.collect(Collectors.toList())
						: null);
				holder.setPhoneticAlgorithm(configuration.getPhoneticAlgorithm());

				// Matching settings are copied only when a matching section exists; otherwise
				// these holder fields are not written.
				if (configuration.getMatchingConfiguration() != null) {
					holder.setBlocking(configuration.getMatchingConfiguration().getBlocking());
					holder.setDominantBasedMatchingEnabled(
							configuration.getMatchingConfiguration().isDominantBasedMatchingEnabled());
					holder.setMatchingDemographics(configuration.getMatchingConfiguration().getMatchingDemographics());
					holder.setMatchingIdentifiers(configuration.getMatchingConfiguration().getMatchingIdentifiers());
					holder.setMatchingFilterFile(configuration.getMatchingConfiguration().getMatchingFilterFile());
					holder.setMatchingIdentityDeviationThreshold(
							configuration.getMatchingConfiguration().getMatchingIdentityDeviationThreshold());
					holder.setMatchingLowerThreshold(
							configuration.getMatchingConfiguration().getMatchingLowerThreshold());
					holder.setMatchingUpperThreshold(
							configuration.getMatchingConfiguration().getMatchingUpperThreshold());
					holder.setMaxAllowedPotentialDuplicates(
							configuration.getMatchingConfiguration().getMaxAllowedPotentialDuplicates());
					holder.setProbabilisticMatchingEnabled(
							configuration.getMatchingConfiguration().isProbabilisticMatchingEnabled());
					holder.setHypocorismMapping(configuration.getMatchingConfiguration().getHypocorismMapping());

					// The cluster flag and both JNDI names are written only when clustering is on.
					// A non-clustered configuration therefore never touches the holder's cluster
					// fields.
					if (configuration.getMatchingConfiguration().isClustered()) {
						holder.setClustered(configuration.getMatchingConfiguration().isClustered());
						holder.setClusterCacheContainerJndi(
								configuration.getMatchingConfiguration().getClusterCacheContainerJndi());
						holder.setClusterChannelJndi(configuration.getMatchingConfiguration().getClusterChannelJndi());
					}
				}
				// Regional and master domains keep both namespace and domain, and an absent one is
				// stored as null.
				holder.setRegionalIdentifierDomain(configuration.getRegionalIdentifierDomain() != null
						? new IdentityDomainHolder(configuration.getRegionalIdentifierDomain().nameSpace(),
								configuration.getRegionalIdentifierDomain().domain())
						: null);
				holder.setMasterIdentifierDomain(configuration.getMasterIdentifierDomain() != null
						? new IdentityDomainHolder(configuration.getMasterIdentifierDomain().nameSpace(),
								configuration.getMasterIdentifierDomain().domain())
						: null);

				holder.setRegionalIdentifierEnabled(configuration.isRegionalIdentifierEnabled());
				holder.setReLinkDonorLinkedPatientsOnMergeEnabled(
						configuration.isReLinkDonorLinkedPatientsOnMergeEnabled());
				holder.setEnforceMergeCandidatesSimilarityEnabled(
						configuration.isEnforceMergeCandidatesSimilarityEnabled());
				holder.setChangePatientIDIfSurvivorNotRecognizedOnMergeEnabled(
						configuration.isChangePatientIDIfSurvivorNotRecognizedOnMergeEnabled());
				// Mergeable, supported and updatable domains keep only the domain part of each
				// entry, dropping the namespace. An absent list becomes null.
				holder.setMergeableDomains(configuration.getMergeableDomains() != null
						? configuration.getMergeableDomains().list().stream().map(x -> x.domain())
								.collect(Collectors.toList())
						: null);
				holder.setSupportedDomains(configuration.getSupportedDomains() != null
						? configuration.getSupportedDomains().list().stream().map(x -> x.domain())
								.collect(Collectors.toList())
						: null);
				holder.setSuspendMatchEnabled(configuration.isSuspendMatchEnabled());
				holder.setTrackingPatientHistoryEnabled(configuration.isTrackingPatientHistoryEnabled());
				holder.setUpdatableDomains(configuration.getUpdatableDomains() != null
						? configuration.getUpdatableDomains().list().stream().map(x -> x.domain())
								.collect(Collectors.toList())
						: null);
				holder.setUpdateMode(configuration.getUpdateMode());
				holder.setUpdateOnInsertEnabled(configuration.isUpdateOnInsertEnabled());

				holder.setConcurrentRetriesNumber(configuration.getConcurrentRetriesNumber());
				holder.setConcurrentRetriesSleepTime(configuration.getConcurrentRetriesSleepTime());

				holder.setLockIdentifierExtractor(configuration.getLockIdentifierExtractor());
				holder.setLockIdentifierStrategy(configuration.getLockIdentifierStrategy());

				// Both calls write into the PIX holder itself, so device and logging data sit
				// beside the PIX settings.
				convert(configuration.getHL7DeviceConfiguration(), holder);
				convert(configuration.getLoggingConfiguration(), holder);

				// Registries are set only for a non-empty list; null or empty leaves the holder's
				// registry list unwritten. Each registry goes through the shared overload picked
				// by its type and then gets its own virtual identifier flag.
				if (configuration.getDocumentRegistries() != null && configuration.getDocumentRegistries().size() > 0) {
					final List<DocumentRegistryConfiguration> registries = new ArrayList<>();
					for (final DocumentRegistryCfg registry : configuration.getDocumentRegistries()) {
						final DocumentRegistryConfigurationHolder registryHolder = new DocumentRegistryConfigurationHolder();
						convert(registry, registryHolder);
						registryHolder.setVirtualIdentifierCreationEnabled(registry.isVirtualIdentifierCreationEnabled());
						// Only the domain value of the notification domain is kept.
						if (registry.getNotificationDomain() != null) {
							registryHolder.setNotificationDomain(registry.getNotificationDomain().domain());
						}
						registries.add(registryHolder);
					}
					holder.setDocumentRegistries(registries);
				}

				// PIX consumers get plain notifications, PIX managers extended ones
				final List<PIXConsumerConfiguration> consumers = new ArrayList<>();
				if (configuration.getPixNotificationConsumers() != null
						&& configuration.getPixNotificationConsumers().size() > 0) {
					for (final PixConsumerCfg consumer : configuration.getPixNotificationConsumers()) {
						final PIXConsumerConfigurationHolder consumerHolder = new PIXConsumerConfigurationHolder();
						convert(consumer, consumerHolder);
						// Notification domains are set only when both the wrapper and its list are
						// non-null, and each keeps just its domain value.
						if (consumer.getNotificationDomains() != null
								&& consumer.getNotificationDomains().list() != null) {
							consumerHolder.setNotificationDomains(consumer.getNotificationDomains().list().stream()
									.map(x -> x.domain()).collect(Collectors.toList()));
						}
						consumerHolder.setExtentedNotificationEnabled(false);
						consumers.add(consumerHolder);
					}
				}
				if (configuration.getPixNotificationManagers() != null
						&& configuration.getPixNotificationManagers().size() > 0) {
					// Managers reuse PIXConsumerConfigurationHolder, so they differ from plain
					// consumers only in the extended flag set below.
					for (final PixManagerCfg consumer : configuration.getPixNotificationManagers()) {
						final PIXConsumerConfigurationHolder consumerHolder = new PIXConsumerConfigurationHolder();
						convert(consumer, consumerHolder);
						if (consumer.getNotificationDomains() != null
								&& consumer.getNotificationDomains().list() != null) {
							consumerHolder.setNotificationDomains(consumer.getNotificationDomains().list().stream()
									.map(x -> x.domain()).collect(Collectors.toList()));
						}
						consumerHolder.setExtentedNotificationEnabled(true);
						consumers.add(consumerHolder);
					}
				}
				// The combined list is set only when non-empty, so with no targets the holder's
				// consumer list is not written.
				if (consumers.size() > 0) {
					holder.setPixNotificationConsumers(consumers);
				}
			} catch (final Exception e) {
				throw new ConfigurationException("An Error Occured when retreiving The PIX Configuration.", e);
			}
		}
		return holder;
	}

	/**
	 * Returns null for a null input. Any failure becomes a ConfigurationException naming the PDQ
	 * V3 Server.
	 */
	public static PDQSupplierConfigurationHolder getPDQSupplierConfiguration(final PdqV3SupplierCfg configuration)
			throws ConfigurationException {
		PDQSupplierConfigurationHolder holder = null;
		if (configuration != null) {
			try {
				holder = new PDQSupplierConfigurationHolder();
				// Grouped PIX managers are converted only through their connection, each into a
				// fresh PIX manager holder whose other fields are left unset here. The list is set
				// only when non-empty.
				if (configuration.getGroupedPIXManager() != null && configuration.getGroupedPIXManager().size() > 0) {
					final List<PIXManagerConfiguration> groupedPIXManager = new ArrayList<>();
					for (final PixManagerCfg pix : configuration.getGroupedPIXManager()) {

						final PIXManagerConfigurationHolder pixHolder = new PIXManagerConfigurationHolder();
						convert(pix.getConnection(), pixHolder);
						groupedPIXManager.add(pixHolder);
					}
					holder.setGroupedPIXManager(groupedPIXManager);
				}
				holder.setMaxQuantity(configuration.getMaxQuantity());
				holder.setPdqAlgorithm(configuration.getPDQAlgorithm());
				holder.setQueryCacheTimeout(configuration.getQueryCacheTimeout());
				holder.setReturnErrorIfMaxQuantityExceededEnabled(configuration.isReturnErrorIfMaxQuantityExceeded());
				holder.setUseReceiverDeviceAsSearchDomainEnabled(configuration.isUseReceiverDeviceAsSearchDomain());
				holder.setSoundexableAttributes(configuration.getSoundexableAttributes());
				holder.setUseInternalPIX(configuration.useInternalPIX());
				holder.setUsingLogicalORBetweenParameterMultipleInstancesEnabled(
						configuration.isUseLogicalORBetweenParameterMultipleInstances());
				holder.setWildcardUseRestricted(configuration.isWildcardUseRestricted());
				holder.setGenderCodeMappingFeature(configuration.getGenderCodeMappingFeature());

				holder.setIgnoreCancelRequestIfMoreThanOneCachedQueryFound(
						configuration.ignoreCancelRequestIfMoreThanOneCachedQueryFound());
				holder.setIgnoreCancelRequestIfNoCachedQueryFound(
						configuration.ignoreCancelRequestIfNoCachedQueryFound());

				// Device and logging data are written into the same PDQ holder.
				convert(configuration.getHL7DeviceConfiguration(), holder);
				convert(configuration.getLoggingConfiguration(), holder);
			} catch (final Exception e) {
				throw new ConfigurationException(String.format("An Error Occured when retreiving The %s Configuration.",
						"PDQ V3 Server"), e);
			}
		}
		return holder;
	}

	/**
	 * Returns null for a null input. Any failure becomes a ConfigurationException naming XCPD
	 * Responding.
	 */
	public static XCPDRespondingConfigurationHolder getXCPDRespondingConfiguration(
			final XCPDRespondingCfg configuration) throws ConfigurationException {
		XCPDRespondingConfigurationHolder holder = null;
		if (configuration != null) {
			try {
				holder = new XCPDRespondingConfigurationHolder();
				holder.setForceQueryParameters(configuration.isForceQueryParameters());
				holder.setHomeCommunityID(configuration.getHomeCommunityID());
				holder.setLimitToOneResponse(configuration.isLimitToOneResponse());
				holder.setRequiredParameters(configuration.getRequiredParameters());
				holder.setMasterDomain(configuration.getMasterDomain());
				holder.setDefaultPDQSupplierAlgorithm(configuration.getDefaultPDQSupplierAlgorithm());
				// Unlike the grouped PIX managers in the PDQ builder, the local supplier list is
				// always set. An absent or empty source therefore yields an empty list rather than
				// an unwritten field.
				final List<PDQSupplierConfiguration> localPDQSuppliers = new ArrayList<>();
				if (configuration.getLocalPDQSuppliers() != null && configuration.getLocalPDQSuppliers().size() > 0) {
					for (final PdqSupplierCfg pdq : configuration.getLocalPDQSuppliers()) {
						final PDQSupplierConfigurationHolder pdqHolder = new PDQSupplierConfigurationHolder();
						// Each local supplier contributes only what its connection conversion
						// writes; its other PDQ settings are left unset here.
						convert(pdq.getConnection(), pdqHolder);
						localPDQSuppliers.add(pdqHolder);
					}
				}
				holder.setLocalPDQSuppliers(localPDQSuppliers);

				convert(configuration.getHL7DeviceConfiguration(), holder);
				convert(configuration.getLoggingConfiguration(), holder);

			} catch (final Exception e) {
				throw new ConfigurationException(String.format("An Error Occured when retreiving The %s Configuration.",
						"XCPD Responding"), e);
			}
		}
		return holder;
	}

}
