/*
 * Boots an embedded GlassFish on a free port and points the server at a copy of its configuration
 * with a second identity source. It runs the non-deploy commands from glassfish.properties and
 * deploys the application twice: first the shipped WAR, whose outcome is recorded, then an
 * exploded copy whose web.xml no longer loads the start servlet at start-up. start() then performs
 * the start servlet's steps itself through StartUpBean. Each test looks beans up through JNDI,
 * sends messages built with the creators, and checks acknowledgement codes, PIX and PDQ answers,
 * the configuration reload and the REST report.
 */
package com.lanbelor.hl7v3.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.interfaces.command.Encounter;
import com.lanbelor.hl7v3.interfaces.command.FindCandidates;
import com.lanbelor.hl7v3.interfaces.command.GetIdentifiers;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.command.RecordAdded;
import com.lanbelor.hl7v3.interfaces.command.RecordRevisedNotification;
import com.lanbelor.hl7v3.interfaces.command.StartUp;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesCreator;
import com.lanbelor.hl7v3.messages.creators.GetIdentifiersCreator;
import com.lanbelor.hl7v3.messages.creators.RecordAddedCreator;
import com.lanbelor.hl7v3.messages.creators.RecordRevisedNotificationCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterStartedCreator;
import com.lanbelor.hl7v3.server.singleton.PDQSupplierServerSingleton;
import com.lanbelor.hl7v3.server.singleton.PIXConsumerServerSingleton;
import com.lanbelor.hl7v3.server.singleton.PIXManagerServerSingleton;
import com.lanbelor.hl7v3.server.singleton.XCPDGatewayServerSingleton;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientIdUpdateMode;
import com.lanbelor.hl7v3.ws.common.TS;
import com.lanbelor.hl7v3.ws.server.impl.MessageLogger;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.naming.InitialContext;

import org.glassfish.embeddable.CommandResult;
import org.glassfish.embeddable.GlassFish;
import org.glassfish.embeddable.GlassFishProperties;
import org.glassfish.embeddable.GlassFishRuntime;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server as GlassFish 7 runs it, on the test PostgreSQL: its start stops at the licence check;
 * behind it (the same application, its start servlet not loaded at start-up) the beans answer
 * through the container's JNDI, with messages built by 005's creators, and a changed configuration
 * file reaches the actors through ReloadServiceGeneric.
 */
public class HL7V3ServerTest {

	/**
	 * Authority of the source already in the shipped configuration; start() inserts a Domain for
	 * OTHER right after its element.
	 */
	static final String SOURCE = "1.3.6.1.4.1.12559.11.1.2.1";
	static final String OTHER = "1.3.6.1.4.1.12559.11.1.2.2";
	/**
	 * bean() appends name!interface, e.g.
	 * java:global/HL7V3/RecordAddedBean!com.lanbelor.hl7v3.interfaces.command.RecordAdded.
	 */
	static final String GLOBAL = "java:global/HL7V3/";

	static GlassFish glassfish;
	static int port;
	static Path cfg;
	/**
	 * Copy-on-write, so records published while a test streams over the list cause no
	 * ConcurrentModificationException.
	 */
	static List<LogRecord> translog = new CopyOnWriteArrayList<LogRecord>();
	/**
	 * True only when the shipped WAR deployed; theStartStopsAtTheLicenceCheck expects false.
	 */
	static boolean licensedStartDeployed;
	static MessageInfo info = new MessageInfo("127.0.0.1", "localhost", null, "test", "test", "urn:uuid:1");
	static MessageLogger log = new MessageLogger("SpiritPIXManager", "PixManagerV3", "TEST");
	/** Ids of this run, apart from what other runs left in the database. */
	static String run = Long.toString(System.currentTimeMillis(), 36).toUpperCase();
	/**
	 * Feeds family() and birth(); it is unseeded, so names and dates change from run to run.
	 */
	static java.util.Random random = new java.util.Random();

