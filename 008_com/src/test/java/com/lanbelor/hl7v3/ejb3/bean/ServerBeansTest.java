/*
 * Integration tests that drive the server beans directly against a shared database, with
 * configuration and HL7 v2 peers set up once in start. start writes the configuration template to
 * a temporary directory with two free ports filled in and points the configuration loader at it.
 * It then opens a consumer that records every v2 notification and a PDQ supplier that answers one
 * query. Tests build requests from XML templates through message, whose counter gives each a
 * distinct msgId, and read replies through XPath on local names. Because the database and the
 * notification list are shared, each test uses its own patient extensions.
 */
package com.lanbelor.hl7v3.ejb3.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lanbelor.hl7v3.configuration.HL7V3Configuration;
import com.lanbelor.hl7v3.command.db.EncounterPersistence;
import com.lanbelor.hl7v3.command.db.PersistenceUtils;
import com.lanbelor.hl7v3.datatype.creators.FindCandidatesQueryByParameterCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ejb3.bean.ServerTestSupport.TestLogger;
import com.lanbelor.hl7v3.extractor.FindCandidatesExtractor;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.HL7V3ServersConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.IntervalPart;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.pam.EncounterEvent;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401004UV02;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;

import jakarta.persistence.EntityManager;
import jakarta.xml.bind.JAXBIntrospector;
import jakarta.xml.bind.Marshaller;

import java.io.File;
import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.xml.transform.dom.DOMResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.hibernate.envers.AuditReaderFactory;
import org.hibernate.envers.RevisionType;
import org.hibernate.envers.query.AuditEntity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ca.uhn.hl7v2.app.Application;
import ca.uhn.hl7v2.app.SimpleServer;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.PipeParser;
import ca.uhn.hl7v2.util.Terser;

/**
 * The server's jobs through its beans, as the container would call them, on the test PostgreSQL
 * database: PIX feeds, link groups and the PIX query, merge, nullify, PDQ with continuation and
 * cancel, the ITI-46 notification to an HL7 v2 consumer and the XCPD query answered from an HL7 v2
 * PDQ supplier, both opened here on this machine.
 */
public class ServerBeansTest {

	/**
	 * Identifier roots: A and B are the two source domains fed below, REGION is the root by which
	 * regionalId picks the regional id from PIX answers, INSURANCE is an extra id carried by some
	 * feeds, and LOCK is the domain the lock test locks.
	 */
	static final String A = "1.3.6.1.4.1.12559.11.9.10";
	static final String B = "1.3.6.1.4.1.12559.11.9.20";
	static final String REGION = "1.3.6.1.4.1.12559.11.9.99";
	static final String INSURANCE = "1.3.6.1.4.1.12559.11.9.30";
	static final String LOCK = "1.3.6.1.4.1.12559.11.9.60";

	/**
	 * Read once in start, after the configuration directory property is set.
	 */
	static HL7V3ServersConfiguration servers;
	static PIXManagerConfiguration pix;
	static TestLogger log = new TestLogger();
	/**
	 * Sender and message data passed unchanged to every bean call.
	 */
	static MessageInfo info = new MessageInfo("127.0.0.1", "localhost", null, "test", "test", "urn:uuid:1");
	static SimpleServer consumer;
	static SimpleServer pdqSupplier;
	/**
	 * Copy-on-write because the consumer's server thread adds messages while the test thread reads
	 * and clears the list.
	 */
	static List<Message> notifications = new CopyOnWriteArrayList<Message>();
	/**
	 * Incremented by message for every request, so the msgIds MSG1, MSG2 and so on never repeat
	 * within a run.
	 */
	static int messageCount;

