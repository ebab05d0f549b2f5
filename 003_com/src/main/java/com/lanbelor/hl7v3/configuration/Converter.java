/*
 * Builds runtime configuration holder objects from configuration readers for a PIX V3 manager, a
 * PDQ V3 supplier and an XCPD responding gateway. Each public entry copies scalar settings and
 * maps enum names through valueOf. It also resolves named cross-references (document registries,
 * notification consumers, grouped PIX managers, local PDQ suppliers) by looking each name up
 * through a new ConfigurationCommands and converting the result recursively. The private convert
 * and get*Configuration helpers fill the shared device, network, SSL and logging settings. Every
 * level catches any exception and rethrows a ConfigurationException naming its own section, so a
 * nested failure arrives as a chain of causes.
 */
package com.lanbelor.hl7v3.configuration;

import com.lanbelor.configuration.base.Logging;
import com.lanbelor.configuration.base.SSL;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.hl7v3.holder.configuration.DocumentRegistryConfigurationHolder;
import com.lanbelor.hl7v3.holder.configuration.HL7V2DeviceConfigurationHolder;
import com.lanbelor.hl7v3.holder.configuration.HL7V2NetworkConfigurationHolder;
import com.lanbelor.hl7v3.holder.configuration.HL7V3DeviceConfigurationHolder;
import com.lanbelor.hl7v3.holder.configuration.HL7V3NetworkConfigurationHolder;
import com.lanbelor.hl7v3.holder.configuration.LoggingConfigurationHolder;
import com.lanbelor.hl7v3.holder.configuration.PDQV2SupplierConfigurationHolder;
import com.lanbelor.hl7v3.holder.configuration.PDQV3SupplierConfigurationHolder;
import com.lanbelor.hl7v3.holder.configuration.PIXV2ConsumerConfigurationHolder;
import com.lanbelor.hl7v3.holder.configuration.PIXV3ConsumerConfigurationHolder;
import com.lanbelor.hl7v3.holder.configuration.PIXV3ManagerConfigurationHolder;
import com.lanbelor.hl7v3.holder.configuration.SSLConfigurationHolder;
import com.lanbelor.hl7v3.holder.configuration.XCPDRespondingConfigurationHolder;
import com.lanbelor.hl7v3.interfaces.configuration.CertificateType;
import com.lanbelor.hl7v3.interfaces.configuration.HL7V2NetworkConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.HL7V3NetworkConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;
import com.lanbelor.hl7v3.interfaces.configuration.LoggingConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingBlockingStrategy;
import com.lanbelor.hl7v3.interfaces.configuration.PDQAlgorithm;
import com.lanbelor.hl7v3.interfaces.configuration.PhoneticAlgorithm;
import com.lanbelor.hl7v3.interfaces.configuration.SSLConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.UpdateMode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.parsers.ParserConfigurationException;

import net.sf.saxon.dom.DocumentBuilderFactoryImpl;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Holds no fields and only static members, so the conversions share no state and can be called in
 * any order.
 */
public class Converter {
    
