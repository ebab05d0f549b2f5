/*
 * Loads the server configuration from SpiritPIX.xml in test folders on the classpath and checks
 * how it is converted into PIX manager, PIX consumer, PDQ supplier and XCPD responding gateway
 * settings. The folder is chosen through the CS.CFG_DIR_PROPERTY system property, which is set to
 * the full folder once before any test runs; tests that switch the property restore it afterwards,
 * because the HL7V3Configuration singleton and later tests read from it. The reload test checks
 * that a failed reload keeps the last good configuration. The read helper loads a fresh copy, so
 * two reads can be compared without touching the singleton.
 */
package com.lanbelor.hl7v3.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.codesystem.exception.CodeSystemItemNotFoundException;
import com.lanbelor.codesystem.model.CS;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.interfaces.configuration.ContentType;
import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.HL7V3ServersConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;
import com.lanbelor.hl7v3.interfaces.configuration.LockIdentifierStrategy;
import com.lanbelor.hl7v3.interfaces.configuration.PDQSupplierConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXConsumerConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;
import com.lanbelor.hl7v3.interfaces.configuration.UpdateMode;
import com.lanbelor.hl7v3.interfaces.configuration.XCPDRespondingConfiguration;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.susi.core.SUSICfgAccess;
import com.lanbelor.susi.core.SusiCfg;

import java.io.File;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server configuration read from a code system file and converted to the holders the server
 * uses.
 */
public class HL7V3ConfigurationTest {

	/**
	 * Finds a test folder by resolving its SpiritPIX.xml as a classpath resource and taking the
	 * parent directory; getResource returns null when the file is missing, and toURI then throws a
	 * NullPointerException.
	 */
	private static String dir(String name) throws Exception {
		return new File(HL7V3ConfigurationTest.class.getResource("/config/" + name + "/SpiritPIX.xml").toURI()).getParent();
	}

	@BeforeClass
	public static void pointAtFullConfiguration() throws Exception {
		// Set once before any test, so every getInstance() call in this class starts from the full
		// test configuration.
		System.setProperty(CS.CFG_DIR_PROPERTY, dir("full"));
	}

	@Test
	public void convertsTheServersConfiguration() {
		HL7V3ServersConfiguration servers = HL7V3Configuration.getInstance().getServersConfiguration();
		assertTrue(servers.isSamlAssertionValidationEnabled());
		assertFalse(servers.isSamlUserExtractionEnforced());
		assertTrue(servers.isSamlUserExtractionEnabled());

		PIXManagerConfiguration pix = servers.getPixManagerConfiguration();
		assertEquals("1.2.3.1", pix.getDeviceID());
		assertEquals("Org", pix.getDeviceOrganizationAssigningAuthorityName());
		assertEquals(Arrays.asList("SourceA", "SourceB"),
				pix.getIdentitySources().stream().map(x -> x.getSourceID()).collect(Collectors.toList()));
		assertEquals(Arrays.asList("1.2.3.100", "1.2.3.101"), pix.getIdentitySourceDomains());
		assertNull(pix.getRegionalIdentifierDomain());
		assertTrue(pix.isAddOnUpdateEnabled());
		assertEquals(LockIdentifierStrategy.MEMORY, pix.getLockIdentifierStrategy());
		assertEquals(UpdateMode.OVERLAY, pix.getUpdateMode());
		assertEquals(EnumSet.of(ContentType.SQL, ContentType.HL7v2), pix.getLoggingConfiguration().getExcludedContent());
		assertTrue(pix.getLoggingConfiguration().isAuditLog());
		assertEquals(HL7Version.HL7V3, pix.getLoggingConfiguration().getAuditHL7Version());
		assertEquals(Level.ALL, pix.getLoggingConfiguration().getLogLevel());

		// matching: the inactive identifier is left out, an unknown similarity function is exact match
		assertEquals(90.5, pix.getMatchingUpperThreshold(), 0);
		assertEquals(70.0, pix.getMatchingLowerThreshold(), 0);
		assertEquals(5.0, pix.getMatchingIdentityDeviationThreshold(), 0);
		assertEquals(20, pix.getMaxAllowedPotentialDuplicates());
		assertEquals(1, pix.getMatchingIdentifiers().size());
		assertEquals("1.2.3.100", pix.getMatchingIdentifiers().get(0).getAttribute());
		assertEquals(50.0, pix.getMatchingIdentifiers().get(0).getWeight(), 0);
		assertTrue(pix.getMatchingIdentifiers().get(0).isOptional());
		assertEquals(Arrays.asList(SimilarityFunction.JAROWINKLER, SimilarityFunction.EXACTMATCH),
				pix.getMatchingDemographics().stream().map(DemographicAttribute::getSimilarityFunction).collect(Collectors.toList()));
		// a name on two lines of the hypocorism file keeps the names of both
		assertEquals(new HashSet<>(Arrays.asList("Bob", "Rob", "Bert")), pix.getHypocorismMapping().get("Robert"));

		// the lock identifier joins what each resolver finds in the message; a resolver finding
		// nothing keeps its place
		PRPAIN201301UV02 feed = new PRPAIN201301UV02();
		feed.setId(IdentifierCreator.createIdentifier("1.2", "42"));
		// The second argument is null, so only the feed is passed in. The expected extension
		// 1.2|42| holds three fields separated by |: the root and extension of the message id,
		// then an empty third field.
		II lock = pix.getLockIdentifierExtractor().apply(feed, null);
		assertEquals("1.2.3.999", lock.getRoot());
		assertEquals("1.2|42|", lock.getExtension());

		assertEquals(1, pix.getPixNotificationConsumers().size());
		PIXConsumerConfiguration consumer = pix.getPixNotificationConsumers().get(0);
		assertEquals(HL7Version.HL7V3, consumer.getHL7Version());
		assertEquals("http://localhost:9090/pix/consumer", consumer.getNetworkConfiguration().getEndpoint());
		assertEquals("1.2.3.9", consumer.getDeviceID());
		assertEquals(Arrays.asList("1.2.3.100"), consumer.getNotificationDomains());
		assertFalse(consumer.isExtentedNotificationEnabled());
		assertTrue(consumer.isAttachSamlAssertionEnabled());

		PDQSupplierConfiguration pdq = servers.getPdqSupplierConfiguration();
		assertEquals(50, pdq.getMaxQuantity());
		assertEquals(120, pdq.getQueryCacheTimeout());
		assertTrue(pdq.useInternalPIX());
		// The gender mapping groups the configured source codes under the target code M; comparing
		// as sets ignores their order.
		assertEquals(new HashSet<>(Arrays.asList("male", "m")), pdq.getGenderCodeMappingFeature().getFeature().get("M"));

		// a TCP endpoint is an HL7 v2 device at "host:port"
		XCPDRespondingConfiguration xcpd = servers.getXcpdRespondingConfiguration();
		assertEquals("urn:oid:1.2.3.50", xcpd.getHomeCommunityID());
		assertEquals(1, xcpd.getLocalPDQSuppliers().size());
		assertEquals(HL7Version.HL7V2, xcpd.getLocalPDQSuppliers().get(0).getHL7Version());
		assertEquals("localhost:3700", xcpd.getLocalPDQSuppliers().get(0).getNetworkConfiguration().getEndpoint());
	}