	@BeforeClass
	public static void start() throws Exception {
		// Both ports are substituted into the configuration template, so the server sends
		// notifications and v2 PDQ queries to the listeners opened below.
		int consumerPort = freePort();
		int pdqPort = freePort();
		File dir = Files.createTempDirectory("spirit-cfg").toFile();
		Files.write(new File(dir, "SpiritPIX.xml").toPath(), ServerTestSupport.resource("/server/SpiritPIX.xml",
				"consumerPort", String.valueOf(consumerPort), "pdqPort", String.valueOf(pdqPort)).getBytes(StandardCharsets.UTF_8));
		// Must be set before the configuration is read on the next line, since it is loaded from
		// this directory.
		System.setProperty("susi.cfg.dir", dir.getPath());
		servers = HL7V3Configuration.getInstance().getServersConfiguration();
		pix = servers.getPixManagerConfiguration();

		consumer = new SimpleServer(consumerPort);
		// Accepts any message type and trigger, keeps the message and answers an ACK whose MSA-2
		// echoes the incoming MSH-10 control id, with its own control id A plus the count of
		// notifications received.
		consumer.registerApplication("*", "*", new Application() {
			public Message processMessage(Message in) {
				try {
					notifications.add(in);
					return new PipeParser().parse("MSH|^~\\&|CONSUMER|C|PIX|S|20240101||ACK|A" + notifications.size()
							+ "|P|2.5\rMSA|AA|" + new Terser(in).get("/MSH-10") + "\r");
				} catch (Exception e) {
					// Parse failures surface as runtime exceptions inside the server thread.
					throw new RuntimeException(e);
				}
			}

			public boolean canProcess(Message in) {
				return true;
			}
		});
		consumer.start();

		// the local HL7 v2 PDQ supplier of the XCPD gateway: one patient, SUPPLIED, for a query by that name
		pdqSupplier = new SimpleServer(pdqPort);
		// Only QBP^Q22 queries reach this application.
		pdqSupplier.registerApplication("QBP", "Q22", new Application() {
			public Message processMessage(Message in) {
				try {
					Terser q = new Terser(in);
					// A match is any query whose encoded text contains SUPPLIED, wherever in the
					// message it appears.
					boolean found = in.encode().contains("SUPPLIED");
					// The response echoes the query's control id in MSA and its query tag (QPD-2)
					// in QAK with OK or NF, repeats QPD-1 and QPD-2, and adds a PID only when
					// found: id X-1 assigned in domain A, name SUPPLIED^SARA.
					String rsp = "MSH|^~\\&|PDQ|V2|XCPD|GW|20240101||RSP^K22^RSP_K21|R1|P|2.5\r"
							+ "MSA|AA|" + q.get("/MSH-10") + "\r"
							+ "QAK|" + q.get("/QPD-2") + "|" + (found ? "OK" : "NF") + "\r"
							+ "QPD|" + q.get("/QPD-1") + "|" + q.get("/QPD-2") + "\r"
							+ (found ? "PID|1||X-1^^^SUP&" + A + "&ISO||SUPPLIED^SARA||19810101|F\r" : "");
					return new PipeParser().parse(rsp);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			public boolean canProcess(Message in) {
				return true;
			}
		});
		pdqSupplier.start();
		// patient history (Envers) as the server's start sets it from the configuration
		PersistenceUtils.updateEventListenersStatus(ServerTestSupport.factory(), pix.isTrackingPatientHistoryEnabled());
	}

	@AfterClass
	public static void stop() {
		// Closes both listeners once all tests have run.
		consumer.stop();
		pdqSupplier.stop();
	}

	/**
	 * Port 0 lets the system choose a free port; the socket is closed on return so the listener
	 * can bind it.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static <T> T message(Class<T> type, String template, String... keyValues) throws Exception {
		// Prepends msgId and a fresh number to the caller's pairs: message(t, "PIXQuery.xml",
		// "root", A, "ext", "R-1") fills the template with msgId=MSGn, root=A, ext=R-1.
		String[] kv = new String[keyValues.length + 2];
		kv[0] = "msgId";
		kv[1] = "MSG" + (++messageCount);
		System.arraycopy(keyValues, 0, kv, 2, keyValues.length);
		// PDQ queries and continuations go through the PDQ supplier unmarshaller, every other type
		// through the PIX manager one.
		Object msg = (type == PRPAIN201305UV02.class || type == QUQIIN000003UV01Type.class
				? MarshallerProvider.getPdqSupplierUnmarshaller() : MarshallerProvider.getPixManagerUnmarshaller())
				.unmarshal(new StringReader(ServerTestSupport.resource("/server/" + template, kv)));
		// getValue unwraps a JAXBElement, so the cast works whether or not the root came back
		// wrapped.
		return type.cast(JAXBIntrospector.getValue(msg));
	}

	/** The values the XPath (on local names) selects in the message. */
	static List<String> values(Object msg, String xpath) throws Exception {
		// Any message object is marshalled with the PDQ supplier marshaller; the XPath matches
		// local names, so namespaces do not matter.
		Marshaller m = MarshallerProvider.getPdqSupplierMarshaller();
		DOMResult dom = new DOMResult();
		m.marshal(msg, dom);
		NodeList nodes = (NodeList) XPathFactory.newDefaultInstance().newXPath().evaluate(xpath, dom.getNode(), XPathConstants.NODESET);
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			// Attributes yield their value, elements their text content.
			ret.add(n.getNodeValue() != null ? n.getNodeValue() : n.getTextContent());
		}
		return ret;
	}

	static String ackCode(Object ack) throws Exception {
		// The first acknowledgement typeCode, e.g. CA for accepted; a reply without one fails the
		// test with an index error.
		return values(ack, "/*/*[local-name()='acknowledgement']/*[local-name()='typeCode']/@code").get(0);
	}

	static Object feed(String root, String ext, String given, String family, String birth, String gender, String... moreIds) throws Exception {
		StringBuilder ids = new StringBuilder();
		// moreIds is read as root, extension pairs: INSURANCE, "X-2" becomes one id element with
		// extension X-2 in the feed.
		for (int i = 0; i < moreIds.length; i += 2) {
			ids.append("<id root=\"" + moreIds[i] + "\" extension=\"" + moreIds[i + 1] + "\"/>");
		}
		// A new injected RecordAddedBean handles each feed, and its ack is returned for ackCode.
		return ServerTestSupport.inject(new RecordAddedBean()).execute(message(PRPAIN201301UV02.class, "RecordAdded.xml",
				"root", root, "ext", ext, "given", given, "family", family, "birth", birth, "gender", gender, "moreIds", ids.toString()), pix, info, log);
	}

	/** The patient ids (root^extension) the PIX query on the id answers. */
	static List<String> pixQuery(String root, String ext) throws Exception {
		Object response = ServerTestSupport.inject(new GetIdentifiersBean()).execute(
				message(PRPAIN201309UV02.class, "PIXQuery.xml", "root", root, "ext", ext), pix, info, log);
		// The i-th root is paired with the i-th extension, so each answered id comes out as
		// root^extension.
		List<String> roots = values(response, "//*[local-name()='patient']/*[local-name()='id']/@root");
		List<String> exts = values(response, "//*[local-name()='patient']/*[local-name()='id']/@extension");
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < roots.size(); i++) {
			ret.add(roots.get(i) + "^" + exts.get(i));
		}
		return ret;
	}