    //PIX Manager
    public static PIXV3ManagerConfigurationHolder getPIXV3ManagerConfiguration(PIXV3ManagerConfiguration configuration) throws ConfigurationException {
        // A null configuration returns null without reading anything; otherwise a fully populated
        // holder is returned.
        PIXV3ManagerConfigurationHolder ret = null;
        if(configuration != null)
          try {
              ret = new PIXV3ManagerConfigurationHolder();
              ret.setAddOnUpdateEnabled(configuration.isAddOnUpdateEnabled());
              ret.setAvoidReMatchingInCaseOfNoChangesEnabled(configuration.isAvoidReMatchingInCaseOfNoChanges());
              ret.setSupportedDomainsEnabled(configuration.isSupportedDomainsEnabled());
              ret.setLocalMatchAllowedOnInsert(configuration.isLocalMatchAllowedOnInsert());
              // An absent or unknown strategy name becomes a null strategy instead of an error,
              // because valueOf swallows the lookup failure; the phonetic algorithm and update
              // mode below follow the same rule.
              ret.setBlocking(Converter.<MatchingBlockingStrategy>valueOf(MatchingBlockingStrategy.class, configuration.getBlocking()));
              ret.setDominantBasedMatchingEnabled(configuration.isDominantBasedMatchingEnabled());
              ret.setIdentitySources(configuration.getIdentitySources());
              ret.setPhoneticAlgorithm(Converter.<PhoneticAlgorithm>valueOf(PhoneticAlgorithm.class, configuration.getPhoneticAlgorithm()));
              ret.setMatchingDemographics(configuration.getMatchingDemographics());
              ret.setMatchingIdentifiers(configuration.getMatchingIdentifiers());
              // The filter is loaded as raw bytes by getFileContent and then parsed
              // namespace-aware into a DOM. When the access type is not LDAP and no filesystem
              // path is set, both steps yield null and the filter stays null.
              ret.setMatchingFilterFile(getDocument(Converter.getFileContent(configuration.getMatchingFileFilterAccessType(), configuration.getMatchingFileFilter(), configuration.getFileSystemMatchingFileFilter())));
              ret.setMatchingIdentityDeviationThreshold(configuration.getMatchingIdentityDeviationThreshold());
              ret.setMatchingLowerThreshold(configuration.getMatchingLowerThreshold());
              ret.setMatchingUpperThreshold(configuration.getMatchingUpperThreshold());
              ret.setMergeableDomains(configuration.getMergeableDomains());
              ret.setRegionalIdentifierDomain(configuration.getRegionalIdentifierDomain());
              ret.setRegionalIdentifierEnabled(configuration.isRegionalIdentifierEnabled());
              ret.setReLinkDonorLinkedPatientsOnMergeEnabled(configuration.isReLinkDonorLinkedPatientsOnMerge());
              ret.setSupportedDomains(configuration.getSupportedDomains());
              ret.setSuspendMatchEnabled(configuration.isSuspendMatchEnabled());
              ret.setTrackingPatientHistoryEnabled(configuration.isTrackingPatientHistory());
              ret.setUpdatableDomains(configuration.getUpdatableDomains());
              ret.setUpdateMode(Converter.<UpdateMode>valueOf(UpdateMode.class, configuration.getUpdateMode()));
              ret.setUpdateOnInsertEnabled(configuration.isUpdateOnInsertEnabled());
              // Fills the inherited HL7 V3 device fields, plus logging and network/SSL settings,
              // all read from this same configuration object.
              convert(configuration, ret);
              String[] PIXv3ManagerDocumentRegistries = configuration.getDocumentRegistries();
              // A null or empty name list leaves setDocumentRegistries uncalled, so the holder
              // keeps its default rather than receiving an empty array.
              if(PIXv3ManagerDocumentRegistries != null && PIXv3ManagerDocumentRegistries.length > 0) {
                  DocumentRegistryConfigurationHolder[] holders = new DocumentRegistryConfigurationHolder[PIXv3ManagerDocumentRegistries.length];
                  // Output order follows name order, and a fresh ConfigurationCommands is created
                  // for every lookup. If a lookup gives null, the converter returns null and that
                  // slot stays null.
                  for(int index = 0; index < PIXv3ManagerDocumentRegistries.length; index++)
                      holders[index] = getDocumentRegistryConfiguration(new ConfigurationCommands().getDocumentRegistryConfigurationByName(PIXv3ManagerDocumentRegistries[index]));
                  ret.setDocumentRegistries(holders);
              }
              String[] PIXv2Consumers = configuration.getPixV2NotificationConsumers();
              if(PIXv2Consumers != null && PIXv2Consumers.length > 0) {
                  // The array is typed by the consumer interface rather than the holder class
                  // because getPIXV2ConsumerConfiguration declares that interface as its return
                  // type.
                  com.lanbelor.hl7v3.interfaces.configuration.PIXV2ConsumerConfiguration[] holders = new com.lanbelor.hl7v3.interfaces.configuration.PIXV2ConsumerConfiguration[PIXv2Consumers.length];
                  for(int index = 0; index < PIXv2Consumers.length; index++)
                      holders[index] = getPIXV2ConsumerConfiguration(new ConfigurationCommands().getPIXv2ConsumerConfigurationByName(PIXv2Consumers[index]));
                  ret.setPixV2NotificationConsumers(holders);
              }
              String[] PIXv3Consumers = configuration.getPixV3NotificationConsumers();
              if(PIXv3Consumers != null && PIXv3Consumers.length > 0) {
                  com.lanbelor.hl7v3.interfaces.configuration.PIXV3ConsumerConfiguration[] holders = new com.lanbelor.hl7v3.interfaces.configuration.PIXV3ConsumerConfiguration[PIXv3Consumers.length];
                  for(int index = 0; index < PIXv3Consumers.length; index++)
                      holders[index] = getPIXV3ConsumerConfiguration(new ConfigurationCommands().getPIXv3ConsumerConfigurationByName(PIXv3Consumers[index]));
                  ret.setPixV3NotificationConsumers(holders);
              }
          } catch(Exception e) {
              // This catch takes any Exception, so a ConfigurationException raised by a nested
              // helper is wrapped again. For example, a failed certificate read surfaces as PIX V3
              // Server, then HL7 V3, then HL7V3 Network, then SSL, then the file-read error.
              throw new ConfigurationException(String.format("An Error Occured when retreiving The %s Configuration.", "PIX V3 Server"), e);
          }
        return ret;
    }
    
    
//PDQ V3 Supplier
    
