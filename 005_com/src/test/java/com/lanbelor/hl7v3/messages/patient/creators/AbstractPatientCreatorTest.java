/*
 * Runs one shared set of unit tests against four concrete patient creator classes, all derived
 * from AbstractPatientCreator. Each test loops over the class list, builds a fresh creator by
 * reflection, feeds it values through one setter or adder, and reads the built patient back,
 * either through its getters or through PatientExtractor. Results are checked with assertEquals or
 * with DataTypeComparator. Many tests first pass null or empty input and then real input on the
 * same creator, so the later count of one also proves the null call stored nothing. Any exception
 * inside a test becomes a test failure carrying the exception message.
 */
package com.lanbelor.hl7v3.messages.patient.creators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.datatype.creators.TimeIntervalCreator;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.BL;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT030207UVPerson;
import com.lanbelor.hl7v3.ws.common.COCTMT150002UV01Organization;
import com.lanbelor.hl7v3.ws.common.COCTMT150007UVOrganization;
import com.lanbelor.hl7v3.ws.common.COCTMT670000UV04GuarantorRole;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.common.TS;
import com.lanbelor.hl7v3.ws.holders.EntityNameHolder;
import com.lanbelor.hl7v3.ws.holders.TimeIntervalHolder;
import com.lanbelor.hl7v3.ws.interfaces.ContactParty;
import com.lanbelor.hl7v3.ws.interfaces.Organization;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.RelationshipHolder;

import java.util.Arrays;
import java.util.List;

/**
 * Holds no per-test state beyond the constant class list. Each test builds its own creators, so
 * the tests do not depend on each other or on the order JUnit runs them in.
 */
public class AbstractPatientCreatorTest {

	/**
	 * Lists the creator classes that every test runs against, so a class added here goes through
	 * the whole set. Each listed class needs an accessible no-argument constructor, because the
	 * tests create instances with Class.newInstance. Arrays.asList returns a fixed-size list, so
	 * the set of classes is fixed here.
	 */
	private static List<Class<? extends AbstractPatientCreator<? extends Patient>>> IMPLEMENTATIONS = Arrays.asList(
			RecordAddedPatientCreator.class, 
			RecordRevisedPatientCreator.class, 
			FindCandidatesResponsePatientCreator.class, 
			DuplicatesResolvedPatientCreator.class);
	
	/**
	 * Checks that a newly constructed creator of each listed class already exposes a non-null
	 * patient before any setter is called. The other tests rely on this, since they call
	 * getPatient and walk its nested getters straight after construction.
	 */
	@Test
	public void testGetPatient() {
		// Catching Exception turns reflective failures such as InstantiationException or
		// IllegalAccessException, and any exception thrown by the creator, into a JUnit failure
		// with the exception message. Assertion failures are Errors, not Exceptions, so they pass
		// through this catch unchanged.
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				assertNotNull(clazz.newInstance().getPatient());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}