	static String regionalId(List<String> ids) {
		// Null when the answer holds no id under REGION, which the merge and nullify tests use to
		// show a patient is gone.
		return ids.stream().filter(x -> x.startsWith(REGION + "^")).findAny().orElse(null);
	}

	@Test
	public void feedsFromTwoSourcesLinkOnePersonAndNotifyTheConsumer() throws Exception {
		// Cleared first, since feeds in other tests also notify the consumer.
		notifications.clear();
		assertEquals("CA", ackCode(feed(A, "R-1", "MARIO", "ROSSI", "19700512", "M")));
		assertEquals("CA", ackCode(feed(B, "R-2", "MARIO", "ROSSI", "19700512", "M")));
		assertEquals("CA", ackCode(feed(A, "V-1", "ANNA", "VERDI", "19851103", "F")));

		List<String> rossi = pixQuery(A, "R-1");
		// R-1 and R-2, with the same name and birth, are linked: querying either returns the other
		// and the same regional id, while V-1 gets a different one.
		assertTrue(rossi.toString(), rossi.contains(B + "^R-2"));
		assertTrue(rossi.toString(), regionalId(rossi) != null);
		assertEquals(regionalId(rossi), regionalId(pixQuery(B, "R-2")));
		List<String> verdi = pixQuery(A, "V-1");
		assertFalse(verdi.toString(), verdi.contains(B + "^R-2"));
		assertNotEquals(regionalId(rossi), regionalId(verdi));

		// ITI-46 as HL7 v2 (ADT^A31) to the PIX consumer, with the linked ids of the source domains
		assertFalse(notifications.isEmpty());
		// Passes if any received PID segment carries both source ids.
		boolean linked = false;
		for (Message n : notifications) {
			String pid = ((Segment) n.get("PID")).encode();
			linked |= pid.contains("R-1") && pid.contains("R-2");
		}
		assertTrue(linked);
	}