    public static PDQV3SupplierConfigurationHolder getPDQV3SupplierConfiguration(PDQV3SupplierConfiguration configuration) throws ConfigurationException {
        // Same null contract as the PIX manager entry: null in, null out.
        PDQV3SupplierConfigurationHolder ret = null;
        if(configuration != null)
          try {
              ret = new PDQV3SupplierConfigurationHolder();
              // Grouped PIX managers are named references, and each one is looked up and fully
              // converted, including that manager's own registries and consumers. One supplier
              // conversion can therefore trigger many lookups and file reads.
              String[] PDQV3PIXManagers = configuration.getGroupedPIXManagerV3();
              if(PDQV3PIXManagers != null && PDQV3PIXManagers.length > 0) {
                  com.lanbelor.hl7v3.interfaces.configuration.PIXV3ManagerConfiguration[] holders = new com.lanbelor.hl7v3.interfaces.configuration.PIXV3ManagerConfiguration[PDQV3PIXManagers.length];
                  for(int index = 0; index < PDQV3PIXManagers.length; index++)
                      holders[index] = getPIXV3ManagerConfiguration(new ConfigurationCommands().getPIXv3ManagerConfigurationByName(PDQV3PIXManagers[index]));
                  ret.setGroupedPIXManagerV3(holders);
              }
              ret.setMaxQuantity(configuration.getMaxQuantity());
              // An unknown algorithm name yields a null algorithm rather than a failure.
              ret.setPdqAlgorithm(Converter.<PDQAlgorithm>valueOf(PDQAlgorithm.class, configuration.getPDQAlgorithm()));
              ret.setQueryCacheTimeout(configuration.getQueryCacheTimeout());
              ret.setReturnErrorIfMaxQuantityExceededEnabled(configuration.isReturnErrorIfMaxQuantityExceededEnabled());
              ret.setUseReceiverDeviceAsSearchDomainEnabled(configuration.isUseReceiverDeviceAsSearchDomainEnabled());
              ret.setSoundexableAttributes(configuration.getSoundexableAttributes());
              ret.setUseInternalPIX(configuration.useInternalPIX());
              ret.setUsingLogicalORBetweenParameterMultipleInstancesEnabled(configuration.isUsingLogicalORBetweenParameterMultipleInstancesEnabled());
              // Fills the shared HL7 V3 device, logging and network settings from the supplier's
              // own configuration.
              convert(configuration, ret);
          } catch(Exception e) {
              throw new ConfigurationException(String.format("An Error Occured when retreiving The %s Configuration.", "PDQ V3 Server"), e);
          }
        return ret;
    }
    
    //XCPD Responding Gateway
    
