/*
 * Integration tests of the patient persistence commands on an entity manager from
 * PostgresTestSupport. storePatient builds a full patient (two ids, a person with name, other-ID,
 * address and telecom, generated XML, split blob and link group) and stores it through
 * PatientPersistence in its own committed transaction. The tests read patients back by identifier,
 * query them through PDQQueryPersistence2 by name, birth time and id history, and update two
 * LocalDuplicate rows of one patient at once. They also check name text in generated XML and
 * round-trip a Document and a copied Name. Most tests clear the persistence context before
 * reading, so results come from the database.
 */
package com.lanbelor.hl7v3.command.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbelor.hl7v3.persistence.entity.Address;
import com.lanbelor.hl7v3.persistence.entity.AddressPart;
import com.lanbelor.hl7v3.persistence.entity.Document;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.LocalDuplicate;
import com.lanbelor.hl7v3.persistence.entity.Name;
import com.lanbelor.hl7v3.persistence.entity.NamePart;
import com.lanbelor.hl7v3.persistence.entity.NamePartQualifier;
import com.lanbelor.hl7v3.persistence.entity.OtherIDs;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.Person;
import com.lanbelor.hl7v3.persistence.entity.SplitBlob;
import com.lanbelor.hl7v3.persistence.entity.Telecom;
import com.lanbelor.hl7v3.persistence.entity.TelecomUse;
import com.lanbelor.hl7v3.persistence.entity.XML;
import com.lanbelor.hl7v3.persistence.entity.enumeration.PotentialDuplicateStatus;
import com.lanbelor.hl7v3.persistence.entity.identifier.OtherID;
import com.lanbelor.hl7v3.persistence.entity.identifier.PatientID;
import com.lanbelor.hl7v3.persistence.util.PatientXMLGenerator;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectBirthTime;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectName;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02MatchAlgorithm;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02MatchCriterionList;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02ParameterList;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.pdqsupplier.ObjectFactory;

import jakarta.persistence.EntityManager;
import jakarta.xml.bind.JAXBElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.namespace.QName;

import org.hibernate.envers.RevisionType;
import org.junit.Test;

/**
 * A patient as the PIX feed stores it (ids, person, link group, XML and split blob), read back by
 * identifier, found by PDQ (also in its history), and given potential duplicates.
 */
public class PatientPersistenceTest {

	/**
	 * Every logger in this class gets this list as its second argument, and the first test
	 * requires it to stay empty.
	 */
	private final List<String> errors = new ArrayList<String>();

	/**
	 * JUnit 4 creates a new instance for each test method, so each test works with its own entity
	 * manager.
	 */
	private final EntityManager manager = PersistenceUtils.createEntityManager(PostgresTestSupport.factory(),
			PostgresTestSupport.logger(new ArrayList<String>(), errors));

	@Test
	public void storedPatientIsFoundByIdentifierAndByPdq() throws Exception {
		// The two patients have different family names and birth dates, so each PDQ query below
		// has to single out one of them.
		Patient stored = storePatient("PT-1", "Gruber", "19800101");
		storePatient("PT-2", "Huber", "19800102");
		manager.clear();

		List<Patient> found = new PatientPersistence(manager, PostgresTestSupport.logger(new ArrayList<String>(), errors))
				.find(Arrays.asList((Identifier) id("1.2.40.2", "pt-1-b")), Arrays.asList("1.2.40.2"));
		assertEquals(1, found.size());
		Patient patient = found.get(0);
		assertEquals(stored.getPk(), patient.getPk());
		assertEquals(2, patient.getId().size());
		// After updateGroupedIDs the patient holds three grouped ids, one more than its two own
		// ids.
		assertEquals(3, patient.getGroupedIDs().size());
		// Index 1 is the family part because storePatient adds the given name first, then the
		// family name.
		assertEquals("Gruber", patient.getPatientPerson().getName().get(0).getContent().get(1).getValue());
		assertEquals("Wien", patient.getPatientPerson().getAddr().get(0).getContent().get(0).getValue());
		assertEquals("tel:+43-1-5550001", patient.getPatientPerson().getTelecom().get(0).getValue());
		assertEquals("HP", patient.getPatientPerson().getTelecom().get(0).getUse().get(0).getValue());

		PRPAMT201306UV02ParameterList byName = new PRPAMT201306UV02ParameterList();
		EN name = new EN();
		EnFamily family = new EnFamily();
		// The query spells the family name in capitals, and finding the stored "Gruber" shows that
		// name matching ignores case.
		family.setValue("GRUBER");
		name.getContent().add(new ObjectFactory().createENFamily(family));
		PRPAMT201306UV02LivingSubjectName livingSubjectName = new PRPAMT201306UV02LivingSubjectName();
		livingSubjectName.getValue().add(name);
		byName.getLivingSubjectName().add(livingSubjectName);
		assertFoundOnly(byName, "PT-1");

		PRPAMT201306UV02ParameterList byBirthTime = new PRPAMT201306UV02ParameterList();
		IVLTS birthTime = new IVLTS();
		// 19800102 is the birth time of PT-2 only, one day after PT-1's.
		birthTime.setValue("19800102");
		PRPAMT201306UV02LivingSubjectBirthTime livingSubjectBirthTime = new PRPAMT201306UV02LivingSubjectBirthTime();
		livingSubjectBirthTime.getValue().add(birthTime);
		byBirthTime.getLivingSubjectBirthTime().add(livingSubjectBirthTime);
		assertFoundOnly(byBirthTime, "PT-2");
		assertTrue(errors.toString(), errors.isEmpty());
	}