	@Test
	public void aLockedIdentifierAnswersTheConcurrentUpdateCodeUntilReleased() throws Exception {
		// Locks A^L-1 through the bean before any feed uses it.
		List<II> ids = Arrays.asList(IdentifierCreator.createIdentifier(A, "L-1"));
		LockIdentifierHandleBean lock = ServerTestSupport.inject(new LockIdentifierHandleBean());
		lock.insert(ids, log);
		// what the web tier retries: CE with the detail code 206
		Object ack = feed(A, "L-1", "LINA", "LOCCA", "19990909", "F");
		assertEquals("CE", ackCode(ack));
		assertEquals("[206]", values(ack, "//*[local-name()='acknowledgementDetail']/*[local-name()='code']/@code").toString());
		// After the release the same feed is accepted.
		lock.delete(ids, log);
		assertEquals("CA", ackCode(feed(A, "L-1", "LINA", "LOCCA", "19990909", "F")));
		// the configuration's LockIdentifier locks each feed's patient id (its XPath) in its own domain too
		List<II> byXPath = Arrays.asList(IdentifierCreator.createIdentifier(LOCK, "L-2"));
		lock.insert(byXPath, log);
		// L-2 fed in domain A is refused because its id in the LOCK domain is locked; L-3 is not
		// locked and is accepted.
		assertEquals("CE", ackCode(feed(A, "L-2", "LIA", "LUCCHI", "19980808", "F")));
		assertEquals("CA", ackCode(feed(A, "L-3", "LEO", "LUCCHI", "19970707", "M")));
		lock.delete(byXPath, log);
	}

	@Test
	public void mergeMovesTheDonorsIdsToTheSurvivor() throws Exception {
		feed(A, "M-1", "LUCA", "BIANCHI", "19600101", "M");
		feed(A, "M-2", "LUCIANO", "NERI", "19500202", "M", INSURANCE, "X-2");
		// Before the merge the survivor M-1 does not yet carry the donor's INSURANCE id.
		assertFalse(pixQuery(A, "M-1").contains(INSURANCE + "^X-2"));
		// The DuplicatesResolved message names M-1 as the survivor and M-2 as the donor.
		Object ack = ServerTestSupport.inject(new DuplicatesResolvedBean()).execute(message(PRPAIN201304UV02.class,
				"DuplicatesResolved.xml", "root", A, "ext", "M-1", "given", "LUCA", "family", "BIANCHI",
				"donorRoot", A, "donor", "M-2"), pix, info, log);
		assertEquals("CA", ackCode(ack));
		// After the merge the survivor answers the donor's INSURANCE id, and the donor no longer
		// has a regional id.
		assertTrue(pixQuery(A, "M-1").contains(INSURANCE + "^X-2"));
		assertEquals(null, regionalId(pixQuery(A, "M-2")));
	}

	@Test
	public void nullifyRemovesThePatient() throws Exception {
		feed(A, "N-1", "NINO", "NULLO", "19400404", "M");
		// The regional id shows the patient exists before the nullify.
		assertTrue(regionalId(pixQuery(A, "N-1")) != null);
		Object ack = ServerTestSupport.inject(new RecordNullifiedBean()).execute(message(PRPAIN201303UV02.class, "RecordNullified.xml",
				"root", A, "ext", "N-1", "given", "NINO", "family", "NULLO", "birth", "19400404", "gender", "M", "moreIds", ""), pix, info, log);
		assertEquals("CA", ackCode(ack));
		// After the nullify the PIX query finds no regional id for N-1.
		assertEquals(null, regionalId(pixQuery(A, "N-1")));
	}