	@BeforeClass
	public static void start() throws Exception {
		// A default applies only when the property is unset, so values given to the JVM win.
		setDefault("spirit.db.url", "jdbc:postgresql://localhost:5432/spirit");
		setDefault("spirit.db.user", "spirit");
		setDefault("spirit.db.password", "spirit");
		// Port 0 lets the operating system pick a free port; the socket closes at once so
		// GlassFish can bind the port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// the shipped configuration, with a second identity source and the reload servlet on this port
		cfg = Files.createTempDirectory("spirit-cfg");
		// The leading '/' reads the configuration from the root of the test class path.
		String shipped = new String(HL7V3ServerTest.class.getResourceAsStream("/SpiritPIX.xml").readAllBytes(), StandardCharsets.UTF_8);
		// Two plain text replacements: the port in localhost URLs, and an OtherSource sibling
		// after the SpiritSource Domain element; if the shipped text lacks either pattern, that
		// replace changes nothing.
		Files.write(cfg.resolve("SpiritPIX.xml"), shipped.replace("localhost:8080", "localhost:" + port)
				.replace("<Domain nameSpace=\"SpiritSource\" domain=\"" + SOURCE + "\"/>", "<Domain nameSpace=\"SpiritSource\" domain=\""
						+ SOURCE + "\"/><Domain nameSpace=\"OtherSource\" domain=\"" + OTHER + "\"/>")
				.getBytes(StandardCharsets.UTF_8));
		// Both properties are set before the configuration is first read below.
		System.setProperty("susi.cfg.dir", cfg.toString());
		System.setProperty("susi.cfg.reloadInterval", "1");
		// Collects every record of the java.util.logging logger named translog, where the licence
		// test looks for its error.
		Logger.getLogger("translog").addHandler(new Handler() {
			public void publish(LogRecord r) {
				translog.add(r);
			}

			public void flush() {
			}

			public void close() {
			}
		});

		// read here, so the configuration's file watch does not run in a deployment's class loader
		PIXManagerServerSingleton.getInstance().getConfiguration();

		// The http-listener takes the free port, the one the rewritten configuration and the HTTP
		// tests use.
		GlassFishProperties props = new GlassFishProperties();
		props.setPort("http-listener", port);
		glassfish = GlassFishRuntime.bootstrap().newGlassFish(props);
		glassfish.start();
		// the data source, as glassfish.properties has it for the server's start
		for (String line : Files.readAllLines(Paths.get("glassfish.properties"))) {
			if (line.startsWith("command.") && !line.contains("deploy")) {
				String[] words = line.substring(line.indexOf('=') + 1).split(" ");
				CommandResult r = glassfish.getCommandRunner().run(words[0], java.util.Arrays.copyOfRange(words, 1, words.length));
				// The command's output is the failure message.
				assertEquals(r.getOutput(), CommandResult.ExitStatus.SUCCESS, r.getExitStatus());
			}
		}

		File war = new File("target/HL7V3.war");
		// deploy() gives null when deployment throws, so this is true only if the shipped WAR
		// deployed.
		licensedStartDeployed = deploy(war) != null;

		// behind the licence check: the same application, its start servlet loaded at the first request
		Path app = Paths.get("target/behind-licence/HL7V3");
		// The exploded build directory is copied, so target/HL7V3 itself stays untouched.
		copy(Paths.get("target/HL7V3"), app);
		Path webXml = app.resolve("WEB-INF/web.xml");
		// Only the exact text <load-on-startup>1</load-on-startup> is removed; the copy deploys
		// under the same name HL7V3, which the assertion checks.
		Files.write(webXml, new String(Files.readAllBytes(webXml), StandardCharsets.UTF_8)
				.replace("<load-on-startup>1</load-on-startup>", "").getBytes(StandardCharsets.UTF_8));
		assertEquals("HL7V3", deploy(app.toFile()));

		// what the start servlet does after the licence check
		StartUp startUp = bean(StartUp.class, "StartUpBean");
		PIXManagerConfiguration pix = PIXManagerServerSingleton.getInstance().getConfiguration();
		startUp.printSQL(pix, log);
		startUp.updateAuditConfiguration(log, pix.isTrackingPatientHistoryEnabled());
		startUp.reloadMatchingEngine(pix, log);
		startUp.start(pix, IHEActor.PAT_IDENTITY_X_REF_MGR, log);
		startUp.start(PDQSupplierServerSingleton.getInstance().getConfiguration(), IHEActor.PDS, log);
		startUp.start(XCPDGatewayServerSingleton.getInstance().getConfiguration(), IHEActor.RESP_GATEWAY, log);
		startUp.start(PIXConsumerServerSingleton.getInstance().getConfiguration(), IHEActor.PAT_IDENTITY_CONSUMER, log);
	}

