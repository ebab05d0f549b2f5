/*
 * Tests the matching engine against a real database. open() builds a factory whose schema is
 * recreated, and store() persists a patient the way the feed does and returns its key. The test
 * stores three patients, builds a MatchingEngine over the shared EntityManager, calls startUp(),
 * then checks findMatches scores, a recordNullified, a recordAdded for a fourth patient stored
 * after start-up, and distance. The configuration and logger are interface proxies, so the engine
 * sees only the settings CONFIGURATION answers.
 */
package com.lanbelor.matching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.command.logic.ExtractSplitBlobsCommand;
import com.lanbelor.hl7v3.holder.configuration.DemographicAttributeHolder;
import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingBlockingStrategy;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.interfaces.matching.MatchingResponse;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.XML;
import com.lanbelor.hl7v3.persistence.util.PatientXMLGenerator;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ObjectFactory;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Person;
import com.lanbelor.hl7v3.ws.common.TS;
import com.lanbelor.matching.command.MatchingEngine;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The internal matching engine over patients stored as the PIX feed stores them (XML and split
 * blobs) in PostgreSQL (settings spirit.db.url/user/password, as 007's tests): indexed at start-up,
 * kept on added and nullified records, scored with the configured attributes and thresholds.
 */
public class MatchingEngineTest {

	/**
	 * JAXB element factory that wraps name parts and the person.
	 */
	private static final ObjectFactory FACTORY = new ObjectFactory();

	private static EntityManagerFactory factory;
	/**
	 * One EntityManager, open for the whole class, used both by store() and by the engine.
	 */
	private static EntityManager manager;

	/**
	 * Every method answers null, so calls returning void or an object do nothing; a method with a
	 * primitive return type would throw NullPointerException through this proxy.
	 */
	private static final Logger LOGGER = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] { Logger.class }, (p, m, a) -> null);

	/**
	 * The weights add up to 100 (30+20+30+20), the score the test expects for a patient that
	 * agrees on all four attributes.
	 */
	private static final List<DemographicAttribute> DEMOGRAPHICS = Arrays.asList(
			new DemographicAttributeHolder("name.family", 30.0, SimilarityFunction.JAROWINKLER, false),
			new DemographicAttributeHolder("name.given", 20.0, SimilarityFunction.JAROWINKLER, false),
			new DemographicAttributeHolder("birthTime", 30.0, SimilarityFunction.EXACTDATE, false),
			new DemographicAttributeHolder("administrativeGenderCode", 20.0, SimilarityFunction.EXACTMATCH, false));

	/**
	 * Any method not listed answers null, so a getter with a primitive return type outside this
	 * list would throw; the thresholds 90 and 70 bound the match and potential-match bands that
	 * the test asserts.
	 */
	private static final PIXManagerConfiguration CONFIGURATION = (PIXManagerConfiguration) Proxy.newProxyInstance(
			PIXManagerConfiguration.class.getClassLoader(), new Class<?>[] { PIXManagerConfiguration.class }, (p, m, a) -> {
				switch (m.getName()) {
				case "getMatchingDemographics": return DEMOGRAPHICS;
				case "getMatchingUpperThreshold": return 90.0;
				case "getMatchingLowerThreshold": return 70.0;
				case "getBlocking": return MatchingBlockingStrategy.NONE;
				case "isDominantBasedMatchingEnabled": return false;
				default: return null;
				}
			});

	@BeforeClass
	public static void open() {
		Map<String, Object> settings = new HashMap<String, Object>();
		settings.put("jakarta.persistence.transactionType", "RESOURCE_LOCAL");
		settings.put("jakarta.persistence.jdbc.driver", "org.postgresql.Driver");
		settings.put("jakarta.persistence.jdbc.url", System.getProperty("spirit.db.url", "jdbc:postgresql://localhost:5432/spirit"));
		settings.put("jakarta.persistence.jdbc.user", System.getProperty("spirit.db.user", "spirit"));
		settings.put("jakarta.persistence.jdbc.password", System.getProperty("spirit.db.password", "spirit"));
		// Recreating the schema leaves only what this class stores, which is why the test can
		// assert exact counts of one match and one potential match.
		settings.put("hibernate.hbm2ddl.auto", "create");
		factory = Persistence.createEntityManagerFactory("SpiritHL7V3", settings);
		manager = factory.createEntityManager();
	}

	@AfterClass
	public static void close() {
		// The entity manager closes before the factory that made it.
		manager.close();
		factory.close();
	}

	@Test
	public void storedPatientsAreIndexedScoredAndKeptUpToDate() throws Exception {
		// mario keeps A1's primary key, which recordNullified needs later.
		Integer mario = store(patient("A1", "Rossi", "Mario", "19700101", "M"));
		store(patient("A2", "Rossi", "Maria", "19700101", "F"));
		store(patient("A3", "Huber", "Hans", "19500505", "M"));
		MatchingEngine engine = new MatchingEngine(manager, CONFIGURATION, LOGGER);
		engine.startUp();

		// the same person from another source: a match at 100; a sister (other given name and
		// gender) between the thresholds; the third patient is no candidate
		PRPAMT201301UV02Patient query = patient("B1", "ROSSI", "Mario", "19700101120000", "M");
		MatchingResponse response = engine.findMatches(query);
		assertEquals(1, response.getMatch().size());
		assertEquals("A1", response.getMatch().get(0).getPatient().getId().get(0).getExtension());
		assertEquals(100.0, response.getMatch().get(0).getScore(), 0.001);
		assertEquals(1, response.getPotential().size());
		assertEquals("A2", response.getPotential().get(0).getPatient().getId().get(0).getExtension());
		double sister = response.getPotential().get(0).getScore();
		// The failure message is the score itself, which shows how far the sister fell outside
		// [70, 90).
		assertTrue("" + sister, sister >= 70 && sister < 90);

		// a nullified record leaves the index; a record added after start-up joins it
		engine.recordNullified(patient("A1", "Rossi", "Mario", "19700101", "M"), mario);
		// With A1 out, no remaining patient reaches the upper threshold until A4 arrives.
		assertEquals(0, engine.findMatches(query).getMatch().size());
		PRPAMT201301UV02Patient late = patient("A4", "Rossi", "Mario", "19700101", "M");
		// store() runs first, so recordAdded receives the new row's key.
		engine.recordAdded(late, store(late));
		response = engine.findMatches(query);
		assertEquals(1, response.getMatch().size());
		assertEquals("A4", response.getMatch().get(0).getPatient().getId().get(0).getExtension());

		// distance names the attributes that differ
		assertEquals("name.given,administrativeGenderCode",
				engine.distance(query, patient("A2", "Rossi", "Maria", "19700101", "F")).getDifference());
	}

	private static PRPAMT201301UV02Patient patient(String extension, String family, String given, String birthTime, String gender) {
		PRPAMT201301UV02Patient patient = new PRPAMT201301UV02Patient();
		II id = new II();
		id.setRoot("1.2.3.100");
		id.setExtension(extension);
		patient.getId().add(id);
		PRPAMT201301UV02Person person = new PRPAMT201301UV02Person();
		PN name = new PN();
		EnFamily familyPart = new EnFamily();
		familyPart.setValue(family);
		// Name parts go in as JAXB elements in family-then-given order.
		name.getContent().add(FACTORY.createENFamily(familyPart));
		EnGiven givenPart = new EnGiven();
		givenPart.setValue(given);
		name.getContent().add(FACTORY.createENGiven(givenPart));
		person.getName().add(name);
		TS birth = new TS();
		birth.setValue(birthTime);
		person.setBirthTime(birth);
		CE sex = new CE();
		sex.setCode(gender);
		person.setAdministrativeGenderCode(sex);
		patient.setPatientPerson(FACTORY.createPRPAMT201301UV02PatientPatientPerson(person));
		return patient;
	}

	/** Stores the patient as the PIX feed does (PatientInsertCommand) and returns its pk. */
	private static Integer store(PRPAMT201301UV02Patient patient) throws Exception {
		// After mapping, the person's back-reference to the patient is set by hand.
		com.lanbelor.hl7v3.persistence.entity.Patient entity = IntroMapperJaxEnt.map(patient, com.lanbelor.hl7v3.persistence.entity.Patient.class);
		entity.getPatientPerson().setPatient(entity);
		entity.setLastUpdateTimeDt(new Date());
		entity.setFirstInsertionTimeDt(new Date());
		entity.setDominant(Boolean.TRUE);
		XML xml = new XML();
		// The XML is generated from the entity, so it comes after the mapped fields and flags
		// above.
		xml.setRawData(PatientXMLGenerator.getPatientXML(entity, null));
		entity.setXml(xml);
		entity.updateGroupedIDs();
		// Split blobs are extracted from the JAXB patient, not from the entity.
		entity.setSplitBlob(ExtractSplitBlobsCommand.getSplitBlobs(patient));
		LinkGroup linkGroup = new LinkGroup();
		// Each patient gets its own link group, its id built from the extension, for example
		// LG-A1.
		linkGroup.setId("LG-" + patient.getId().get(0).getExtension());
		linkGroup.setCreatedTime(new Date());
		// The link group and the patient are persisted in one local transaction, and the link
		// group is persisted before the entity refers to it.
		manager.getTransaction().begin();
		manager.persist(linkGroup);
		entity.setLinkGroup(linkGroup);
		new PatientPersistence(manager, LOGGER).store(entity);
		manager.getTransaction().commit();
		// The key is read after the commit.
		return entity.getPk();
	}
}