	/**
	 * Counts the audited Patient revisions of type DEL, deleted entities included, in a
	 * short-lived entity manager.
	 */
	static int patientDeletionRevisions() {
		EntityManager em = ServerTestSupport.factory().createEntityManager();
		try {
			return AuditReaderFactory.get(em).createQuery().forRevisionsOfEntity(Patient.class, false, true)
					.add(AuditEntity.revisionType().eq(RevisionType.DEL)).getResultList().size();
		} finally {
			em.close();
		}
	}

	@Test
	public void withPatientHistoryNullifyMergeAndLinkCommit() throws Exception {
		// Turns patient history on for this test only; the finally block restores the configured
		// setting so later tests run as configured.
		PersistenceUtils.updateEventListenersStatus(ServerTestSupport.factory(), true);
		try {
			// Baseline count, since earlier tests may already have left deletion revisions in the
			// shared database.
			int deletions = patientDeletionRevisions();
			feed(A, "H-1", "HUGO", "STORIA", "19300303", "M");
			feed(A, "H-2", "HELMUT", "NEROLI", "19200202", "M", INSURANCE, "HX-2");
			feed(A, "H-3", "HEDDA", "ANNALI", "19310404", "F");
			assertEquals("CA", ackCode(ServerTestSupport.inject(new DuplicatesResolvedBean()).execute(message(PRPAIN201304UV02.class,
					"DuplicatesResolved.xml", "root", A, "ext", "H-1", "given", "HUGO", "family", "STORIA",
					"donorRoot", A, "donor", "H-2"), pix, info, log)));
			assertTrue(pixQuery(A, "H-1").contains(INSURANCE + "^HX-2"));
			assertEquals("CA", ackCode(ServerTestSupport.inject(new RecordNullifiedBean()).execute(message(PRPAIN201303UV02.class, "RecordNullified.xml",
					"root", A, "ext", "H-3", "given", "HEDDA", "family", "ANNALI", "birth", "19310404", "gender", "F", "moreIds", ""), pix, info, log)));
			assertEquals(null, regionalId(pixQuery(A, "H-3")));
			// the merged donor and the nullified patient each leave a deletion revision
			assertEquals(deletions + 2, patientDeletionRevisions());
			// a LINK into another patient's group removes the emptied group of the linked patient
			feed(B, "H-4", "HILDE", "VERBUNDEN", "19330505", "F");
			// Before the link, H-4 of domain B is not among H-1's ids.
			assertFalse(pixQuery(A, "H-1").contains(B + "^H-4"));
			PRPAIN201304UV02 link = message(PRPAIN201304UV02.class, "DuplicatesResolved.xml", "root", B, "ext", "H-4",
					"given", "HILDE", "family", "VERBUNDEN", "donorRoot", A, "donor", "H-1");
			// The same DuplicatesResolved message, given the reason code LINK, asks for a link
			// instead of a merge.
			link.getControlActProcess().getReasonCode().add(new CE());
			link.getControlActProcess().getReasonCode().get(0).setCode("LINK");
			assertEquals("CA", ackCode(ServerTestSupport.inject(new DuplicatesResolvedBean()).execute(link, pix, info, log)));
			// After the link, H-1's PIX answer includes B^H-4.
			assertTrue(pixQuery(A, "H-1").contains(B + "^H-4"));
		} finally {
			PersistenceUtils.updateEventListenersStatus(ServerTestSupport.factory(), pix.isTrackingPatientHistoryEnabled());
		}
	}