	@Test
	public void aPatientCanHaveSeveralPotentialDuplicatesUpdatedAtOnce() throws Exception {
		Patient patient = storePatient("PT-3", "Maier", "19700101");
		PotentialDuplicatePersistence potentials = new PotentialDuplicatePersistence(manager,
				PostgresTestSupport.logger(new ArrayList<String>(), errors));
		manager.getTransaction().begin();
		List<LocalDuplicate> duplicates = new ArrayList<LocalDuplicate>();
		// Two link groups are persisted as the potential side, so the patient gets two
		// LocalDuplicate rows, both CREATED.
		for (String linkGroupId : new String[] { "LG-P1", "LG-P2" }) {
			LinkGroup other = new LinkGroup();
			other.setId(linkGroupId);
			manager.persist(other);
			LocalDuplicate duplicate = new LocalDuplicate();
			duplicate.setPatient(patient);
			duplicate.setPotential(other);
			duplicate.setStatus(PotentialDuplicateStatus.CREATED);
			duplicates.add(duplicate);
		}
		potentials.store(duplicates);
		// Both rows of the patient are updated in one call: it returns 2 and sets status MODIFIED
		// and the note "checked" on each, and the reads below check one row for each value.
		assertEquals(2, potentials.updatePatientPotentials(patient, null, PotentialDuplicateStatus.MODIFIED, "checked"));
		manager.getTransaction().commit();
		manager.clear();

		List<com.lanbelor.hl7v3.persistence.entity.PotentialDuplicate> stored = potentials.findPatientPotentials(patient);
		assertEquals(2, stored.size());
		assertEquals(PotentialDuplicateStatus.MODIFIED, stored.get(0).getStatus());
		assertEquals("checked", stored.get(1).getNotes());
	}