	/**
	 * Expects validate to report false on a fresh creator and true once one patient identifier and
	 * one person name have been added. The name passed is an empty PN, so the test treats the
	 * presence of a name entry as enough, whatever its content.
	 */
	@Test
	public void testValidate() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				assertFalse(creator.validate());
				creator.addPatientId(IdentifierCreator.createIdentifier("root", "extension"));
				creator.addPersonName(new PN());
				assertTrue(creator.validate());
			}
		}
		catch (Exception e) {
			// Unlike the other tests, this one prints the stack trace before failing, so the
			// origin of an unexpected exception appears in the output and not only its message.
			e.printStackTrace();
			fail(e.getMessage());
		}
	}
	
	/**
	 * Adds one identifier built from a root and an extension, then expects exactly one grouped
	 * identifier on the patient that matches the input field by field.
	 */
	@Test
	public void testAddPatientIdII() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				II id = IdentifierCreator.createIdentifier("root", "extension");
				creator.addPatientId(id);
				// The size of one shows that a single added identifier yields a single grouped
				// entry. extractGroupedIDs is called again for each later read, so every read sees
				// the current state of the patient.
				assertEquals(1, PatientExtractor.extractGroupedIDs(creator.getPatient()).size());
				// compare against a copy of the id built as the class of the stored identifier
				assertTrue(DataTypeComparator.equals(IdentifierCreator.createIdentifier(id, PatientExtractor.extractGroupedIDs(creator.getPatient()).get(0).getClass()), PatientExtractor.extractGroupedIDs(creator.getPatient()).get(0)));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Same check as the II variant, through the overload that takes the identifier's parts as
	 * strings. The creator takes the extension first, then the root, then the assigning authority
	 * name. IdentifierCreator.createIdentifier, which builds the expected value, takes the root
	 * first. Swapping the first two arguments here would store a different identifier and fail the
	 * comparison.
	 */
	@Test
	public void testAddPatientIdStringStringString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				II id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName", null, null);
				creator.addPatientId(id.getExtension(), id.getRoot(), id.getAssigningAuthorityName());
				assertEquals(1, PatientExtractor.extractGroupedIDs(creator.getPatient()).size());
				// compare against a copy of the id built as the class of the stored identifier
				assertTrue(DataTypeComparator.equals(IdentifierCreator.createIdentifier(id, PatientExtractor.extractGroupedIDs(creator.getPatient()).get(0).getClass()), PatientExtractor.extractGroupedIDs(creator.getPatient()).get(0)));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Checks the string overload of addPatientConfidentialityCode. A null string must add no
	 * entry. A code string must add exactly one entry whose code is that string and whose code
	 * system the creator fills in on its own. Both calls go to the same creator, so the count of
	 * one after the second call also shows that the null call stored nothing.
	 */
	@Test
	public void testAddPatientConfidentialityCodeString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				creator.addPatientConfidentialityCode((String) null);
				assertEquals(0, creator.getPatient().getConfidentialityCode().size());
				creator.addPatientConfidentialityCode("CCC");
				assertEquals(1, creator.getPatient().getConfidentialityCode().size());
				assertEquals("CCC", creator.getPatient().getConfidentialityCode().get(0).getCode());
				// The caller passes only the code, so this expected code system literal must match
				// the constant the creator applies to confidentiality codes.
				assertEquals("2.16.840.1.113883.5.25", creator.getPatient().getConfidentialityCode().get(0).getCodeSystem());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * CE overload: a null CE must add nothing, and a prebuilt CE must become the single
	 * confidentiality entry. assertEquals goes through CE's equals, which holds whenever the
	 * creator stores the very object it was given.
	 */
	@Test
	public void testAddPatientConfidentialityCodeCE() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				creator.addPatientConfidentialityCode((CE) null);
				assertEquals(0, creator.getPatient().getConfidentialityCode().size());
				// Built with a code only, so the test does not depend on any code system being
				// present on the input.
				CE code = CodeCreator.createCode("code", CE.class);
				creator.addPatientConfidentialityCode(code);
				assertEquals(1, creator.getPatient().getConfidentialityCode().size());
				assertEquals(code, creator.getPatient().getConfidentialityCode().get(0));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * String overload of the last update time. A null string must leave the patient's effective
	 * time null, not an empty interval. A timestamp string must come back unchanged as the value
	 * of that effective time.
	 */
	@Test
	public void testSetPatientLastUpdateTimeString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				creator.setPatientLastUpdateTime((String) null);
				assertEquals(null, creator.getPatient().getEffectiveTime());
				creator.setPatientLastUpdateTime("19200101");
				assertEquals("19200101", creator.getPatient().getEffectiveTime().getValue());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * IVLTS overload: the interval must be stored as given. It is checked once with assertEquals
	 * and once through TimeIntervalHolder wrappers compared by DataTypeComparator.
	 */
	@Test
	public void testSetPatientLastUpdateTimeIVLTS() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// Three distinct timestamps are used, so a mix-up between the interval's fields in
				// the creator would change what the wrapped comparison sees.
				IVLTS timeInterval = TimeIntervalCreator.createTimeInterval("19200101", "19300101", "19250101");
				creator.setPatientLastUpdateTime(timeInterval);
				assertEquals(timeInterval, creator.getPatient().getEffectiveTime());
				assertTrue(DataTypeComparator.equals(new TimeIntervalHolder(timeInterval), new TimeIntervalHolder(creator.getPatient().getEffectiveTime())));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}

	/**
	 * Four-part name overload. The expected name is an EN with family, given, suffix, prefix and
	 * use list containing "L", wrapped in an EntityNameHolder. Each part's first value is passed
	 * to addPersonName in the order family, given, suffix, prefix. The caller passes no use, so
	 * the match at the end holds only if the creator applies the same use list itself.
	 */
	@Test
	public void testAddPersonNameStringStringStringString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				EntityNameHolder name = new EntityNameHolder(NameCreator.createName("family", "given", "suffix", "prefix", Arrays.asList("L"), EN.class));
				creator.addPersonName(name.getFamily().get(0).getValue(),name.getGiven().get(0).getValue(),name.getSuffix().get(0).getValue(),name.getPrefix().get(0).getValue());
				// Exactly one patient name must exist, so the creator must not add a second entry
				// for the separate parts.
				assertEquals(1, PatientExtractor.countPatientNames(creator.getPatient()));
				// The holder wrapper is compared with the result of extractPatientName. The
				// six-part tests that follow compare raw PN objects through extractRawPatientName
				// instead.
				assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractPatientName(creator.getPatient(), 0)));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Six-part name overload, adding a middle name and a degree. The expected PN comes from
	 * NameCreator with the same six strings in the same order and use list "L". The creator
	 * receives no use from the caller, so it must supply that use itself for the raw name at index
	 * 0 to match.
	 */
	@Test
	public void testAddPersonNameStringStringStringStringStringString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				PN name = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", Arrays.asList("L"), PN.class);
				creator.addPersonName("family","given","middle","suffix","prefix","degree");
				assertEquals(1, PatientExtractor.countPatientNames(creator.getPatient()));
				assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractRawPatientName(creator.getPatient(), 0)));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * PN overload: a prebuilt six-part name is passed directly and must be the only patient name,
	 * equal field by field to the input.
	 */
	@Test
	public void testAddPersonNamePN() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				PN name = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", Arrays.asList("L"), PN.class);
				creator.addPersonName(name);
				assertEquals(1, PatientExtractor.countPatientNames(creator.getPatient()));
				assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractRawPatientName(creator.getPatient(), 0)));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * String overload of the birth time. A null string must leave no birth time, so
	 * extractHL7BirthTime returns null. A timestamp string must come back unchanged from the same
	 * extractor.
	 */
	@Test
	public void testSetPersonBirthTimeString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				creator.setPersonBirthTime((String) null);
				assertEquals(null, PatientExtractor.extractHL7BirthTime(creator.getPatient()));
				creator.setPersonBirthTime("19800101");
				assertEquals("19800101", PatientExtractor.extractHL7BirthTime(creator.getPatient()));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * TS overload: the TS object must end up as the birth time of the person reached through
	 * getPatientPerson().getValue(). The assertion relies on TS equality, which holds when the
	 * same object is stored.
	 */
	@Test
	public void testSetPersonBirthTimeTS() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				TS ts = new TS();
				ts.setValue("19800101");
				creator.setPersonBirthTime(ts);
				assertEquals(ts, creator.getPatient().getPatientPerson().getValue().getBirthTime());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Mirrors the birth time string test for the deceased time. Null leaves extractHL7DeceasedTime
	 * returning null, and a timestamp string comes back unchanged.
	 */
	@Test
	public void testSetPersonDeceasedTimeString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				creator.setPersonDeceasedTime((String) null);
				assertEquals(null, PatientExtractor.extractHL7DeceasedTime(creator.getPatient()));
				creator.setPersonDeceasedTime("19800101");
				assertEquals("19800101", PatientExtractor.extractHL7DeceasedTime(creator.getPatient()));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * TS overload of the deceased time: the given TS must be the deceased time on the person.
	 */
	@Test
	public void testSetPersonDeceasedTimeTS() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				TS ts = new TS();
				ts.setValue("19800101");
				creator.setPersonDeceasedTime(ts);
				assertEquals(ts, creator.getPatient().getPatientPerson().getValue().getDeceasedTime());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * String overload of the address. The five parts go in the order street address, city, state,
	 * postal code, country. The expected AD is built by AddressCreator from the same five strings
	 * in the same order, so the stored address must match what AddressCreator produces for them.
	 * Exactly one address must be stored.
	 */
	@Test
	public void testAddPersonAddressStringStringStringStringString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				creator.addPersonAddress("streetAddress", "city", "state", "postalCode", "country");
				AD address = AddressCreator.createAddress("streetAddress", "city", "state", "postalCode", "country");
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAddr().size());
				assertTrue(DataTypeComparator.equals(address, creator.getPatient().getPatientPerson().getValue().getAddr().get(0)));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * AD overload: the prebuilt address must be the single address on the person, compared with
	 * assertEquals.
	 */
	@Test
	public void testAddPersonAddressAD() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				AD address = AddressCreator.createAddress("streetAddress", "city", "state", "postalCode", "country");
				creator.addPersonAddress(address);
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAddr().size());
				assertEquals(address, creator.getPatient().getPatientPerson().getValue().getAddr().get(0));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * String overload of the administrative gender. A null string must leave the gender code null,
	 * not an empty code. The string "M" must become the code, with a code system the creator fills
	 * in, asserted on the last line.
	 */
	@Test
	public void testSetPersonAdministrativeGenderString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				creator.setPersonAdministrativeGender((String) null);
				assertEquals(null, creator.getPatient().getPatientPerson().getValue().getAdministrativeGenderCode());
				creator.setPersonAdministrativeGender("M");
				assertEquals("M", creator.getPatient().getPatientPerson().getValue().getAdministrativeGenderCode().getCode());
				assertEquals("2.16.840.1.113883.5.1", creator.getPatient().getPatientPerson().getValue().getAdministrativeGenderCode().getCodeSystem());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * CE overload of the gender: a code carrying its own code system must be stored as given. The
	 * creator must not replace it with its own default system.
	 */
	@Test
	public void testSetPersonAdministrativeGenderCE() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
				creator.setPersonAdministrativeGender(code);
				assertEquals(code, creator.getPatient().getPatientPerson().getValue().getAdministrativeGenderCode());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Only a value is passed to addPersonBusinessTelecom, but the expected TEL carries use "WP".
	 * The final comparison holds only if the creator attaches that use itself. The first call
	 * passes the unset value of a fresh TEL, and the count of zero shows that it stored nothing.
	 */
	@Test
	public void testAddPersonBusinessTelecom() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				TEL telecom = new TEL();
				telecom.getUse().add("WP");
				// empty value will not be added
				creator.addPersonBusinessTelecom(telecom.getValue());
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getTelecom().size());
				// The same TEL object serves both as the source of the value passed in and as the
				// expected result, so its use list must already hold what the creator is expected
				// to add.
				telecom.setValue("emailto:a@b.com");
				creator.addPersonBusinessTelecom(telecom.getValue());
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getTelecom().size());
				assertTrue(DataTypeComparator.equals(telecom, creator.getPatient().getPatientPerson().getValue().getTelecom().get(0)));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Same pattern as the business telecom test, but the expected use is "H". The use is added to
	 * the expected TEL only after the empty-value call. This order does not affect the creator,
	 * which only ever receives the value.
	 */
	@Test
	public void testAddPersonHomeTelecom() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				TEL telecom = new TEL();
				// empty value will not be added
				creator.addPersonHomeTelecom(telecom.getValue());
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getTelecom().size());
				telecom.getUse().add("H");
				telecom.setValue("emailto:a@b.com");
				creator.addPersonHomeTelecom(telecom.getValue());
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getTelecom().size());
				assertTrue(DataTypeComparator.equals(telecom, creator.getPatient().getPatientPerson().getValue().getTelecom().get(0)));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Two-argument overload: the value and the use are both given by the caller. A null value with
	 * a null use must add nothing. The second call passes the value and the first use from the
	 * expected TEL, so here the caller, not the creator, decides the use.
	 */
	@Test
	public void testAddPersonTelecomStringString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				TEL telecom = new TEL();
				// empty value will not be added
				creator.addPersonTelecom(telecom.getValue(), null);
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getTelecom().size());
				telecom.setValue("emailto:a@b.com");
				telecom.getUse().add("H");
				creator.addPersonTelecom(telecom.getValue(), telecom.getUse().get(0));
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getTelecom().size());
				assertTrue(DataTypeComparator.equals(telecom, creator.getPatient().getPatientPerson().getValue().getTelecom().get(0)));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * TEL overload: a null TEL must add no telecom entry. A TEL with a value and use "H" must then
	 * be stored as the single entry and compare equal to the input.
	 */
	@Test
	public void testAddPersonTelecomTEL() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				TEL telecom = null;
				// null value will not be added
				creator.addPersonTelecom(telecom);
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getTelecom().size());
				telecom = new TEL();
				telecom.setValue("emailto:a@b.com");
				telecom.getUse().add("H");
				creator.addPersonTelecom(telecom);
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getTelecom().size());
				assertTrue(DataTypeComparator.equals(telecom, creator.getPatient().getPatientPerson().getValue().getTelecom().get(0)));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Boolean overload of the multiple birth indicator: true must become a BL whose value is true.
	 * isValue returns a Boolean object that is unwrapped with booleanValue. If that value were
	 * null, the unwrapping would throw a NullPointerException, which the catch turns into a
	 * failure.
	 */
	@Test
	public void testSetPersonMultipleBirthIndBoolean() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				creator.setPersonMultipleBirthInd(true);
				assertEquals(true, creator.getPatient().getPatientPerson().getValue().getMultipleBirthInd().isValue().booleanValue());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * BL overload: the prebuilt BL holding true must give the same value when read back from the
	 * person.
	 */
	@Test
	public void testSetPersonMultipleBirthIndBL() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				BL bl = new BL();
				bl.setValue(true);
				creator.setPersonMultipleBirthInd(bl);
				assertEquals(true, creator.getPatient().getPatientPerson().getValue().getMultipleBirthInd().isValue().booleanValue());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Boolean overload of the deceased indicator, checked the same way as the multiple birth
	 * indicator.
	 */
	@Test
	public void testSetPersonDeceasedIndBoolean() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				creator.setPersonDeceasedInd(true);
				assertEquals(true, creator.getPatient().getPatientPerson().getValue().getDeceasedInd().isValue().booleanValue());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * BL overload of the deceased indicator: the given BL holding true must be readable as true.
	 */
	@Test
	public void testSetPersonDeceasedIndBL() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				BL bl = new BL();
				bl.setValue(true);
				creator.setPersonDeceasedInd(bl);
				assertEquals(true, creator.getPatient().getPatientPerson().getValue().getDeceasedInd().isValue().booleanValue());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * int overload of the multiple birth order: the number 3 must be stored as an INT whose value
	 * is the string "3". The creator therefore converts the number to its decimal text.
	 */
	@Test
	public void testSetPersonMultipleBirthOrderInt() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				creator.setPersonMultipleBirthOrder(3);
				assertEquals("3", creator.getPatient().getPatientPerson().getValue().getMultipleBirthOrderNumber().getValue());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * INT overload: an INT whose value is already the string "3" must be stored with that value
	 * unchanged.
	 */
	@Test
	public void testSetPersonMultipleBirthOrderINT() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				INT inte = new INT();
				inte.setValue("3");
				creator.setPersonMultipleBirthOrder(inte);
				assertEquals("3", creator.getPatient().getPatientPerson().getValue().getMultipleBirthOrderNumber().getValue());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Four-part mother name. First, addPersonFatherName is called with all-null parts, and the
	 * mother-name lookup at index 0 must still return null. Then a real four-part name added
	 * through addPersonMotherName must be found at index 0 in holder form. Index 1 must return
	 * null rather than throw, so the extractor is expected to answer null past the end of the
	 * list.
	 */
	@Test
	public void testAddPersonMotherNameStringStringStringString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null name
				creator.addPersonFatherName(null,null,null,null);
				// has no names
				assertEquals(null, PatientExtractor.extractRawMotherName(creator.getPatient(), 0));
				// The expected name is built with use "L" while the creator receives only the four
				// parts, so the creator must apply that use for the holder comparison to succeed.
				EntityNameHolder name = new EntityNameHolder(NameCreator.createName("family", "given", "suffix", "prefix", Arrays.asList("L"), EN.class));
				creator.addPersonMotherName(name.getFamily().get(0).getValue(),name.getGiven().get(0).getValue(),name.getSuffix().get(0).getValue(),name.getPrefix().get(0).getValue());
				assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractMotherName(creator.getPatient(), 0)));
				assertEquals(null, PatientExtractor.extractMotherName(creator.getPatient(), 1));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Six-part mother name. It follows the same sequence as the four-part test, but the real name
	 * carries a middle name and a degree. It is compared as a raw EN through extractRawMotherName,
	 * and index 1 must again be null.
	 */
	@Test
	public void testAddPersonMotherNameStringStringStringStringStringString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null name
				creator.addPersonFatherName(null,null,null,null,null,null);
				// has no names
				assertEquals(null, PatientExtractor.extractRawMotherName(creator.getPatient(), 0));
				// EN is used here, not PN, because the raw mother-name lookup is compared against
				// an EN built with the same six parts and use "L".
				EN name = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", Arrays.asList("L"), EN.class);
				creator.addPersonMotherName("family","given","middle","suffix","prefix","degree");
				assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractRawMotherName(creator.getPatient(), 0)));
				assertEquals(null, PatientExtractor.extractRawMotherName(creator.getPatient(), 1));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * EN overload of the mother name. A null EN must leave no name, so index 0 reads null. A
	 * prebuilt EN must then be found at index 0, with nothing at index 1.
	 */
	@Test
	public void testAddPersonMotherNameEN() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null name
				creator.addPersonMotherName((EN) null);
				// has no names
				assertEquals(null, PatientExtractor.extractRawMotherName(creator.getPatient(), 0));
				// can add name
				EN name = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", Arrays.asList("L"), EN.class);
				creator.addPersonMotherName(name);
				assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractRawMotherName(creator.getPatient(), 0)));
				assertEquals(null, PatientExtractor.extractRawMotherName(creator.getPatient(), 1));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}

	/**
	 * String overload of the mother identifier. A fresh II has no extension, root or authority
	 * name, so the first call passes unset values and must store nothing. The real call passes the
	 * parts in the order extension, root, authority name. The expected II is built by
	 * IdentifierCreator from root, extension and authority name.
	 */
	@Test
	public void testAddPersonMotherIdStringStringString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null id
				II id = new II();
				creator.addPersonMotherId(id.getExtension(), id.getRoot(), id.getAssigningAuthorityName());
				// has no ids
				assertEquals(null, PatientExtractor.extractMotherId(creator.getPatient(), 0));
				// can add id
				id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName", II.class);
				creator.addPersonMotherId(id.getExtension(), id.getRoot(), id.getAssigningAuthorityName());
				assertTrue(DataTypeComparator.equals(id, PatientExtractor.extractMotherId(creator.getPatient(), 0)));
				// Only one mother identifier must exist, so the lookup at index 1 returns null.
				assertEquals(null, PatientExtractor.extractMotherId(creator.getPatient(), 1));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * II overload: a null identifier must store nothing. A prebuilt II must then be the single
	 * mother identifier at index 0.
	 */
	@Test
	public void testAddPersonMotherIdII() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null id
				II id = null;
				creator.addPersonMotherId(id);
				// has no ids
				assertEquals(null, PatientExtractor.extractMotherId(creator.getPatient(), 0));
				// can add id
				id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName", II.class);
				creator.addPersonMotherId(id);
				assertTrue(DataTypeComparator.equals(id, PatientExtractor.extractMotherId(creator.getPatient(), 0)));
				assertEquals(null, PatientExtractor.extractMotherId(creator.getPatient(), 1));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Four-part father name, mirroring the mother test. An all-null call must leave no father name
	 * at index 0. A real name must then match at index 0 in holder form, and index 1 must read
	 * null.
	 */
	@Test
	public void testAddPersonFatherNameStringStringStringString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null name
				creator.addPersonFatherName(null,null,null,null);
				// has no names
				assertEquals(null, PatientExtractor.extractRawFatherName(creator.getPatient(), 0));
				EntityNameHolder name = new EntityNameHolder(NameCreator.createName("family", "given", "suffix", "prefix", Arrays.asList("L"), EN.class));
				creator.addPersonFatherName(name.getFamily().get(0).getValue(),name.getGiven().get(0).getValue(),name.getSuffix().get(0).getValue(),name.getPrefix().get(0).getValue());
				assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractFatherName(creator.getPatient(), 0)));
				assertEquals(null, PatientExtractor.extractFatherName(creator.getPatient(), 1));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Six-part father name: an all-null call stores nothing. The real six parts must match the
	 * expected raw EN at index 0, and no second name must exist.
	 */
	@Test
	public void testAddPersonFatherNameStringStringStringStringStringString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null name
				creator.addPersonFatherName(null,null,null,null,null,null);
				// has no names
				assertEquals(null, PatientExtractor.extractRawFatherName(creator.getPatient(), 0));
				EN name = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", Arrays.asList("L"), EN.class);
				creator.addPersonFatherName("family","given","middle","suffix","prefix","degree");
				assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractRawFatherName(creator.getPatient(), 0)));
				assertEquals(null, PatientExtractor.extractRawFatherName(creator.getPatient(), 1));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * EN overload of the father name: a prebuilt EN passed directly must be the only father name.
	 */
	@Test
	public void testAddPersonFatherNameEN() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add name
				EN name = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", Arrays.asList("L"), EN.class);
				creator.addPersonFatherName(name);
				assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractRawFatherName(creator.getPatient(), 0)));
				assertEquals(null, PatientExtractor.extractRawFatherName(creator.getPatient(), 1));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * String overload of the father identifier. It uses the same unset-then-real sequence and the
	 * same extension, root, authority name argument order as the mother identifier test.
	 */
	@Test
	public void testAddPersonFatherIdStringStringString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null id
				II id = new II();
				creator.addPersonFatherId(id.getExtension(), id.getRoot(), id.getAssigningAuthorityName());
				// has no ids
				assertEquals(null, PatientExtractor.extractFatherId(creator.getPatient(), 0));
				// can add id
				id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName", II.class);
				creator.addPersonFatherId(id.getExtension(), id.getRoot(), id.getAssigningAuthorityName());
				assertTrue(DataTypeComparator.equals(id, PatientExtractor.extractFatherId(creator.getPatient(), 0)));
				assertEquals(null, PatientExtractor.extractFatherId(creator.getPatient(), 1));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * II overload of the father identifier: a prebuilt II must be the single father identifier.
	 */
	@Test
	public void testAddPersonFatherIdII() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add id
				II id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName", II.class);
				creator.addPersonFatherId(id);
				assertTrue(DataTypeComparator.equals(id, PatientExtractor.extractFatherId(creator.getPatient(), 0)));
				assertEquals(null, PatientExtractor.extractFatherId(creator.getPatient(), 1));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * String overload of the ethnic group. A null string must add no code. A code string must add
	 * one entry whose code system the creator supplies. The expected CE is built with the code
	 * system the test expects the creator to use, and code and code system are compared
	 * separately.
	 */
	@Test
	public void testAddPersonEthnicGroupString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null
				creator.addPersonEthnicGroup((String) null);
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().size());
				// can add code
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.50", CE.class);
				creator.addPersonEthnicGroup(code.getCode());
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().size());
				assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().get(0).getCode());
				assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().get(0).getCodeSystem());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * CE overload of the ethnic group: a null CE adds nothing, and a prebuilt CE must become the
	 * single entry.
	 */
	@Test
	public void testAddPersonEthnicGroupCE() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null
				creator.addPersonEthnicGroup((CE) null);
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().size());
				// can add code
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.50", CE.class);
				creator.addPersonEthnicGroup(code);
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().size());
				// The cast to CD fixes at compile time which overload of DataTypeComparator.equals
				// is chosen for the pair.
				assertTrue(DataTypeComparator.equals(code, (CD) creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().get(0)));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * String overload of the education level, a single-valued field. Null must leave the code
	 * null. A code string must be stored with the code system the creator supplies, checked
	 * against the expected CE field by field.
	 */
	@Test
	public void testSetPersonEducationLevelString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null
				creator.setPersonEducationLevel((String) null);
				assertEquals(null, creator.getPatient().getPatientPerson().getValue().getEducationLevelCode());
				// can add code
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.1077", CE.class);
				creator.setPersonEducationLevel(code.getCode());
				assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getEducationLevelCode().getCode());
				assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getEducationLevelCode().getCodeSystem());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}

	/**
	 * CE overload of the education level: the prebuilt code must be the stored education level
	 * code.
	 */
	@Test
	public void testSetPersonEducationLevelCE() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.1077", CE.class);
				creator.setPersonEducationLevel(code);
				assertEquals(code, creator.getPatient().getPatientPerson().getValue().getEducationLevelCode());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * String overload of the marital status. It follows the same null-then-code pattern as the
	 * education level, with its own expected code system.
	 */
	@Test
	public void testSetPersonMaritalStatusString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null
				creator.setPersonMaritalStatus((String) null);
				assertEquals(null, creator.getPatient().getPatientPerson().getValue().getMaritalStatusCode());
				// can add code
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.2", CE.class);
				creator.setPersonMaritalStatus(code.getCode());
				assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getMaritalStatusCode().getCode());
				assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getMaritalStatusCode().getCodeSystem());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}

	/**
	 * CE overload of the marital status: the given CE must be stored as the marital status code.
	 */
	@Test
	public void testSetPersonMaritalStatusCE() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.2", CE.class);
				creator.setPersonMaritalStatus(code);
				assertEquals(code, creator.getPatient().getPatientPerson().getValue().getMaritalStatusCode());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * String overload of race, a list field. Null adds nothing. A code string adds exactly one
	 * entry whose code and creator-supplied code system match the expected CE.
	 */
	@Test
	public void testAddPersonRaceString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null
				creator.addPersonRace((String) null);
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getRaceCode().size());
				// can add code
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.104", CE.class);
				creator.addPersonRace(code.getCode());
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getRaceCode().size());
				assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getRaceCode().get(0).getCode());
				assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getRaceCode().get(0).getCodeSystem());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * CE overload of race: a null CE adds nothing, and a prebuilt CE must become the single race
	 * entry. It is compared through the CD overload selected by the cast.
	 */
	@Test
	public void testAddPersonRaceCE() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null
				creator.addPersonRace((CE) null);
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getRaceCode().size());
				// can add code
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.104", CE.class);
				creator.addPersonRace(code);
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getRaceCode().size());
				assertTrue(DataTypeComparator.equals(code, (CD) creator.getPatient().getPatientPerson().getValue().getRaceCode().get(0)));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * String overload of the religion. Null must leave the religious affiliation code null. A code
	 * string must be stored with the code system the creator supplies.
	 */
	@Test
	public void testSetPersonReligionString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null
				creator.setPersonReligion((String) null);
				assertEquals(null, creator.getPatient().getPatientPerson().getValue().getReligiousAffiliationCode());
				// can add code
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.1076", CE.class);
				creator.setPersonReligion(code.getCode());
				assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getReligiousAffiliationCode().getCode());
				assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getReligiousAffiliationCode().getCodeSystem());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * CE overload of the religion: the given CE must be stored as the religious affiliation code.
	 */
	@Test
	public void testSetPersonReligionCE() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.1076", CE.class);
				creator.setPersonReligion(code);
				assertEquals(code, creator.getPatient().getPatientPerson().getValue().getReligiousAffiliationCode());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * String overload of the living arrangement. It uses the same single-valued pattern: null
	 * leaves the code null, and a string is stored with the creator's code system.
	 */
	@Test
	public void testSetPersonLivingArrangementString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null
				creator.setPersonLivingArrangement((String) null);
				assertEquals(null, creator.getPatient().getPatientPerson().getValue().getLivingArrangementCode());
				// can add code
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.63", CE.class);
				creator.setPersonLivingArrangement(code.getCode());
				assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getLivingArrangementCode().getCode());
				assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getLivingArrangementCode().getCodeSystem());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}

	/**
	 * CE overload of the living arrangement: the given CE must be the stored living arrangement
	 * code.
	 */
	@Test
	public void testSetPersonLivingArrangementCE() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.63", CE.class);
				creator.setPersonLivingArrangement(code);
				assertEquals(code, creator.getPatient().getPatientPerson().getValue().getLivingArrangementCode());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * String overload of the disability code, a list field. Null adds nothing. A code string adds
	 * one entry with the expected code and creator-supplied code system.
	 */
	@Test
	public void testAddPersonDisabilityCodeString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null
				creator.addPersonDisabilityCode((String) null);
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getDisabilityCode().size());
				// can add code
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.93", CE.class);
				creator.addPersonDisabilityCode(code.getCode());
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getDisabilityCode().size());
				assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getDisabilityCode().get(0).getCode());
				assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getDisabilityCode().get(0).getCodeSystem());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}

	/**
	 * CE overload of the disability code: a null CE adds nothing, and a prebuilt CE becomes the
	 * single entry, compared through the CD overload.
	 */
	@Test
	public void testAddPersonDisabilityCodeCE() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null
				creator.addPersonDisabilityCode((CE) null);
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getDisabilityCode().size());
				// can add code
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.93", CE.class);
				creator.addPersonDisabilityCode(code);
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getDisabilityCode().size());
				assertTrue(DataTypeComparator.equals(code, (CD) creator.getPatient().getPatientPerson().getValue().getDisabilityCode().get(0)));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Boolean overload of the organ donor indicator. Here the Boolean from isValue is compared
	 * without unwrapping, so assertEquals takes its Object form and compares the autoboxed true
	 * with the stored Boolean.
	 */
	@Test
	public void testSetOrganDonorIndBoolean() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				creator.setOrganDonorInd(true);
				assertEquals(true, creator.getPatient().getPatientPerson().getValue().getOrganDonorInd().isValue());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * BL overload of the organ donor indicator: the given BL holding true must read back as true.
	 */
	@Test
	public void testSetOrganDonorIndBL() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				BL bl = new BL();
				bl.setValue(true);
				creator.setOrganDonorInd(bl);
				assertEquals(true, creator.getPatient().getPatientPerson().getValue().getOrganDonorInd().isValue());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * String overload of the VIP code, which sits on the patient itself rather than on the person.
	 * Null must leave it null. A code string must be stored with the code system the creator
	 * supplies.
	 */
	@Test
	public void testSetPatientVIPCodeString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null
				creator.setPatientVIPCode((String) null);
				assertEquals(null, creator.getPatient().getVeryImportantPersonCode());
				// can add code
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.1075", CE.class);
				creator.setPatientVIPCode(code.getCode());
				assertEquals(code.getCode(), creator.getPatient().getVeryImportantPersonCode().getCode());
				assertEquals(code.getCodeSystem(), creator.getPatient().getVeryImportantPersonCode().getCodeSystem());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}

	/**
	 * CE overload of the VIP code: the given CE must be stored directly on the patient.
	 */
	@Test
	public void testSetPatientVIPCodeCE() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.1075", CE.class);
				creator.setPatientVIPCode(code);
				assertEquals(code, creator.getPatient().getVeryImportantPersonCode());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * String overload of the language. A null string must add no language communication entry. A
	 * code string must add one entry whose language code carries that code and the code system the
	 * creator supplies.
	 */
	@Test
	public void testAddPersonLanguageString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null
				creator.addPersonLanguage((String) null);
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getLanguageCommunication().size());
				// can add code
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.6.121", CE.class);
				creator.addPersonLanguage(code.getCode());
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getLanguageCommunication().size());
				assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getLanguageCommunication().get(0).getLanguageCode().getCode());
				assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getLanguageCommunication().get(0).getLanguageCode().getCodeSystem());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}

	/**
	 * CE overload of the language. There is no null step, so the entry at index 0 must exist and
	 * hold the given CE as its language code.
	 */
	@Test
	public void testAddPersonLanguageCE() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add code
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.6.121", CE.class);
				creator.addPersonLanguage(code);
				assertEquals(code, creator.getPatient().getPatientPerson().getValue().getLanguageCommunication().get(0).getLanguageCode());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * The birth place city is read back through extractBirthCity. A null city must give null, and
	 * "city" must come back unchanged.
	 */
	@Test
	public void testAddPersonBirthPlaceCity() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can add null place
				creator.addPersonBirthPlaceCity(null);
				assertEquals(null, PatientExtractor.extractBirthCity(creator.getPatient()));
				// can add place
				creator.addPersonBirthPlaceCity("city");
				assertEquals("city", PatientExtractor.extractBirthCity(creator.getPatient()));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * String overload of citizenship. A null string must add no citizenship entry. The string
	 * "CITIZ" must then be readable as the citizenship at index 0 through extractCitizenship.
	 */
	@Test
	public void testAddPersonCitizenshipString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// null string does not yield citizenship
				creator.addPersonCitizenship((String) null);
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getAsCitizen().size());
				// can add citizenship
				creator.addPersonCitizenship("CITIZ");
				assertEquals("CITIZ", PatientExtractor.extractCitizenship(creator.getPatient(), 0));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * CD overload of citizenship. Without a class argument, createCode returns a plain CD. A null
	 * CD adds nothing. A real CD must become the code of the political nation on the single
	 * citizenship entry.
	 */
	@Test
	public void testAddPersonCitizenshipCD() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// null CD does not yield citizenship
				creator.addPersonCitizenship((CD) null);
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getAsCitizen().size());
				// can add citizenship
				CD code = CodeCreator.createCode("code", "codeSystem");
				creator.addPersonCitizenship(code);
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAsCitizen().size());
				assertEquals(code, creator.getPatient().getPatientPerson().getValue().getAsCitizen().get(0).getPoliticalNation().getCode());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * String overload of membership. A null code with a null second argument must add nothing.
	 * After adding "MEM" with "NAT", extractMembership looked up with "NAT" must return "MEM", so
	 * the test expects the second argument to be the key the extractor searches by.
	 */
	@Test
	public void testAddPersonMembershipStringString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// null string does not yield membership
				creator.addPersonMembership((String) null, null);
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getAsMember().size());
				// can add membership
				creator.addPersonMembership("MEM", "NAT");
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAsMember().size());
				assertEquals("MEM", PatientExtractor.extractMembership(creator.getPatient(), "NAT"));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * CE overload of membership: a null CE adds nothing. A prebuilt CE added with "NAT" must be
	 * the code of the group on the single membership entry.
	 */
	@Test
	public void testAddPersonMembershipCEString() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// null code does not yield membership
				creator.addPersonMembership((CE) null, null);
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getAsMember().size());
				// can add membership
				CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
				creator.addPersonMembership(code, "NAT");
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAsMember().size());
				assertEquals(code, creator.getPatient().getPatientPerson().getValue().getAsMember().get(0).getGroup().getCode());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Single-identifier overload of the other-IDs entry. A null identifier must add no entry. A
	 * real identifier must produce one entry holding exactly one identifier that matches the input
	 * once copied to the stored identifier's class.
	 */
	@Test
	public void testAddPersonOtherIDsII() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// null id does not yield otherIDs
				creator.addPersonOtherIDs(null);
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().size());
				// can add otherIDs
				II id = IdentifierCreator.createIdentifier("root", "extension");
				creator.addPersonOtherIDs(id);
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().size());
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0).getId().size());
				// compare against a copy of the id built as the class of the stored identifier
				id = IdentifierCreator.createIdentifier(id, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0).getId().get(0).getClass());
				assertTrue(DataTypeComparator.equals(id, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0).getId().get(0)));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Four-argument overload of the other-IDs entry. Four nulls must add nothing. A real call must
	 * yield one entry whose single identifier matches the input and whose scoping organization
	 * carries the organization id, name and address as given.
	 */
	@Test
	public void testAddPersonOtherIDsIIIIONAD() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// null values do not yield otherIDs
				creator.addPersonOtherIDs(null, null, null, null);
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().size());
				// can add otherIDs
				II id = IdentifierCreator.createIdentifier("root", "extension");
				II orgId = IdentifierCreator.createIdentifier("orgRoot", "orgExtension");
				// An organization name holding only a value, with a null second argument.
				ON orgName = NameCreator.createName("value", null, ON.class);
				AD address = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");
				creator.addPersonOtherIDs(id, orgId, orgName, address);
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().size());
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0).getId().size());
				// compare against a copy of the id built as the class of the stored identifier
				id = IdentifierCreator.createIdentifier(id, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0).getId().get(0).getClass());
				assertTrue(DataTypeComparator.equals(id, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0).getId().get(0)));
				assertEquals(orgId, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0).getScopingOrganization().getId().get(0));
				assertEquals(orgName, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0).getScopingOrganization().getName().get(0));
				// The scoping organization is cast to COCTMT150002UV01Organization to read its
				// address list. A creator that stores a different organization type would make
				// this cast throw, and the catch turns that into a failure.
				assertEquals(address, ((COCTMT150002UV01Organization) creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0).getScopingOrganization()).getAddr().get(0));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * A null name with a null code must add no personal relationship. A name added with "MTH" must
	 * create one relationship, and the mother-name lookup must return it. This shows that the
	 * mother lookup reads relationships carrying the code passed here.
	 */
	@Test
	public void testAddPersonPersonalRelationshipName() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// null name does not yield a relationship
				creator.addPersonPersonalRelationshipName(null, null);
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().size());
				// can add name relationship
				EN name = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", Arrays.asList("L"), EN.class);
				creator.addPersonPersonalRelationshipName(name, "MTH");
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().size());
				assertEquals(name, PatientExtractor.extractRawMotherName(creator.getPatient(), 0));
				// can add additional name to same relationship
				EN name2 = NameCreator.createName("family2", "given2", "middle2", "suffix2", "prefix2", "degree2", Arrays.asList("L"), EN.class);
				// A second name with the same code must join the existing relationship instead of
				// creating a new one. The relationship count stays at one, and that relationship's
				// holder now lists two names, the second reachable at index 1.
				creator.addPersonPersonalRelationshipName(name2, "MTH");
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().size());
				// The holder's value is cast to the RelationshipHolder interface to reach its name
				// list.
				assertEquals(2, ((RelationshipHolder) creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().get(0).getRelationshipHolder1().getValue()).getName().size());
				assertEquals(name2, PatientExtractor.extractRawMotherName(creator.getPatient(), 1));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * A null identifier with a null code must add no relationship. An identifier added with "FTH"
	 * must create one relationship whose identifier the father-id lookup returns at index 0.
	 */
	@Test
	public void testAddPersonPersonalRelationshipId() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// null id does not yield a relationship
				creator.addPersonPersonalRelationshipId(null, null);
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().size());
				// can add id relationship
				II id = IdentifierCreator.createIdentifier("root", "extension");
				creator.addPersonPersonalRelationshipId(id, "FTH");
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().size());
				assertEquals(id, PatientExtractor.extractFatherId(creator.getPatient(), 0));
				// can add additional id to same relationship
				II id2 = IdentifierCreator.createIdentifier("root2", "extension2");
				// A second identifier with the same code must join the same relationship. The
				// count stays at one, and the related person's other-IDs list grows to two
				// entries, the second returned by the father-id lookup at index 1.
				creator.addPersonPersonalRelationshipId(id2, "FTH");
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().size());
				assertEquals(2, creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().get(0).getRelationshipHolder1().getValue().getAsOtherIDs().size());
				assertEquals(id2, PatientExtractor.extractFatherId(creator.getPatient(), 1));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	@Test
	public void testAddContactParty() {
		try {
			// All contact party inputs are built once, before the loop, and shared by every
			// class's iteration. Each creator therefore receives the same objects, and the
			// expected values stay the same across implementations.
			CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
			AD address = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");
			TEL telecom = new TEL();
			telecom.setValue("emailto:a@b.com");
			ON organizationName = NameCreator.createName("value", null, ON.class);
			II organizationId = IdentifierCreator.createIdentifier("orgRoot", "orgExtension");
			CE organizationCode = CodeCreator.createCode("orgCode", CE.class);
			II organizationContactPartyId = IdentifierCreator.createIdentifier("organizationContactPartyRoot", "organizationContactPartyExtension");
			AD organizationContactPartyAddress = AddressCreator.createAddress("organizationContactPartyStreetAddressLine", "organizationContactPartyCity", "organizationContactPartyState", "organizationContactPartyPostalCode", "organizationContactPartyCountry");
			TEL organizationContactPartyTelecom = new TEL();
			organizationContactPartyTelecom.setValue("emailto:k@j.com");
			PN organizationContactPersonName = NameCreator.createName("organizationContactPersonFamily", "organizationContactPersonGiven", "organizationContactPersonSuffix", "organizationContactPersonPrefix", null, PN.class);
			II contactPersonId = IdentifierCreator.createIdentifier("contactPersonRoot", "contactPersonExtension");
			PN contactPersonName = NameCreator.createName("contactPersonFamily", "contactPersonGiven", "contactPersonSuffix", "contactPersonPrefix", null, PN.class);
			CE contactPersonGender = CodeCreator.createCode("genderCode", "genderCodeSystem", CE.class);
			AD contactPersonAddress = AddressCreator.createAddress("contactPartyStreetAddressLine", "contactPartyCity", "contactPartyState", "contactPartyPostalCode", "contactPartyCountry");
			TEL contactPersonTelecom = new TEL();
			contactPersonTelecom.setValue("emailto:x@y.com");
			CE contactPersonLanguage = CodeCreator.createCode("contactPersonLanguageCode", "contactPersonLanguageCodeSystem", CE.class);
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// null values do not yield a contact party
				creator.addContactParty(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				// The call with nineteen nulls must leave the contact party list empty.
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getContactParty().size());
				// can add contactParty
				creator.addContactParty("20140505", "20200505", code,
						Arrays.asList(address), Arrays.asList(telecom),
						Arrays.asList(organizationName), Arrays.asList(organizationId), organizationCode, Arrays.asList(organizationContactPartyId), Arrays.asList(organizationContactPartyAddress), Arrays.asList(organizationContactPartyTelecom), Arrays.asList(organizationContactPersonName), 
						Arrays.asList(contactPersonId), Arrays.asList(contactPersonName), contactPersonGender, "19800101", Arrays.asList(contactPersonAddress), Arrays.asList(contactPersonTelecom), contactPersonLanguage);
				// The real call passes, in order: the start and end timestamps, the relationship
				// code, addresses, telecoms, organization names, ids and code, then for the
				// organization's contact party its ids, addresses, telecoms and person names.
				// After those come the contact person's ids, names, gender code, birth time,
				// addresses, telecoms and language. Every list holds one element, so each count
				// checked below must be one.
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getContactParty().size());
				ContactParty cp = creator.getPatient().getPatientPerson().getValue().getContactParty().get(0);
				// The two timestamps are read back through TimeIntervalHolder, where the first
				// argument must be the low bound and the second the high bound.
				TimeIntervalHolder timeIntervalHolder = new TimeIntervalHolder(cp.getEffectiveTime());
				assertEquals("20140505", timeIntervalHolder.getLow());
				assertEquals("20200505", timeIntervalHolder.getHigh());
				assertTrue(DataTypeComparator.equals(code, cp.getCode()));
				assertEquals(1, cp.getAddr().size());
				assertTrue(DataTypeComparator.equals(address, cp.getAddr().get(0)));
				assertEquals(1, cp.getTelecom().size());
				assertTrue(DataTypeComparator.equals(telecom, cp.getTelecom().get(0)));
				COCTMT150007UVOrganization organization = cp.getContactOrganization().getValue();
				// The organization value is cast to the Organization interface to reach its name
				// and id lists for the size checks.
				assertEquals(1, ((Organization) cp.getContactOrganization().getValue()).getName().size());
				assertTrue(DataTypeComparator.equals(organizationName, organization.getName().get(0)));
				assertEquals(1, ((Organization) cp.getContactOrganization().getValue()).getId().size());
				assertTrue(DataTypeComparator.equals(organizationId, organization.getId().get(0)));
				assertTrue(DataTypeComparator.equals(organizationCode, organization.getCode()));
				// The organization carries its own contact party, separate from the patient's
				// contact party. Its ids, addresses, telecoms and person name come from the fourth
				// to eighth arguments.
				assertEquals(1, organization.getContactParty().get(0).getId().size());
				assertTrue(DataTypeComparator.equals(organizationContactPartyId, organization.getContactParty().get(0).getId().get(0)));
				assertEquals(1, organization.getContactParty().get(0).getAddr().size());
				assertTrue(DataTypeComparator.equals(organizationContactPartyAddress, organization.getContactParty().get(0).getAddr().get(0)));
				assertEquals(1, organization.getContactParty().get(0).getTelecom().size());
				assertTrue(DataTypeComparator.equals(organizationContactPartyTelecom, organization.getContactParty().get(0).getTelecom().get(0)));
				assertEquals(1, organization.getContactParty().size());
				assertEquals(1, organization.getContactParty().get(0).getContactPerson().getValue().getName().size());
				assertTrue(DataTypeComparator.equals(organizationContactPersonName, organization.getContactParty().get(0).getContactPerson().getValue().getName().get(0)));
				// The contact person is built from the last seven arguments. The birth time string
				// "19800101" must be stored as the value of its birth time.
				COCTMT030207UVPerson person = cp.getContactPerson().getValue();
				assertEquals(1, person.getId().size());
				assertTrue(DataTypeComparator.equals(contactPersonId, person.getId().get(0)));
				assertEquals(1, person.getName().size());
				assertTrue(DataTypeComparator.equals(contactPersonName, person.getName().get(0)));
				assertTrue(DataTypeComparator.equals(contactPersonGender, person.getAdministrativeGenderCode()));
				assertEquals("19800101", person.getBirthTime().getValue());
				assertEquals(1, person.getAddr().size());
				assertTrue(DataTypeComparator.equals(contactPersonAddress, person.getAddr().get(0)));
				assertEquals(1, person.getTelecom().size());
				assertTrue(DataTypeComparator.equals(contactPersonTelecom, person.getTelecom().get(0)));
				assertEquals(1, person.getLanguageCommunication().size());
				assertTrue(DataTypeComparator.equals(contactPersonLanguage, person.getLanguageCommunication().get(0).getLanguageCode()));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Expects a covered party entry to be added only when the first argument is non-null. Nineteen
	 * nulls add nothing, while the value 1 with all other arguments null adds exactly one entry.
	 */
	@Test
	public void testAddCoveredParty() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can not add null
				creator.addCoveredParty(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				assertEquals(0, creator.getPatient().getCoveredPartyOf().size());
				// can add parameters
				creator.addCoveredParty(1, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				assertEquals(1, creator.getPatient().getCoveredPartyOf().size());
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Nine nulls must add no guarantor role. The real call passes, in order: role ids, address,
	 * telecom, start and end timestamps, person ids, person names, language codes as CS, and the
	 * relationship code.
	 */
	@Test
	public void testAddGuarantor() {
		try {
			for (Class<? extends AbstractPatientCreator<? extends Patient>> clazz : IMPLEMENTATIONS) {
				AbstractPatientCreator<? extends Patient> creator = clazz.newInstance();
				// can not add null
				creator.addGuarantor(null, null, null, null, null, null, null, null, null);
				assertEquals(0, creator.getPatient().getPatientPerson().getValue().getGuarantorRole().size());
				// can add parameters
				AD address = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");
				II id = IdentifierCreator.createIdentifier("root", "extension");
				TEL telecom = new TEL();
				telecom.setValue("emailto:a@b.com");
				II personId = IdentifierCreator.createIdentifier("personRoot", "personExtension");
				PN personName = NameCreator.createName("family", "given", "suffix", "prefix", null, PN.class);
				CS languageCode = CodeCreator.createCode("code", "codeSystem", CS.class);
				CS relationshipCode = CodeCreator.createCode("relationshipCode", "relationshipCodeSystem", CS.class);
				creator.addGuarantor(Arrays.asList(id), address, telecom, "19200101", "19210101", Arrays.asList(personId), Arrays.asList(personName), Arrays.asList(languageCode), relationshipCode);
				assertEquals(1, creator.getPatient().getPatientPerson().getValue().getGuarantorRole().size());
				COCTMT670000UV04GuarantorRole gr = creator.getPatient().getPatientPerson().getValue().getGuarantorRole().get(0);
				assertEquals(1, gr.getId().size());
				assertTrue(DataTypeComparator.equals(id, gr.getId().get(0)));
				// The address and telecom are single values on the guarantor role rather than
				// lists, so they are compared directly instead of through index 0.
				assertTrue(DataTypeComparator.equals(address, gr.getAddr()));
				assertTrue(DataTypeComparator.equals(telecom, gr.getTelecom()));
				// The fourth and fifth arguments must become the low and high bounds of the role's
				// effective time.
				TimeIntervalHolder timeIntervalHolder = new TimeIntervalHolder(gr.getEffectiveTime());
				assertEquals("19200101", timeIntervalHolder.getLow());
				assertEquals("19210101", timeIntervalHolder.getHigh());
				assertEquals(1, gr.getGuarantorPerson().getValue().getId().size());
				assertTrue(DataTypeComparator.equals(personId, gr.getGuarantorPerson().getValue().getId().get(0)));
				assertEquals(1, gr.getGuarantorPerson().getValue().getName().size());
				assertTrue(DataTypeComparator.equals(personName, gr.getGuarantorPerson().getValue().getName().get(0)));
				// Each CS language code must be wrapped in its own guarantor language entry, read
				// back through getLanguageCode.
				assertEquals(1, gr.getGuarantorPerson().getValue().getGuarantorLanguage().size());
				assertTrue(DataTypeComparator.equals(languageCode, gr.getGuarantorPerson().getValue().getGuarantorLanguage().get(0).getLanguageCode()));
				// The relationship code must end up on the guarantor person's personal
				// relationship, not on the role itself.
				assertTrue(DataTypeComparator.equals(relationshipCode, gr.getGuarantorPerson().getValue().getAsPersonalRelationship().getCode()));
			}
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
}