	@AfterClass
	public static void stop() throws Exception {
		// glassfish stays null if start() failed before the server was created, and then there is
		// nothing to dispose.
		if (glassfish != null) {
			glassfish.dispose();
		}
	}

	static void setDefault(String key, String value) {
		if (System.getProperty(key) == null) {
			System.setProperty(key, value);
		}
	}

	/**
	 * Any exception becomes null, so a failed deploy shows only in the return value; on success
	 * the deployed name comes back, HL7V3 here.
	 */
	static String deploy(File app) throws Exception {
		try {
			return glassfish.getDeployer().deploy(app, "--name=HL7V3", "--contextroot=HL7V3");
		} catch (Exception e) {
			return null;
		}
	}

	static void copy(Path from, Path to) throws Exception {
		// Files.walk lists a directory before its contents, so each target directory exists before
		// its files are copied into it.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : files.collect(Collectors.toList())) {
				// The relative path is resolved as a string, so it lands under the target
				// directory.
				Path t = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(t);
				} else {
					// REPLACE_EXISTING lets a later run overwrite what an earlier one left in
					// target/behind-licence.
					Files.copy(f, t, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	static <T> T bean(Class<T> type, String name) throws Exception {
		// A new InitialContext for each lookup; the ! part selects the named interface of the
		// bean.
		return type.cast(new InitialContext().lookup(GLOBAL + name + "!" + type.getName()));
	}

	static PN name(String family, String given) {
		// Only the family and given parts are set; the other parts are null.
		return NameCreator.createName(family, given, null, null, null, PN.class);
	}

	static TS ts(String value) {
		TS ts = new TS();
		ts.setValue(value);
		return ts;
	}

	/** A family name and birth date no patient of the database shares (the matching engine links alike ones). */
	static final java.util.Map<String, String> FAMILIES = new java.util.HashMap<String, String>();

	/**
	 * The same key gives the same name within the JVM: the first call draws 10 letters, 'Z' + 1
	 * because the upper bound of ints is exclusive, and later calls return them, so
	 * family("ROSSI") matches between the feed and the notification.
	 */
	static String family(String key) {
		return FAMILIES.computeIfAbsent(key, k -> random.ints(10, 'A', 'Z' + 1)
				.collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString());
	}

	static String birth() {
		// Year 1900-1999, month 1-12 and day 1-28, so every draw is a valid date, e.g. 19731108.
		return String.format("%04d%02d%02d", 1900 + random.nextInt(100), 1 + random.nextInt(12), 1 + random.nextInt(28));
	}

	static String ack(MCCIIN000002UV01 ack) {
		// Code of the first acknowledgement; the tests expect CA.
		return ack.getAcknowledgement().get(0).getTypeCode().getCode();
	}

	static void setHeader(com.lanbelor.hl7v3.messages.creators.interfaces.InitiatorMessageCreator<?> c) throws Exception {
		// Every message carries the same sender and receiver device ids.
		c.setSender(IdentifierCreator.createIdentifier("1.3.6.1.4.1.12559.11.1.9", null), null);
		c.addReceiver(IdentifierCreator.createIdentifier("1.3.6.1.4.1.12559.11.1.1.1", null), null);
	}

	/**
	 * Sends one record-added feed for a patient with one id under root, with the same root as
	 * custodian, and returns the acknowledgement code.
	 */
	static String feed(String root, String ext, String family, String given, String birth, String gender) throws Exception {
		RecordAddedCreator c = new RecordAddedCreator();
		c.setId(UUID.randomUUID().toString());
		setHeader(c);
		c.addCustodian(IdentifierCreator.createIdentifier(root, null), "Source");
		c.getPatientCreator().addPatientId(IdentifierCreator.createIdentifier(root, ext));
		c.getPatientCreator().addPersonName(name(family, given));
		c.getPatientCreator().setPersonBirthTime(ts(birth));
		c.getPatientCreator().setPersonAdministrativeGender(CodeCreator.createCode(gender, "2.16.840.1.113883.5.1", CE.class));
		return ack(bean(RecordAdded.class, "RecordAddedBean").execute(c.getMessage(),
				PIXManagerServerSingleton.getInstance().getConfiguration(), info, log));
	}

	/** The ids (root^extension) the PIX query on the id answers. */
	static List<String> pixQuery(String root, String ext) throws Exception {
		// Each query gets a fresh UUID as its id under a fixed root.
		GetIdentifiersCreator c = new GetIdentifiersCreator();
		c.setId(UUID.randomUUID().toString());
		setHeader(c);
		c.setQueryIdentifier(IdentifierCreator.createIdentifier("1.3.6.1.4.1.12559.11.1.9.1", UUID.randomUUID().toString()));
		c.addPatientIdentifierToParameterList(IdentifierCreator.createIdentifier(root, ext));
		PRPAIN201310UV02 r = bean(GetIdentifiers.class, "GetIdentifiersBean").execute(c.getMessage(),
				PIXManagerServerSingleton.getInstance().getConfiguration(), info, log);
		List<String> ret = new ArrayList<String>();
		// An answer with no subject gives an empty list instead of failing on get(0).
		if (!r.getControlActProcess().getSubject().isEmpty()) {
			// Lists only the first subject's patient ids, each as root^extension.
			for (II id : r.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient().getId()) {
				ret.add(id.getRoot() + "^" + id.getExtension());
			}
		}
		return ret;
	}

	@Test
	public void theStartStopsAtTheLicenceCheck() {
		// Depends on start() having run without a valid licence; the exception message is matched
		// by its prefix and the log message by a substring.
		assertFalse(licensedStartDeployed);
		// the start servlet counted the link groups and asked for a licence, which was refused
		assertTrue(translog.stream().anyMatch(r -> r.getThrown() != null
				&& String.valueOf(r.getThrown().getMessage()).startsWith("No Valid License Found")
				&& r.getMessage().contains("Error while checking the License")));
	}

	@Test
	public void feedsAnswerThePixQueryAndTheNotificationLinksThem() throws Exception {
		// Distinct random family names and random birth dates keep the engine from linking the two
		// feeds, so they stay separate until the notification.
		assertEquals("CA", feed(SOURCE, "A" + run, family("ROSSI"), "MARIO", birth(), "M"));
		assertEquals("CA", feed(OTHER, "B" + run, family("BIANCHI"), "LUCA", birth(), "M"));
		// two persons: the PIX query on one does not answer the other
		List<String> ids = pixQuery(SOURCE, "A" + run);
		assertFalse(ids.toString(), ids.contains(OTHER + "^B" + run));

		// ITI-46 received: both ids belong to one patient
		RecordRevisedNotificationCreator n = new RecordRevisedNotificationCreator();
		n.setId(UUID.randomUUID().toString());
		setHeader(n);
		n.addPatientId(IdentifierCreator.createIdentifier(SOURCE, "A" + run), PRPAMT201302UV02PatientIdUpdateMode.A);
		n.addPatientId(IdentifierCreator.createIdentifier(OTHER, "B" + run), PRPAMT201302UV02PatientIdUpdateMode.A);
		// The same family name as the feed, since family() caches by key.
		n.getPatientCreator().addPersonName(name(family("ROSSI"), "MARIO"));
		assertEquals("CA", ack(bean(RecordRevisedNotification.class, "RecordRevisedNotificationBean").execute(n.getMessage(),
				PIXManagerServerSingleton.getInstance().getConfiguration(), info, log)));
		// Checked both ways: each id's query must now also return the other id.
		ids = pixQuery(SOURCE, "A" + run);
		assertTrue(ids.toString(), ids.contains(OTHER + "^B" + run));
		ids = pixQuery(OTHER, "B" + run);
		assertTrue(ids.toString(), ids.contains(SOURCE + "^A" + run));
	}

	@Test
	public void pdqQueryFindsTheFedPatient() throws Exception {
		assertEquals("CA", feed(SOURCE, "P" + run, family("VERDI"), "ANNA", birth(), "F"));
		FindCandidatesCreator c = new FindCandidatesCreator();
		c.setId(UUID.randomUUID().toString());
		setHeader(c);
		c.setQueryId(IdentifierCreator.createIdentifier("1.3.6.1.4.1.12559.11.1.9.2", UUID.randomUUID().toString()));
		// At most 10 results; only the family name is queried, and it is random, so exactly one
		// subject is expected.
		c.setInitialQuantity(10);
		c.addLivingSubjectNameFamily(family("VERDI"), false);
		PRPAIN201306UV02 r = bean(FindCandidates.class, "FindCandidatesBean").pdqSupplierPRPAIN201305UV02(c.getMessage(),
				PDQSupplierServerSingleton.getInstance().getConfiguration(), PIXManagerServerSingleton.getInstance().getConfiguration(),
				info, log);
		assertEquals("OK", r.getControlActProcess().getQueryAck().getQueryResponseCode().getCode());
		assertEquals(1, r.getControlActProcess().getSubject().size());
		List<String> ids = r.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient().getId()
				.stream().map(x -> x.getRoot() + "^" + x.getExtension()).collect(Collectors.toList());
		assertTrue(ids.toString(), ids.contains(SOURCE + "^P" + run));
	}

	@Test
	public void inpatientEncounterStartedIsAccepted() throws Exception {
		// The patient is fed first, so the encounter names a patient id the manager already holds.
		assertEquals("CA", feed(SOURCE, "E" + run, family("NERI"), "ELENA", birth(), "F"));
		InpatientEncounterStartedCreator c = new InpatientEncounterStartedCreator();
		c.setId(UUID.randomUUID().toString());
		setHeader(c);
		c.addPatientId(IdentifierCreator.createIdentifier(SOURCE, "E" + run));
		c.addPersonName(name(family("NERI"), "ELENA"));
		c.addEncounterId(IdentifierCreator.createIdentifier("1.3.6.1.4.1.12559.11.1.9.3", "ENC" + run));
		c.setEncounterAdmissionDate("20240101");
		assertEquals("CA", ack(bean(Encounter.class, "EncounterBean").peConsumerPRPAIN402001UV02(c.getMessage(),
				PIXManagerServerSingleton.getInstance().getConfiguration(), info, log)));
	}

	@Test
	public void aChangedConfigurationReachesTheActorsThroughReloadServiceGeneric() throws Exception {
		// Starts from 3; the test rewrites it to 5 in the temporary copy only.
		assertEquals(3, PIXManagerServerSingleton.getInstance().getConfiguration().getConcurrentRetriesNumber());
		Path file = cfg.resolve("SpiritPIX.xml");
		Files.write(file, new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
				.replace("concurrentRetriesNumber=\"3\"", "concurrentRetriesNumber=\"5\"").getBytes(StandardCharsets.UTF_8));
		// The modification time is moved two seconds ahead, so a check by modification time sees
		// the file as newer even if the write fell close to the last check.
		file.toFile().setLastModified(System.currentTimeMillis() + 2000);
		// Polls every 200 ms for up to 30 seconds; the assertion after the loop fails if the new
		// value never arrives.
		long end = System.currentTimeMillis() + 30000;
		while (PIXManagerServerSingleton.getInstance().getConfiguration().getConcurrentRetriesNumber() != 5
				&& System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertEquals(5, PIXManagerServerSingleton.getInstance().getConfiguration().getConcurrentRetriesNumber());
		// and the servlet answers on its own too
		HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + port + "/HL7V3/ReloadServiceGeneric").openConnection();
		assertEquals(200, con.getResponseCode());
	}

	@Test
	public void theReportGivesTheDatabaseStatistics() throws Exception {
		// The patient fed here gives at least one link group, so the count must be above zero.
		assertEquals("CA", feed(SOURCE, "R" + run, family("REPORT"), "RITA", birth(), "F"));
		HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + port + "/HL7V3/rest/Report").openConnection();
		assertEquals(200, con.getResponseCode());
		String json = new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A missing dataBaseStatistics or linkGroupCount key makes JSONObject throw and fails the
		// test.
		assertTrue(json, new org.json.JSONObject(json).getJSONObject("dataBaseStatistics").getLong("linkGroupCount") > 0);
	}
}