	@Test
	public void encounterStartedRevisedAndAbortedIsStoredUpdatedAndCancelled() throws Exception {
		feed(A, "E-1", "ELENA", "ENCO", "19770707", "F");
		// One bean instance serves the start, revise and abort messages of ENC-1.
		EncounterBean pec = ServerTestSupport.inject(new EncounterBean());
		assertEquals("CA", ackCode(pec.peConsumerPRPAIN401001UV02(message(PRPAIN401001UV02.class, "Encounter401001.xml",
				"encounter", "ENC-1", "start", "20240101", "root", A, "ext", "E-1"), pix, info, log)));
		// The start message stores one effective time; the revision that follows replaces it
		// rather than adding one.
		assertEquals("[20240101]", encounterStarts("ENC-1").toString());
		assertEquals("CA", ackCode(pec.peConsumerPRPAIN401002UV02(message(PRPAIN401002UV02.class, "Encounter401002.xml",
				"encounter", "ENC-1", "start", "20240202", "root", A, "ext", "E-1"), pix, info, log)));
		assertEquals("[20240202]", encounterStarts("ENC-1").toString());
		assertEquals("CA", ackCode(pec.peConsumerPRPAIN401004UV02(message(PRPAIN401004UV02.class, "Encounter401004.xml",
				"encounter", "ENC-1", "start", "20240202", "root", A, "ext", "E-1"), pix, info, log)));
		// Aborting keeps the encounter stored but sets its patient status to ENCOUNTER_CANCELLED.
		assertEquals("[ENCOUNTER_CANCELLED]", encounterStatuses("ENC-1").toString());
		// a revision of an encounter never started stores none
		assertEquals("CA", ackCode(pec.peConsumerPRPAIN401002UV02(message(PRPAIN401002UV02.class, "Encounter401002.xml",
				"encounter", "ENC-2", "start", "20240303", "root", A, "ext", "E-1"), pix, info, log)));
		// Revising ENC-2, never started, is still acknowledged with CA but stores no encounter.
		assertEquals("[]", encounterStarts("ENC-2").toString());
	}

	/** The effective times stored for the encounters with the id. */
	static List<String> encounterStarts(String encounterId) throws Exception {
		// Reads the values of the rest parts of each encounter's effective time.
		return encounters(encounterId, e -> e.getEffectiveTime().getRest().stream().map(IntervalPart::getValue));
	}

	/** The patient status stored for the encounters with the id. */
	static List<String> encounterStatuses(String encounterId) throws Exception {
		// String.valueOf prints a null status as "null" instead of failing.
		return encounters(encounterId, e -> Stream.of(String.valueOf(e.getPatientStatus())));
	}

	static List<String> encounters(String encounterId, Function<EncounterEvent, Stream<String>> values) throws Exception {
		EntityManager em = ServerTestSupport.factory().createEntityManager();
		try {
			Identifier id = new Identifier();
			// Encounter ids are looked up under this fixed root with the given extension.
			id.setRoot("1.3.6.1.4.1.12559.11.9.50");
			id.setExtension(encounterId);
			List<String> ret = new ArrayList<String>();
			// Every encounter found for the id adds its values in result order; the entity manager
			// is closed whatever happens.
			for (EncounterEvent e : new EncounterPersistence(em, log).find(Arrays.asList(id), null)) {
				values.apply(e).forEach(ret::add);
			}
			return ret;
		} finally {
			em.close();
		}
	}

	@Test
	public void printSQLLogsTheCreateAndUpdateScriptsOfTheServersUnit() throws Exception {
		// what -Dcom.lanbelor.pixv3.printSQL=true sets before the bean's class loads
		System.setProperty("com.lanbelor.pixv3.printSQL", "true");
		List<String> sql = new ArrayList<String>();
		// Collects the scripts passed to addSQL instead of logging them.
		TestLogger sqlLog = new TestLogger() {
			@Override
			public void addSQL(String script) {
				sql.add(script);
			}
		};
		// printSQL is expected to log no errors and exactly two scripts: the create script, which
		// includes the encounter table, then the update script.
		ServerTestSupport.inject(new StartUpBean()).printSQL(pix, sqlLog);
		assertEquals("[]", sqlLog.errors.toString());
		assertEquals(2, sql.size());
		assertTrue(sql.get(0), sql.get(0).contains("SQL CREATE") && sql.get(0).contains("create table V3_PAM_ENCOUNTER"));
		assertTrue(sql.get(1), sql.get(1).contains("SQL UPDATE"));
	}