	@Test
	public void reloadOfAConfigurationWithoutMandatorySectionFails() throws Exception {
		// The current holder is kept so that identity can show later whether the failed reload
		// replaced it.
		HL7V3ServersConfiguration before = HL7V3Configuration.getInstance().getServersConfiguration();
		SusiCfg cs = new SUSICfgAccess("SpiritPIX").cfg();
		// The incomplete folder lacks the PDQV3Supplier section, so the reload below must fail.
		System.setProperty(CS.CFG_DIR_PROPERTY, dir("incomplete"));
		try {
			cs.reload();
			fail("a configuration without PDQV3Supplier was accepted");
		} catch (RuntimeException e) {
			// The failure is wrapped: the outer RuntimeException carries a fixed message, and its
			// cause is a CodeSystemItemNotFoundException naming the missing item.
			assertEquals("Unable to reload the Configuration!", e.getMessage());
			assertTrue(e.getCause() instanceof CodeSystemItemNotFoundException);
			assertTrue(e.getCause().getMessage().contains("PDQV3Supplier"));
		} finally {
			// Restoring the property in finally keeps the later steps and other tests on the full
			// configuration even when an assertion above fails.
			System.setProperty(CS.CFG_DIR_PROPERTY, dir("full"));
		}
		// the configuration in use stays the last good one
		assertSame(before, HL7V3Configuration.getInstance().getServersConfiguration());
		// A second reload from the full folder succeeds, and reading the max quantity of 50 from
		// that folder shows the good data is in use again.
		cs.reload();
		assertEquals(50, HL7V3Configuration.getInstance().getServersConfiguration().getPdqSupplierConfiguration().getMaxQuantity());
	}

	/**
	 * Loads SpiritPIX into a new SusiCfg, from the given folder or from the default location when
	 * dir is null, and converts it without touching the shared instance; the property is put back
	 * in finally, so the full folder set before the tests stays in effect.
	 */
	private static HL7V3ServersConfiguration read(String dir) throws Exception {
		COBClassModelHL7V3Configuration.init();
		SusiCfg cs = new SusiCfg("SpiritPIX");
		// setProperty and clearProperty both return the previous value, so current holds the value
		// to restore whichever branch runs.
		String current = dir != null ? System.setProperty(CS.CFG_DIR_PROPERTY, dir) : System.clearProperty(CS.CFG_DIR_PROPERTY);
		try {
			cs.load();
		} finally {
			System.setProperty(CS.CFG_DIR_PROPERTY, current);
		}
		return Converter.getHL7V3ServersConfiguration(cs.filter().resource("SpiritPIX"));
	}

	@Test
	public void matchingSettingsReadTwiceCompareEqual() throws Exception {
		// the PIX manager's reload restarts the matching engine only when these differ
		PIXManagerConfiguration one = read(dir("full")).getPixManagerConfiguration();
		PIXManagerConfiguration two = read(dir("full")).getPixManagerConfiguration();
		// These comparisons rely on equals of the matching attribute holders: two reads of the
		// same file must compare equal, and the default configuration's demographics must differ
		// from the full test file's.
		assertEquals(one.getMatchingDemographics(), two.getMatchingDemographics());
		assertEquals(one.getMatchingIdentifiers(), two.getMatchingIdentifiers());
		assertFalse(one.getMatchingDemographics().equals(read(null).getPixManagerConfiguration().getMatchingDemographics()));
	}

	@Test
	public void shippedConfigurationLoads() throws Exception {
		// With the folder property cleared, the load uses its default source; that configuration
		// has one identity source, internal PIX use and a local PDQ supplier at an HTTP endpoint.
		HL7V3ServersConfiguration servers = read(null);
		assertEquals(1, servers.getPixManagerConfiguration().getIdentitySources().size());
		assertTrue(servers.getPdqSupplierConfiguration().useInternalPIX());
		assertEquals("http://localhost:8080/HL7V3/PDQSupplier",
				servers.getXcpdRespondingConfiguration().getLocalPDQSuppliers().get(0).getNetworkConfiguration().getEndpoint());
	}

}
