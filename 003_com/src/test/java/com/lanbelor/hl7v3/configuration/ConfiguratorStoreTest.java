/*
 * Exercises the configurators against a throwaway configuration directory. Before each test the
 * system property spirit.configuration.dir points at a fresh temporary folder, and after each test
 * it is cleared. A test lets the configurators store their default XML files there, edits those
 * files as plain text with replace, and reads them back through a configurator,
 * ConfigurationCommands or Converter. replace fails the test when the expected text is absent, so
 * a change in the stored file layout shows up as an assertion failure rather than as an edit that
 * silently did nothing.
 */
package com.lanbelor.hl7v3.configuration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbelor.hl7v3.holder.configuration.PIXV3ManagerConfigurationHolder;
import com.lanbelor.hl7v3.interfaces.configuration.UpdateMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configurators against a configuration directory in a temporary folder.
 */
public class ConfiguratorStoreTest {

    /**
     * TemporaryFolder creates a new folder before each test and deletes it afterwards, so
     * instances stored by one test are never seen by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void useTemporaryDirectory() {
        // The configurators are expected to keep their files under this directory; the relative
        // paths that replace opens only exist if they do.
        System.setProperty("spirit.configuration.dir", folder.getRoot().getPath());
    }

    @After
    public void clearDirectory() {
        // Cleared so that later test classes in the same JVM do not find a path to a deleted
        // folder in the property.
        System.clearProperty("spirit.configuration.dir");
    }

    /** A new instance is stored from the defaults, then read back as stored, edits included. */
    @Test
    public void pdqV3SupplierRoundTrip() throws Exception {
        // configure on an unknown name stores a new instance from the defaults; its DN has the
        // form "cn=<name>,ou=PDQV3Supplier".
        PDQV3SupplierConfiguration created = new PDQV3SupplierConfigurator().configure("Test PDQ");
        assertEquals("cn=Test PDQ,ou=PDQV3Supplier", created.getDN());
        assertEquals(100, created.getMaxQuantity());
        assertEquals("http://localhost:8080/HL7V3/PDQSupplier", created.getUnsecureEndpoint());
        assertEquals("https://localhost:8181/HL7V3/PDQSupplier", created.getSecureEndpoint());

        // The edits change the supplier's own file and the shared HTTP server file, so the read
        // below shows whether both are taken from disk.
        replace("PDQV3Supplier/Test PDQ.xml", "\"Max Quantity\">100<", "\"Max Quantity\">7<");
        replace("HttpServerNetwork/Spirit HTTP Server.xml", "localhost", "pdq.test");

        PDQV3SupplierConfiguration read = new PDQV3SupplierConfigurator().configureInstance(created.getDN());
        assertEquals(7, read.getMaxQuantity());
        // The secure endpoint is expected to take its host from the server file: "localhost"
        // becomes "pdq.test" while port 8181 and the path stay.
        assertEquals("https://pdq.test:8181/HL7V3/PDQSupplier", read.getSecureEndpoint());
        // configure on a name that is already stored returns the stored instance instead of
        // resetting it to the defaults, so the edited 7 comes back, not 100.
        assertEquals(7, new PDQV3SupplierConfigurator().configure("Test PDQ").getMaxQuantity());
    }

    /** configureInstances returns the stored instances whose names match, and creates none. */
    @Test
    public void configureInstancesMatchesStoredNames() throws Exception {
        PDQV3SupplierConfigurator configurator = new PDQV3SupplierConfigurator();
        // On an empty directory the pattern matches nothing, and the call must not create an
        // instance.
        assertEquals(0, configurator.configureInstances("Test*").length);
        // The instances are created out of order, so the comparison below shows that results come
        // back sorted by name: "Test A" before "Test B", with "Other" left out by the pattern
        // "Test*".
        configurator.configure("Test B");
        configurator.configure("Test A");
        configurator.configure("Other");
        PDQV3SupplierConfiguration[] found = configurator.configureInstances("Test*");
        assertArrayEquals(new String[] { "cn=Test A,ou=PDQV3Supplier", "cn=Test B,ou=PDQV3Supplier" },
                new String[] { found[0].getDN(), found[1].getDN() });
        // The length is checked after the elements, so it catches a third match that the element
        // comparison would miss.
        assertEquals(2, found.length);
    }