	@Test
	public void xcpdQueryIsAnsweredFromTheLocalPdqV2Supplier() throws Exception {
		// A PDQ query for family SUPPLIED goes to the responding XCPD gateway, which asks the
		// local v2 supplier opened in start.
		Object response = ServerTestSupport.inject(new CrossGatewayPatientDiscoveryBean()).respondingGatewayPRPAIN201305UV02(
				message(PRPAIN201305UV02.class, "PDQQuery.xml", "family", "SUPPLIED", "birth", "19810101", "quantity", "10"),
				servers.getXcpdRespondingConfiguration(), info, log);
		assertEquals("OK", values(response, "//*[local-name()='queryAck']/*[local-name()='queryResponseCode']/@code").get(0));
		// The one patient the supplier returns, X-1, comes back as the gateway's only patient id.
		assertEquals("[X-1]", values(response, "//*[local-name()='patient']/*[local-name()='id']/@extension").toString());
	}

	@Test
	public void pdqQueryByNameAndBirthDateWithContinuationAndCancel() throws Exception {
		// Two patients share family and birth date, so a query limited to one result per page
		// leaves one more.
		feed(A, "G-1", "PAOLO", "GIALLI", "19900909", "M");
		feed(A, "G-2", "ZITA", "GIALLI", "19900909", "F");
		FindCandidatesBean pdq = ServerTestSupport.inject(new FindCandidatesBean());
		Object first = pdq.pdqSupplierPRPAIN201305UV02(message(PRPAIN201305UV02.class, "PDQQuery.xml",
				"family", "GIALLI", "birth", "19900909", "quantity", "1"), servers.getPdqSupplierConfiguration(), pix, info, log);
		assertEquals("OK", values(first, "//*[local-name()='queryAck']/*[local-name()='queryResponseCode']/@code").get(0));
		// One result is delivered and one remains after the first page.
		assertEquals("1", values(first, "//*[local-name()='queryAck']/*[local-name()='resultRemainingQuantity']/@value").get(0));
		// The query id ties the continuation and the cancel to this query.
		String queryId = values(first, "//*[local-name()='queryAck']/*[local-name()='queryId']/@extension").get(0);

		Object next = pdq.pdqSupplierQUQIIN000003UV01Continue(message(QUQIIN000003UV01Type.class, "QueryContinuation.xml",
				"queryId", queryId, "status", "waitContinuedQueryResponse", "quantity", "1"), servers.getPdqSupplierConfiguration(), pix, info, log);
		List<String> firstIds = values(first, "//*[local-name()='patient']/*[local-name()='id'][@root='" + A + "']/@extension");
		List<String> nextIds = values(next, "//*[local-name()='patient']/*[local-name()='id'][@root='" + A + "']/@extension");
		assertEquals(1, firstIds.size());
		assertEquals(1, nextIds.size());
		// The continuation returns the other patient, not the one on the first page.
		assertNotEquals(firstIds, nextIds);

		// Cancelling with status aborted and quantity 0 is acknowledged with CA.
		Object cancelled = pdq.pdqSupplierQUQIIN000003UV01Cancel(message(QUQIIN000003UV01Type.class, "QueryContinuation.xml",
				"queryId", queryId, "status", "aborted", "quantity", "0"), servers.getPdqSupplierConfiguration(), pix, info, log);
		assertEquals("CA", ackCode(cancelled));
	}

	@Test
	public void pdqQueryWithAPotentialLinkGroupAlgorithmAnswersFromThePatients() throws Exception {
		// K-2 is fed as a potential duplicate of K-1's group
		feed(A, "K-1", "LINA", "GRUPPO", "19660606", "F");
		feed(A, "K-2", "NORA", "VENTO", "19660606", "F");
		PRPAIN201305UV02 query = message(PRPAIN201305UV02.class, "PDQQuery.xml", "family", "VENTO", "birth", "19660606", "quantity", "10");
		// Sets the match algorithm POT_LNK_GR on the query's parameter list before the query is
		// sent.
		new FindCandidatesQueryByParameterCreator(FindCandidatesExtractor.extractQueryByParameter(query)).setMatchAlgorithm("POT_LNK_GR");
		Object response = ServerTestSupport.inject(new FindCandidatesBean()).pdqSupplierPRPAIN201305UV02(query,
				servers.getPdqSupplierConfiguration(), pix, info, log);
		assertEquals("AA", ackCode(response));
		// Though the query names VENTO, K-1 of the potential link group is among the answered
		// patients.
		assertTrue(values(response, "//*[local-name()='patient']/*[local-name()='id'][@root='" + A + "']/@extension").contains("K-1"));
	}
}