    public static XCPDRespondingConfigurationHolder getXCPDRespondingConfiguration(XCPDRespondingConfiguration configuration) throws ConfigurationException {
        // Null in, null out, as with the other public converters.
        XCPDRespondingConfigurationHolder ret = null;
        if(configuration != null)
          try {
              ret = new XCPDRespondingConfigurationHolder();
              ret.setForceQueryParameters(configuration.isForceQueryParameters());
              ret.setHomeCommunityID(configuration.getHomeCommunityID());
              ret.setLimitToOneResponse(configuration.isLimitToOneResponse());
              ret.setRequiredParameters(configuration.getRequiredParameters());
              // V2 suppliers get no dedicated converter. A new holder is made, and only the
              // general HL7 V2 device settings that convert copies (application, facility,
              // logging, network) are set on it.
              String[] localPDQSupplierV2s = configuration.getLocalPDQSuppliersV2();
              if(localPDQSupplierV2s != null && localPDQSupplierV2s.length > 0) {
                  com.lanbelor.hl7v3.interfaces.configuration.PDQV2SupplierConfiguration[] holders = new com.lanbelor.hl7v3.interfaces.configuration.PDQV2SupplierConfiguration[localPDQSupplierV2s.length];
                  for(int index = 0; index < localPDQSupplierV2s.length; index++) {
                      PDQV2SupplierConfigurationHolder holder = new PDQV2SupplierConfigurationHolder();
                      // Unlike the other reference lists, a null lookup result still leaves a
                      // non-null, empty holder in the slot, because the holder exists before
                      // convert and convert does nothing for a null configuration.
                      convert(new ConfigurationCommands().getPDQv2SupplierConfigurationByName(localPDQSupplierV2s[index]), holder);
                      holders[index] = holder;
                  }
                  ret.setLocalPDQSuppliersV2(holders);
              }
              String[] localPDQSupplierV3s = configuration.getLocalPDQSuppliersV3();
              if(localPDQSupplierV3s != null && localPDQSupplierV3s.length > 0) {
                  com.lanbelor.hl7v3.interfaces.configuration.PDQV3SupplierConfiguration[] holders = new com.lanbelor.hl7v3.interfaces.configuration.PDQV3SupplierConfiguration[localPDQSupplierV3s.length];
                  // Each V3 supplier goes through getPDQV3SupplierConfiguration, which may in turn
                  // pull in grouped PIX managers.
                  for(int index = 0; index < localPDQSupplierV3s.length; index++)
                      holders[index] = getPDQV3SupplierConfiguration(new ConfigurationCommands().getPDQv3SupplierConfigurationByName(localPDQSupplierV3s[index]));
                  ret.setLocalPDQSuppliersV3(holders);
              }
              convert(configuration, ret);
          } catch(Exception e) {
              throw new ConfigurationException(String.format("An Error Occured when retreiving The %s Configuration.", "XCPD Responding"), e);
          }
        return ret;
    }
    
    //General
    
    private static void convert(GeneralHL7V2DeviceConfiguration configuration, HL7V2DeviceConfigurationHolder ret) throws ConfigurationException {
        // Mutates the caller's holder in place; with a null configuration the holder is left
        // untouched and nothing is thrown.
        if(configuration != null)
          try {
              ret.setDeviceApplication(configuration.getDeviceApplication());
              ret.setDeviceFacility(configuration.getDeviceFacility());
              // The same object serves as the Logging source and, inside getNetworkConfiguration,
              // as the SSL source. A device configuration therefore carries its own audit and SSL
              // settings.
              ret.setLoggingConfiguration(getLoggingConfiguration(configuration));
              ret.setNetworkConfiguration(getNetworkConfiguration(configuration));
          } catch(Exception e) {
              throw new ConfigurationException(String.format("An Error Occured when retreiving The %s Configuration.", "HL7 V2"), e);
          }
    }
    
    /**
     * V3 counterpart of the V2 convert: it copies device identity and organization fields instead
     * of application and facility, under the "HL7 V3" error label.
     */
    private static void convert(GeneralHL7V3DeviceConfiguration configuration, HL7V3DeviceConfigurationHolder ret) throws ConfigurationException {
        if(configuration != null)
          try {
              ret.setDeviceAssigningAuthorityName(configuration.getDeviceAssigningAuthorityName());
              ret.setDeviceID(configuration.getDeviceID());
              ret.setDeviceOrganization(configuration.getDeviceOrganization());
              ret.setDeviceOrganizationAssigningAuthorityName(configuration.getDeviceOrganizationAssigningAuthorityName());
              ret.setLoggingConfiguration(getLoggingConfiguration(configuration));
              ret.setNetworkConfiguration(getNetworkConfiguration(configuration));
          } catch(Exception e) {
              throw new ConfigurationException(String.format("An Error Occured when retreiving The %s Configuration.", "HL7 V3"), e);
          }
    }
    