    /** ConfigurationCommands prints the socket host of its sample PDQ v2 supplier as stored. */
    @Test
    public void commandPrintsStoredSocketHost() throws Exception {
        // replace below requires the socket file to contain "localhost", so the first run must
        // already have stored that file with its default host.
        assertEquals("localhost", runConfigurationCommands());
        replace("HL7SocketNetwork/Spirit HL7 Socket.xml", "localhost", "mllp.test");
        assertEquals("mllp.test", runConfigurationCommands());
    }

    /** The PIX manager becomes its holder, with its identity sources, matching and consumers. */
    @Test
    public void pixManagerConvertsWithItsConsumers() throws Exception {
        // The consumer is stored first so that its DN can be written into the manager's file
        // further down.
        String consumer = new PIXV3ConsumerConfigurator().configure().getDN();
        String manager = new PIXV3ManagerConfigurator().configure().getDN();
        String file = "PIXV3Manager/Spirit PIX Manager.xml";
        // Each replace works only if the default manager file holds exactly the empty element
        // named here. This edit puts one identity source, HospitalA with domain 1.2.3, into the
        // empty section.
        replace(file, "<Section name=\"Identity Sources\"/>", "<Section name=\"Identity Sources\"><Section name=\"Identity Source\">"
                + "<Value key=\"Source ID\">HospitalA</Value><Value key=\"Domain ID\">1.2.3</Value></Section></Section>");
        // Adds one matching rule for identifier domain 1.2.4 with weight 0.8; the holder exposes
        // the domain through getAttribute.
        replace(file, "<Section name=\"Matching with Identifiers\"/>", "<Section name=\"Matching with Identifiers\"><Section name=\"SSN\">"
                + "<Value key=\"Matching Identifier Domain\">1.2.4</Value><Value key=\"Matching Identifier Value\">0.8</Value>"
                + "<Value key=\"Zero Weight If Null\">true</Value></Section></Section>");
        // Links the consumer to the manager by the DN stored above.
        replace(file, "<Value key=\"PIX V3 Consumer\"/>", "<Value key=\"PIX V3 Consumer\">" + consumer + "</Value>");

        // The manager is looked up by its DN through ConfigurationCommands and then turned into
        // the holder.
        PIXV3ManagerConfigurationHolder holder = Converter.getPIXV3ManagerConfiguration(
                new ConfigurationCommands().getPIXv3ManagerConfigurationByName(manager));
        assertEquals("HospitalA", holder.getIdentitySources()[0].sourceID);
        assertEquals("1.2.3", holder.getIdentitySources()[0].domainID);
        assertEquals("1.2.4", holder.getMatchingIdentifiers()[0].getAttribute());
        assertEquals(0.8, holder.getMatchingIdentifiers()[0].getWeight(), 0);
        // The update mode was not edited, so OVERLAY is the value the default file yields.
        assertEquals(UpdateMode.OVERLAY, holder.getUpdateMode());
        assertEquals("https://localhost:8181/HL7V3/PIXManager", holder.getNetworkConfiguration().getSecureEndpoint());
        // The consumer's network settings come from its own stored configuration, which is reached
        // through the DN written into the manager's file.
        assertEquals("http://localhost:8080/HL7V3/PIXConsumer",
                holder.getPixV3NotificationConsumers()[0].getNetworkConfiguration().getUnsecureEndpoint());
    }

    /**
     * Swaps System.out for a buffer while main runs and restores it in finally, even when main
     * throws. The trimmed UTF-8 text of everything printed is returned.
     */
    private String runConfigurationCommands() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            ConfigurationCommands.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        return printed.toString("UTF-8").trim();
    }

    /**
     * Reads the file as UTF-8, fails with the file name as message when the text is missing,
     * replaces every occurrence and writes the result back.
     */
    private void replace(String file, String from, String to) throws Exception {
        File f = new File(folder.getRoot(), file);
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        assertTrue(file, text.contains(from));
        Files.write(f.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }
}