	@Test
	public void historyQueryReturnsEveryStoredVersionOfThePatient() throws Exception {
		// Stored and committed by storePatient, this is the patient's first revision, an ADD.
		Patient patient = storePatient("PT-4", "Berger", "19600101");
		manager.getTransaction().begin();
		XML revised = new XML();
		// The patient is still managed because storePatient does not clear, so the new XML with a
		// third id, PT-4-C, is written on commit as a second revision.
		revised.setRawData(PatientXMLGenerator.getPatientXML(patient, Arrays.asList(id("1.2.40.3", "PT-4-C"))));
		patient.setXml(revised);
		manager.getTransaction().commit();
		manager.clear();

		PRPAMT201306UV02ParameterList byId = new PRPAMT201306UV02ParameterList();
		PRPAMT201306UV02LivingSubjectId livingSubjectId = new PRPAMT201306UV02LivingSubjectId();
		II ii = new II();
		ii.setRoot("1.2.40.1");
		ii.setExtension("pt-4");
		livingSubjectId.getValue().add(ii);
		byId.getLivingSubjectId().add(livingSubjectId);
		PRPAMT201306UV02MatchAlgorithm algorithm = new PRPAMT201306UV02MatchAlgorithm();
		ST value = new ST();
		// With match algorithm QARA_HST the query returns one result per revision, as asserted
		// below.
		value.setValue("QARA_HST");
		algorithm.setValue(value);
		PRPAMT201306UV02MatchCriterionList criteria = new PRPAMT201306UV02MatchCriterionList();
		criteria.setMatchAlgorithm(new JAXBElement<PRPAMT201306UV02MatchAlgorithm>(new QName("urn:hl7-org:v3", "matchAlgorithm"),
				PRPAMT201306UV02MatchAlgorithm.class, algorithm));
		PRPAMT201306UV02QueryByParameter query = new PRPAMT201306UV02QueryByParameter();
		query.setParameterList(byId);
		query.setMatchCriterionList(new JAXBElement<PRPAMT201306UV02MatchCriterionList>(new QName("urn:hl7-org:v3", "matchCriterionList"),
				PRPAMT201306UV02MatchCriterionList.class, criteria));

		List<PairXMLLinkedIDs> versions = new PDQQueryPersistence2(manager, PostgresTestSupport.logger(new ArrayList<String>(), errors))
				.query(query, false, true, 0, 10, null, null, false, false, null).getResults();
		// Revisions come oldest first: the ADD lacks PT-4-C and the MOD carries it, and each
		// result is an AuditQueryResponse holding its revision info.
		assertEquals(2, versions.size());
		assertTrue(!new String(versions.get(0).getXml(), "UTF-8").contains("PT-4-C"));
		assertTrue(new String(versions.get(1).getXml(), "UTF-8").contains("PT-4-C"));
		assertEquals(RevisionType.ADD, ((AuditQueryResponse) versions.get(0)).getRevisionInfo().getRevisionType());
		assertEquals(RevisionType.MOD, ((AuditQueryResponse) versions.get(1)).getRevisionInfo().getRevisionType());

		// a wildcard in the identifier's extension finds the same history
		ii.setExtension("pt-4*");
		assertEquals(2, new PDQQueryPersistence2(manager, PostgresTestSupport.logger(new ArrayList<String>(), errors))
				.query(query, false, true, 0, 10, null, null, false, false, null).getResults().size());
	}

	@Test
	public void nameWithTextBesideItsPartsIsWrittenToThePatientXml() throws Exception {
		Patient patient = new Patient();
		patient.getId().add(id("1.2.40.1", "PT-5"));
		Person person = new Person();
		Name name = new Name();
		// This part is built through the one-argument constructor rather than namePart, so no part
		// name or declared type is set here.
		name.getContent().add(new NamePart("Dr."));
		name.getContent().add(namePart("EnFamily", "family", "Wagner"));
		person.getName().add(name);
		patient.setPatientPerson(person);
		String xml = new String(PatientXMLGenerator.getPatientXML(patient, null), "UTF-8");
		// "Wagner</family>" shows that the family part is written as a family element; "Dr." only
		// needs to appear somewhere.
		assertTrue(xml, xml.contains("Dr.") && xml.contains("Wagner</family>"));
	}

	@Test
	public void documentWithoutTextIsReadBack() throws Exception {
		// Only a media type is set, so the test checks that a Document with no text content
		// persists and reads back.
		Document document = new Document();
		document.setMediaType("image/jpeg");
		manager.getTransaction().begin();
		manager.persist(document);
		manager.getTransaction().commit();
		manager.clear();
		assertEquals("image/jpeg", manager.find(Document.class, document.getPk()).getMediaType());
	}

	@Test
	public void copiedNameIsStoredBesideItsOriginalWithBothQualifiers() throws Exception {
		Name name = new Name();
		NamePart given = namePart("EnGiven", "given", "Anna");
		// The qualifier goes into a resizable ArrayList rather than the fixed-size Arrays.asList
		// view.
		given.setQualifier(new ArrayList<NamePartQualifier>(Arrays.asList(new NamePartQualifier("BR"))));
		name.getContent().add(given);
		manager.getTransaction().begin();
		manager.persist(name);
		manager.getTransaction().commit();
		// The copy is made and persisted in a second transaction after the original is committed,
		// so both rows exist.
		manager.getTransaction().begin();
		Name copy = name.copy();
		manager.persist(copy);
		manager.getTransaction().commit();
		manager.clear();
		// Each name is read back by its own pk, and both must still have qualifier BR on their
		// first part.
		assertEquals("BR", manager.find(Name.class, name.getPk()).getContent().get(0).getQualifier().get(0).getValue());
		assertEquals("BR", manager.find(Name.class, copy.getPk()).getContent().get(0).getQualifier().get(0).getValue());
	}