    /**
     * Both endpoints are copied whatever the isSecure flag says, and SSL settings are built even
     * when isSecure is false.
     */
    private static HL7V3NetworkConfiguration getNetworkConfiguration(GeneralHL7V3DeviceConfiguration configuration) throws ConfigurationException {
        HL7V3NetworkConfigurationHolder ret = null;
        if(configuration != null)
          try {
              ret = new HL7V3NetworkConfigurationHolder();
              ret.setIsSecure(configuration.isSecure());
              ret.setSecureEndpoint(configuration.getSecureEndpoint());
              ret.setUnsecureEndpoint(configuration.getUnsecureEndpoint());
              ret.setSSLConfiguration(getSSLConfiguration(configuration));
          } catch(Exception e) {
              throw new ConfigurationException(String.format("An Error Occured when retreiving The %s Configuration.", "HL7V3 Network"), e);
          }
        return ret;
    }
    
    /**
     * V2 networking is addressed by host and port rather than endpoints, and SSL settings are
     * likewise filled regardless of isSecure.
     */
    private static HL7V2NetworkConfiguration getNetworkConfiguration(GeneralHL7V2DeviceConfiguration configuration) throws ConfigurationException {
        HL7V2NetworkConfigurationHolder ret = null;
        if(configuration != null)
          try {
              ret = new HL7V2NetworkConfigurationHolder();
              ret.setIsSecure(configuration.isSecure());
              ret.setHost(configuration.getHost());
              ret.setPort(configuration.getPort());
              ret.setSSLConfiguration(getSSLConfiguration(configuration));
          } catch(Exception e) {
              throw new ConfigurationException(String.format("An Error Occured when retreiving The %s Configuration.", "HL7V2 Network"), e);
          }
        return ret;
    }
    
    private static SSLConfiguration getSSLConfiguration(SSL configuration) throws ConfigurationException {
        SSLConfigurationHolder ret = null;
        if(configuration != null)
          try {
              ret = new SSLConfigurationHolder();
              ret.setCipherSuites(configuration.getCipherSuites());
              // With access type "LDAP" the stored bytes are used; otherwise the filesystem path
              // is read. A missing path gives null bytes rather than an error.
              ret.setPrivateCertificate(getFileContent(configuration.getPrivateCertificateAccessType(), configuration.getPrivateCertificate(), configuration.getFileSystemPrivateCertificate()));
              ret.setPrivateCertificateAlias(configuration.getPrivateCertificateAlias());
              ret.setPrivateCertificatePassword(configuration.getPrivateCertificatePassword());
              // An unrecognised certificate type name yields a null type, not an exception.
              ret.setPrivateCertificateType(Converter.<CertificateType>valueOf(CertificateType.class, configuration.getPrivateCertificateType()));
              ret.setTrustedCertificate(getFileContent(configuration.getTrustedCertificateAccessType(), configuration.getTrustedCertificate(), configuration.getFileSystemTrustedCertificate()));
              ret.setTrustedCertificatePassword(configuration.getTrustedCertificatePassword());
              ret.setTrustedCertificateType(Converter.<CertificateType>valueOf(CertificateType.class, configuration.getTrustedCertificateType()));
          } catch(Exception e) {
              throw new ConfigurationException(String.format("An Error Occured when retreiving The %s Configuration.", "SSL"), e);
          }
        return ret;
    }
    
    
    private static LoggingConfiguration getLoggingConfiguration(Logging configuration) throws ConfigurationException {
        LoggingConfigurationHolder ret = null;
        if(configuration != null)
          try {
              ret = new LoggingConfigurationHolder();
              // An unknown audit HL7 version name becomes null via valueOf.
              ret.setAuditHL7Version(Converter.<HL7Version>valueOf(HL7Version.class, configuration.getAuditHL7Version()));
              ret.setAuditLogEnabled(configuration.isAuditLog());
              ret.setAuditSourceEnterpriseSiteID(configuration.getAuditSourceEnterpriseSiteID());
              ret.setAuditSourceID(configuration.getAuditSourceID());
              ret.setLogLevel(configuration.getLogLevelAsJavaLevel());
          } catch(Exception e) {
              throw new ConfigurationException(String.format("An Error Occured when retreiving The %s Configuration.", "Logging"), e);
          }
        return ret;
    }
    
    /**
     * Registry holders take their device, logging and network settings from the V2 convert, since
     * DocumentRegistryConfiguration extends the V2 device reader.
     */
    private static DocumentRegistryConfigurationHolder getDocumentRegistryConfiguration(DocumentRegistryConfiguration configuration) throws ConfigurationException {
        DocumentRegistryConfigurationHolder ret = null;
        if(configuration != null)
          try {
              ret = new DocumentRegistryConfigurationHolder();
              ret.setAbortTransactionIfNotificationFailsEnabled(configuration.isAbortTransactionIfNotificationFailsEnabled());
              ret.setNotificationDomain(configuration.getNotificationDomain());
              ret.setVirtualIdentifierCreationEnabled(configuration.isVirtualIdentifierCreationEnabled());
              convert(configuration, ret);
          } catch(Exception e) {
              throw new ConfigurationException(String.format("An Error Occured when retreiving The %s Configuration.", "Document Registry"), e);
          }
        return ret;
    }
    
    /**
     * The parameter's simple name resolves to the reader class in this package, so the interface
     * of the same simple name must be written fully qualified as the return type.
     */
    private static com.lanbelor.hl7v3.interfaces.configuration.PIXV2ConsumerConfiguration getPIXV2ConsumerConfiguration(PIXV2ConsumerConfiguration configuration) throws ConfigurationException {
        PIXV2ConsumerConfigurationHolder ret = null;
        if(configuration != null)
          try {
              ret = new PIXV2ConsumerConfigurationHolder();
              ret.setAbortTransactionIfNotificationFailsEnabled(configuration.isAbortTransactionIfNotificationFailsEnabled());
              ret.setNotificationDomains(configuration.getNotificationDomains());
              ret.setExtentedNotificationEnabled(configuration.isExtentedNotificationEnabled());
              convert(configuration, ret);
          } catch(Exception e) {
              throw new ConfigurationException(String.format("An Error Occured when retreiving The %s Configuration.", "PIXV2 Consumer"), e);
          }
        return ret;
    }
    
    private static com.lanbelor.hl7v3.interfaces.configuration.PIXV3ConsumerConfiguration getPIXV3ConsumerConfiguration(PIXV3ConsumerConfiguration configuration) throws ConfigurationException {
        PIXV3ConsumerConfigurationHolder ret = null;
        if(configuration != null)
          try {
              ret = new PIXV3ConsumerConfigurationHolder();
              ret.setAbortTransactionIfNotificationFailsEnabled(configuration.isAbortTransactionIfNotificationFailsEnabled());
              ret.setNotificationDomains(configuration.getNotificationDomains());
              ret.setExtentedNotificationEnabled(configuration.isExtentedNotificationEnabled());
              convert(configuration, ret);
          } catch(Exception e) {
              throw new ConfigurationException(String.format("An Error Occured when retreiving The %s Configuration.", "PIXV3 Consumer"), e);
          }
        return ret;
    }
    
    //Utilities
    
    // Returns null when the name is missing or not a constant of the enum
    public static <E extends Enum<E>> E valueOf(Class<E> type, String name) {
        E ret = null;
        try {
            // The match is exact and case-sensitive, so a name that differs only in letter case
            // also ends up as null.
            ret = Enum.valueOf(type, name);
        } catch(Exception e) {}
        return ret;
    }
    
    /**
     * Only the exact string "LDAP" selects the in-memory bytes, which are returned even if null.
     * Any other access type, including null, falls through to the filesystem path.
     */
    private static byte[] getFileContent(String accessType, byte[] ldapContent, String filesystemPath) throws ConfigurationException {
        byte[] ret = null;
        if("LDAP".equals(accessType))
          ret = ldapContent;
        else if(filesystemPath != null && filesystemPath.length() > 0)
            try {
                // The whole file is read into memory in one call. Any IOException, such as a
                // missing file, is reported together with the path.
                ret = Files.readAllBytes(Paths.get(filesystemPath));
            } catch(IOException e) {
                throw new ConfigurationException("An error occured when reading the filesystem file: " + filesystemPath, e);
            }
        return ret;
    }
    
    /**
     * Null bytes give a null Document, so an optional file that is absent passes through without
     * parsing.
     */
    private static Document getDocument(byte[] fileContent) throws ConfigurationException {
        Document ret = null;
        if(fileContent != null)
          try {
            // Instantiating Saxon's DOM factory directly bypasses the JAXP factory lookup, so the
            // parser choice does not depend on system properties.
            DocumentBuilderFactoryImpl dbf = new DocumentBuilderFactoryImpl();
            // Set before the builder is created, because a factory setting only applies to
            // builders made afterwards.
            dbf.setNamespaceAware(true);
            ret = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(fileContent));
          } catch(SAXException | IOException | ParserConfigurationException e) {
            throw new ConfigurationException("An error occured when reading Document", e);
          }
        return ret;
    }
    
}