	/**
	 * Runs a PDQ query with only a parameter list and no match criteria, and requires exactly one
	 * result whose XML contains the given extension, e.g. extension="PT-1".
	 */
	private void assertFoundOnly(PRPAMT201306UV02ParameterList parameterList, String extension) throws Exception {
		PRPAMT201306UV02QueryByParameter query = new PRPAMT201306UV02QueryByParameter();
		query.setParameterList(parameterList);
		PDQQueryPersistenceResponse response = new PDQQueryPersistence2(manager, PostgresTestSupport.logger(new ArrayList<String>(), errors))
				.query(query, false, true, 0, 10, null, null, false, false, null);
		assertEquals(1, response.getResults().size());
		String xml = new String(response.getResults().get(0).getXml(), "UTF-8");
		assertTrue(xml, xml.contains("extension=\"" + extension + "\""));
	}

	// Builds and stores a patient the way the PIX feed does.
	private Patient storePatient(String extension, String familyName, String birthTime) throws Exception {
		Patient patient = new Patient();
		patient.getId().add(id("1.2.40.1", extension));
		patient.getId().add(id("1.2.40.2", extension + "-B"));
		Person person = new Person();
		Name name = new Name();
		name.getContent().add(namePart("EnGiven", "given", "Anna"));
		name.getContent().add(namePart("EnFamily", "family", familyName));
		person.getName().add(name);
		OtherIDs otherIDs = new OtherIDs();
		OtherID otherID = new OtherID();
		otherID.setRoot("1.2.40.9");
		// The other-ID's extension follows the same pattern, e.g. SSN-PT-1.
		otherID.setExtension("SSN-" + extension);
		otherIDs.getId().add(otherID);
		person.getAsOtherIDs().add(otherIDs);
		person.setBirthTime(birthTime);
		Address address = new Address();
		AddressPart city = new AddressPart();
		city.setValue("Wien");
		city.setDeclaredType("com.lanbelor.hl7v3.ws.common.AdxpCity");
		city.setPartName("city");
		address.getContent().add(city);
		person.getAddr().add(address);
		Telecom telecom = new Telecom();
		telecom.setValue("tel:+43-1-5550001");
		telecom.getUse().add(new TelecomUse("HP"));
		person.getTelecom().add(telecom);
		patient.setPatientPerson(person);
		// The person is linked to the patient in both directions.
		person.setPatient(patient);
		patient.setLastUpdateTimeDt(new Date());
		patient.setFirstInsertionTimeDt(new Date());
		patient.setDominant(Boolean.TRUE);
		XML xml = new XML();
		// The XML is generated after the person is attached, so it contains the name, address and
		// telecom; the same XML object also becomes the dominant XML.
		xml.setRawData(PatientXMLGenerator.getPatientXML(patient, null));
		patient.setXml(xml);
		patient.setDominantXml(xml);
		patient.updateGroupedIDs();
		SplitBlob splitBlob = new SplitBlob();
		// The split blob holds the names in lowercase, e.g. "gruber" and "anna", and keeps the
		// birth time unchanged.
		splitBlob.setName_family(familyName.toLowerCase());
		splitBlob.setName_given("anna");
		splitBlob.setBirthTime(birthTime);
		patient.getSplitBlob().add(splitBlob);
		LinkGroup linkGroup = new LinkGroup();
		linkGroup.setId("LG-" + extension);
		linkGroup.setCreatedTime(new Date());

		manager.getTransaction().begin();
		// The link group is persisted before it is attached and before store runs, all inside the
		// one transaction.
		manager.persist(linkGroup);
		patient.setLinkGroup(linkGroup);
		new PatientPersistence(manager, PostgresTestSupport.logger(new ArrayList<String>(), errors)).store(patient);
		// The transaction is committed here and the context is not cleared, so the returned
		// patient stays managed for the caller.
		manager.getTransaction().commit();
		return patient;
	}

	private static PatientID id(String root, String extension) {
		PatientID id = new PatientID();
		id.setRoot(root);
		id.setExtension(extension);
		return id;
	}

	private static NamePart namePart(String type, String partName, String value) {
		NamePart part = new NamePart();
		part.setValue(value);
		// The declared type is the full class name: namePart("EnFamily", ...) gives
		// com.lanbelor.hl7v3.ws.common.EnFamily.
		part.setDeclaredType("com.lanbelor.hl7v3.ws.common." + type);
		part.setPartName(partName);
		return part;
	}
}
