/*
 * Checks, for four message creator classes, the shared patient-building API and where each setter
 * or adder puts its data in the HL7 v3 patient structure. Every test walks the same class list and
 * builds a fresh creator per class, calls one method, and reads the result back. Results come back
 * either straight through the patient's getters or through PatientExtractor, and are compared with
 * assertEquals or DataTypeComparator. Most tests first pass null or empty input and assert that
 * nothing was added, then pass real values and check the count and content of what was stored.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.datatype.creators.TimeIntervalCreator;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AcknowledgementCondition;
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
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.RelationshipHolder;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class BasicFeedMessageCreatorTest {

	/**
	 * Classes under test, walked in this order by every test method; a test stops at the first
	 * implementation that fails. Each class needs an accessible no-argument constructor because
	 * instances come from Class.newInstance. Putting another subclass in this list runs it through
	 * every check below. The list is never modified after creation.
	 */
	private static List<Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>>> IMPLEMENTATIONS = Arrays.asList(
			DuplicatesResolvedCreator.class, RecordAddedCreator.class, 
			RecordRevisedCreator.class, RecordRevisedNotificationCreator.class
					); 

	/**
	 * Checks the message header a creator sets up in its constructor, before any patient data is
	 * added. The message id root must equal the fixed OID string below, and the
	 * accept-acknowledgement code must carry the name of AcknowledgementCondition.AL.
	 */
	@Test
	public void testBasicFeedMessageCreator() {
		
		// Every test shares this try/catch shape. Reflective instantiation can throw checked
		// exceptions, and a missing intermediate element can throw a NullPointerException; either
		// becomes a failure carrying only the exception message, which may be null. AssertionError
		// is an Error, not an Exception, so failed assertions are not caught here and keep their
		// own message.
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				// A new instance per class, and per test method, keeps values stored by one
				// implementation or one test from leaking into the next check.
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				Assert.assertEquals("1.3.6.1.4.1.21998.2.1.10.13", creator.getMessage().getId().getRoot());
				// The accept-ack code is held as a code object, so the enum constant is compared
				// through its name string rather than the enum itself.
				Assert.assertEquals(AcknowledgementCondition.AL.name(), creator.getMessage().getAcceptAckCode().getCode());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Asserts only that a freshly built creator already owns a patient object. Every later test
	 * calls getPatient() and dereferences the result at once, so they all rely on this holding
	 * right after construction.
	 */
	@Test
	public void testGetPatient() {
		
		try {

			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {

				Assert.assertNotNull(clazz.newInstance().getPatient());

			}
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
		
	}

	/**
	 * Pins down the minimum data that validate() accepts. A new creator is rejected; after one
	 * patient identifier and one person name are added, it is accepted. The name is an empty PN
	 * with no parts, so validate, as this test expects it, looks for the presence of a name entry
	 * rather than its content.
	 */
	@Test
	public void testValidate() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				Assert.assertFalse(creator.validate());
				
				// The identifier is built from plain root and extension strings; only its presence
				// matters to the following validate call, not its values.
				creator.addPatientId(IdentifierCreator.createIdentifier("root", "extension"));
				creator.addPersonName(new PN());
				
				Assert.assertTrue(creator.validate());
			}
			
		}
		catch (Exception e) {
			// Only this test prints the stack trace before failing, so an unexpected exception
			// here shows where it was thrown and not just its message.
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Adds one II and expects exactly one grouped patient ID when PatientExtractor reads the
	 * patient back.
	 */
	@Test
	public void testAddPatientIdII() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				II id = IdentifierCreator.createIdentifier("root", "extension");
				
				creator.addPatientId(id);
				
				Assert.assertEquals(1, PatientExtractor.extractGroupedIDs(creator.getPatient()).size());
				// The stored identifier may belong to a more specific class than II. The expected
				// value is therefore rebuilt from id with the runtime class of the stored element,
				// so the comparator sees two objects of the same type. extractGroupedIDs is called
				// three times here and each call must read the same single entry.
				Assert.assertTrue(DataTypeComparator.equals(IdentifierCreator.createIdentifier(id, PatientExtractor.extractGroupedIDs(creator.getPatient()).get(0).getClass()), PatientExtractor.extractGroupedIDs(creator.getPatient()).get(0)));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddPatientIdStringStringString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				// The two trailing nulls leave the remaining identifier fields unset, so the
				// expected value holds only the three parts that the string overload can fill.
				II id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName", null, null);
				
				// The string overload takes extension first, root second and assigning authority
				// name third. That is the reverse of createIdentifier's root-then-extension order.
				// With root "root" and extension "extension" the call passes ("extension", "root",
				// "assigningAuthorityName"); swapping the first two would make the comparison
				// below fail.
				creator.addPatientId(id.getExtension(), id.getRoot(), id.getAssigningAuthorityName());
				
				Assert.assertEquals(1, PatientExtractor.extractGroupedIDs(creator.getPatient()).size());
				Assert.assertTrue(DataTypeComparator.equals(IdentifierCreator.createIdentifier(id, PatientExtractor.extractGroupedIDs(creator.getPatient()).get(0).getClass()), PatientExtractor.extractGroupedIDs(creator.getPatient()).get(0)));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * A null code must be ignored and leave the confidentiality list empty. A non-null CE is then
	 * appended and must equal, by assertEquals, the object passed in.
	 */
	@Test
	public void testAddPatientConfidentialityCodeCE() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				// The cast selects the CE overload; a bare null would be ambiguous between the CE
				// and String versions and would not compile.
				creator.addPatientConfidentialityCode((CE)null);
				
				Assert.assertEquals(0, creator.getPatient().getConfidentialityCode().size());
				
				CE code = CodeCreator.createCode("code", CE.class);
				
				creator.addPatientConfidentialityCode(code);
				
				Assert.assertEquals(1, creator.getPatient().getConfidentialityCode().size());
				Assert.assertEquals(code, creator.getPatient().getConfidentialityCode().get(0));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The String overload wraps the code in a new entry and supplies the code system itself. A
	 * null string adds nothing; "CCC" must come back with the fixed OID asserted below as its code
	 * system.
	 */
	@Test
	public void testAddPatientConfidentialityCodeString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				creator.addPatientConfidentialityCode((String)null);
				
				Assert.assertEquals(0, creator.getPatient().getConfidentialityCode().size());
				
				creator.addPatientConfidentialityCode("CCC");
				
				Assert.assertEquals(1, creator.getPatient().getConfidentialityCode().size());
				Assert.assertEquals("CCC", creator.getPatient().getConfidentialityCode().get(0).getCode());
				// The caller never passes a code system, so this value is fixed inside the creator
				// for confidentiality codes.
				Assert.assertEquals("2.16.840.1.113883.5.25", creator.getPatient().getConfidentialityCode().get(0).getCodeSystem());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Single-string form of the last-update time; the IVLTS form is tested next.
	 */
	@Test
	public void testSetPatientLastUpdateTimeString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {

				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				// A null string must leave the patient's effective time absent entirely, not
				// create an empty element.
				creator.setPatientLastUpdateTime((String)null);
				
				Assert.assertEquals(null, creator.getPatient().getEffectiveTime());

				creator.setPatientLastUpdateTime("19200101");
				
				// A single date string is expected as the effective time's own value, not split
				// into a low or high bound.
				Assert.assertEquals("19200101", creator.getPatient().getEffectiveTime().getValue());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Passing a whole interval stores it as the patient's effective time. assertEquals checks the
	 * stored object against the given one, and the holder comparison then checks the two intervals
	 * through TimeIntervalHolder wrappers.
	 */
	@Test
	public void testSetPatientLastUpdateTimeIVLTS() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {

				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				IVLTS timeInterval = TimeIntervalCreator.createTimeInterval("19200101", "19300101", "19250101");

				creator.setPatientLastUpdateTime(timeInterval);
				
				Assert.assertEquals(timeInterval, creator.getPatient().getEffectiveTime());
				
				Assert.assertTrue(DataTypeComparator.equals(new TimeIntervalHolder(timeInterval), new TimeIntervalHolder(creator.getPatient().getEffectiveTime())));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Derives the four string arguments from a prebuilt EN, so the expected and actual names come
	 * from the same strings. The holder exposes each part as a list, and the first value of
	 * family, given, suffix and prefix is passed in that order.
	 */
	@Test
	public void testAddPersonNameStringStringStringString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				// The expected name carries the use code L, so the four-string overload is
				// expected to set that same use on the name it creates for the comparison below to
				// hold.
				EntityNameHolder name = new EntityNameHolder(NameCreator.createName("family", "given", "suffix", "prefix", Arrays.asList("L"), EN.class));

				creator.addPersonName(name.getFamily().get(0).getValue(), name.getGiven().get(0).getValue(), name.getSuffix().get(0).getValue(), name.getPrefix().get(0).getValue());
				
				// Exactly one patient name must exist; extractPatientName gives back a form that
				// is compared directly against the EntityNameHolder built above.
				Assert.assertEquals(1, PatientExtractor.countPatientNames(creator.getPatient()));
				Assert.assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractPatientName(creator.getPatient(), 0)));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The six-string overload takes family, given, middle, suffix, prefix and degree in that
	 * order. The expected PN is built from the same strings plus use L.
	 */
	@Test
	public void testAddPersonNameStringStringStringStringStringString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				PN name = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", Arrays.asList("L"), PN.class);

				creator.addPersonName("family", "given", "middle", "suffix", "prefix", "degree");
				
				Assert.assertEquals(1, PatientExtractor.countPatientNames(creator.getPatient()));
				// extractRawPatientName yields the stored name type, so it is compared with the PN
				// itself rather than with a holder.
				Assert.assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractRawPatientName(creator.getPatient(), 0)));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Same expectations as the six-string test, but the PN is handed over directly. The single
	 * stored name must match the supplied one under the comparator.
	 */
	@Test
	public void testAddPersonNamePN() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				PN name = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", Arrays.asList("L"), PN.class);

				creator.addPersonName(name);
				
				Assert.assertEquals(1, PatientExtractor.countPatientNames(creator.getPatient()));
				Assert.assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractRawPatientName(creator.getPatient(), 0)));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * A null string leaves no birth time for extractHL7BirthTime to find, so it returns null. A
	 * date string round-trips unchanged through the extractor: "19800101" in, "19800101" out.
	 */
	@Test
	public void testSetPersonBirthTimeString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				creator.setPersonBirthTime((String)null);
				
				Assert.assertEquals(null, PatientExtractor.extractHL7BirthTime(creator.getPatient()));
				
				creator.setPersonBirthTime("19800101");
				
				Assert.assertEquals("19800101", PatientExtractor.extractHL7BirthTime(creator.getPatient()));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The TS overload stores the given object on the patient person. getPatientPerson() is
	 * dereferenced straight after construction, so each creator must start with a patient person
	 * element already in place, as every person-level test below also assumes.
	 */
	@Test
	public void testSetPersonBirthTimeTS() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				TS ts = new TS();
				
				ts.setValue("19800101");
				
				creator.setPersonBirthTime(ts);
				
				Assert.assertEquals(ts, creator.getPatient().getPatientPerson().getValue().getBirthTime());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Same round trip as the birth-time string test, for the deceased time read through
	 * extractHL7DeceasedTime. A null call must leave it unset.
	 */
	@Test
	public void testSetPersonDeceasedTimeString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				creator.setPersonDeceasedTime((String)null);
				
				Assert.assertEquals(null, PatientExtractor.extractHL7DeceasedTime(creator.getPatient()));
				
				creator.setPersonDeceasedTime("19800101");
				
				Assert.assertEquals("19800101", PatientExtractor.extractHL7DeceasedTime(creator.getPatient()));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The caller's TS must equal the deceased time read from the patient person.
	 */
	@Test
	public void testSetPersonDeceasedTimeTS() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				TS ts = new TS();
				
				ts.setValue("19800101");
				
				creator.setPersonDeceasedTime(ts);
				
				Assert.assertEquals(ts, creator.getPatient().getPatientPerson().getValue().getDeceasedTime());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * A null city leaves extractBirthCity returning null. The real city is then added to the same
	 * creator and must be the value read back.
	 */
	@Test
	public void testAddPersonBirthPlaceCity() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				creator.addPersonBirthPlaceCity(null);
				
				Assert.assertEquals(null, PatientExtractor.extractBirthCity(creator.getPatient()));
				
				creator.addPersonBirthPlaceCity("city");
				
				Assert.assertEquals("city", PatientExtractor.extractBirthCity(creator.getPatient()));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * A null address must leave the birth-place element itself absent, not merely empty. A real AD
	 * ends up as the address inside the birth-place value, two levels below the person.
	 */
	@Test
	public void testAddPersonBirthPlace() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				creator.addPersonBirthPlace(null);

				Assert.assertEquals(null, creator.getPatient().getPatientPerson().getValue().getBirthPlace());

				AD ad = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");
				
				creator.addPersonBirthPlace(ad);
				
				Assert.assertEquals(ad, creator.getPatient().getPatientPerson().getValue().getBirthPlace().getValue().getAddr());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The five strings are street line, city, state, postal code and country, in the same order
	 * AddressCreator.createAddress takes them. The creator builds its own AD, so the check uses
	 * DataTypeComparator instead of object equality, and exactly one address must be added.
	 */
	@Test
	public void testAddPersonAddressStringStringStringStringString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				creator.addPersonAddress("streetAddress", "city", "state", "postalCode", "country");
				
				AD address = AddressCreator.createAddress("streetAddress", "city", "state", "postalCode", "country");
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAddr().size());
				Assert.assertTrue(DataTypeComparator.equals(address, creator.getPatient().getPatientPerson().getValue().getAddr().get(0)));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The caller's AD must be the only address on the person and must equal the one passed in.
	 */
	@Test
	public void testAddPersonAddressAD() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				AD address = AddressCreator.createAddress("streetAddress", "city", "state", "postalCode", "country");

				creator.addPersonAddress(address);
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAddr().size());
				Assert.assertEquals(address, creator.getPatient().getPatientPerson().getValue().getAddr().get(0));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * A null string leaves the gender code unset. "M" becomes a code whose code system the creator
	 * fills in, and it must equal the fixed OID asserted below.
	 */
	@Test
	public void testSetPersonAdministrativeGenderString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				creator.setPersonAdministrativeGender((String)null);
				
				Assert.assertEquals(null, creator.getPatient().getPatientPerson().getValue().getAdministrativeGenderCode());
				
				creator.setPersonAdministrativeGender("M");
				
				Assert.assertEquals("M", creator.getPatient().getPatientPerson().getValue().getAdministrativeGenderCode().getCode());
				Assert.assertEquals("2.16.840.1.113883.5.1", creator.getPatient().getPatientPerson().getValue().getAdministrativeGenderCode().getCodeSystem());

			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The CE overload must store a code that equals the caller's, even though it carries a made-up
	 * code system rather than the one the string overload supplies.
	 */
	@Test
	public void testSetPersonAdministrativeGenderCE() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
				
				creator.setPersonAdministrativeGender(code);
				
				Assert.assertEquals(code, creator.getPatient().getPatientPerson().getValue().getAdministrativeGenderCode());

			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The expected TEL is built with use WP but no value yet, so the first call passes a null
	 * string and must add no telecom.
	 */
	@Test
	public void testAddPersonBusinessTelecom() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				TEL telecom = new TEL();
				telecom.getUse().add("WP");
				
				creator.addPersonBusinessTelecom(telecom.getValue());
				
				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getTelecom().size());

				// Once a value is set, the string overload must create one telecom with that value
				// and the WP use, since the comparator checks it against this TEL.
				telecom.setValue("emailto:a@b.com");
				
				creator.addPersonBusinessTelecom(telecom.getValue());
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getTelecom().size());
				Assert.assertTrue(DataTypeComparator.equals(telecom, creator.getPatient().getPatientPerson().getValue().getTelecom().get(0)));

			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Mirrors the business-telecom test with use H. Here the use is added only after the null
	 * call, which makes no difference because only the value string is ever passed.
	 */
	@Test
	public void testAddPersonHomeTelecom() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				TEL telecom = new TEL();
				
				creator.addPersonHomeTelecom(telecom.getValue());
				
				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getTelecom().size());

				telecom.getUse().add("H");
				telecom.setValue("emailto:a@b.com");

				creator.addPersonHomeTelecom(telecom.getValue());
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getTelecom().size());
				// Exactly one telecom must exist, and it must match the expected TEL with use H
				// and the same value.
				Assert.assertTrue(DataTypeComparator.equals(telecom, creator.getPatient().getPatientPerson().getValue().getTelecom().get(0)));

			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The TEL overload must skip a null telecom. A real TEL that carries its own value and use H
	 * must be appended as the single entry.
	 */
	@Test
	public void testAddPersonTelecom() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				TEL telecom = null;
				
				creator.addPersonTelecom(telecom);
				
				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getTelecom().size());

				telecom = new TEL();
				telecom.setValue("emailto:a@b.com");
				telecom.getUse().add("H");

				creator.addPersonTelecom(telecom);
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getTelecom().size());
				Assert.assertTrue(DataTypeComparator.equals(telecom, creator.getPatient().getPatientPerson().getValue().getTelecom().get(0)));

			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The primitive overload wraps true in a BL that is read back through isValue. Only true is
	 * exercised; false and repeated calls are not covered here.
	 */
	@Test
	public void testSetPersonMultipleBirthIndBoolean() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.setPersonMultipleBirthInd(true);
				
				Assert.assertEquals(true, creator.getPatient().getPatientPerson().getValue().getMultipleBirthInd().isValue());

			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Same result through the BL overload, with the caller's BL holding true.
	 */
	@Test
	public void testSetPersonMultipleBirthIndBL() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				BL bl = new BL();
				bl.setValue(true);
				
				creator.setPersonMultipleBirthInd(bl);
				
				Assert.assertEquals(true, creator.getPatient().getPatientPerson().getValue().getMultipleBirthInd().isValue());

			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Deceased indicator set from a primitive true must read back as a BL whose value is true.
	 */
	@Test
	public void testSetPersonDeceasedIndBoolean() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.setPersonDeceasedInd(true);
				
				Assert.assertEquals(true, creator.getPatient().getPatientPerson().getValue().getDeceasedInd().isValue());

			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The BL overload for the deceased indicator must leave a BL reading true on the patient
	 * person.
	 */
	@Test
	public void testSetPersonDeceasedIndBL() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				BL bl = new BL();
				bl.setValue(true);
				
				creator.setPersonDeceasedInd(bl);
				
				Assert.assertEquals(true, creator.getPatient().getPatientPerson().getValue().getDeceasedInd().isValue());

			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The int overload turns 3 into the INT string value "3", so the number is stored as its
	 * decimal text.
	 */
	@Test
	public void testSetPersonMultipleBirthOrderInt() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
												
				creator.setPersonMultipleBirthOrder(3);
				
				Assert.assertEquals("3", creator.getPatient().getPatientPerson().getValue().getMultipleBirthOrderNumber().getValue());

			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The INT overload keeps the caller's string value "3" on the multiple-birth order.
	 */
	@Test
	public void testSetPersonMultipleBirthOrderINT() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
												
				INT inte = new INT();
				inte.setValue("3");
				
				creator.setPersonMultipleBirthOrder(inte);
				
				Assert.assertEquals("3", creator.getPatient().getPatientPerson().getValue().getMultipleBirthOrderNumber().getValue());

			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Four nulls must not create a mother entry, so index 0 reads back as null. The real name is
	 * then built as in the patient-name test and read back at index 0. Index 1 must be null, which
	 * shows only one name was added and that the extractor answers an index past the end with null
	 * rather than an exception.
	 */
	@Test
	public void testAddPersonMotherNameStringStringStringString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				creator.addPersonMotherName(null, null, null, null);
				
				Assert.assertEquals(null, PatientExtractor.extractRawMotherName(creator.getPatient(), 0));
				
				EntityNameHolder name = new EntityNameHolder(NameCreator.createName("family", "given", "suffix", "prefix", Arrays.asList("L"), EN.class));

				creator.addPersonMotherName(name.getFamily().get(0).getValue(), name.getGiven().get(0).getValue(), name.getSuffix().get(0).getValue(), name.getPrefix().get(0).getValue());
				
				Assert.assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractMotherName(creator.getPatient(), 0)));
				Assert.assertEquals(null, PatientExtractor.extractMotherName(creator.getPatient(), 1));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Six nulls add nothing. The six-string overload then takes family, given, middle, suffix,
	 * prefix and degree in that order, and exactly one mother name must result.
	 */
	@Test
	public void testAddPersonMotherNameStringStringStringStringStringString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				creator.addPersonMotherName(null, null, null, null, null, null);
				
				Assert.assertEquals(null, PatientExtractor.extractRawMotherName(creator.getPatient(), 0));
				
				EN name = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", Arrays.asList("L"), EN.class);

				creator.addPersonMotherName("family", "given", "middle", "suffix", "prefix", "degree");
				
				Assert.assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractRawMotherName(creator.getPatient(), 0)));
				Assert.assertEquals(null, PatientExtractor.extractRawMotherName(creator.getPatient(), 1));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The cast selects the EN overload for the null call, which must add no mother name. The real
	 * EN is then stored as the only mother name.
	 */
	@Test
	public void testAddPersonMotherNameEN() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.addPersonMotherName((EN)null);
				
				Assert.assertEquals(null, PatientExtractor.extractRawMotherName(creator.getPatient(), 0));
				
				EN name = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", Arrays.asList("L"), EN.class);

				creator.addPersonMotherName(name);
				
				Assert.assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractRawMotherName(creator.getPatient(), 0)));
				Assert.assertEquals(null, PatientExtractor.extractRawMotherName(creator.getPatient(), 1));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * An empty II supplies three nulls, which must add no mother id. The overload then takes
	 * extension, root and assigning authority name in that order, and the stored id must match an
	 * II built from the same three values.
	 */
	@Test
	public void testAddPersonMotherIdStringStringString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				II id = new II();

				creator.addPersonMotherId(id.getExtension(), id.getRoot(), id.getAssigningAuthorityName());
				
				Assert.assertEquals(null, PatientExtractor.extractMotherId(creator.getPatient(), 0));

				id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName", II.class);
								
				creator.addPersonMotherId(id.getExtension(), id.getRoot(), id.getAssigningAuthorityName());
				
				Assert.assertTrue(DataTypeComparator.equals(id, PatientExtractor.extractMotherId(creator.getPatient(), 0)));
				Assert.assertEquals(null, PatientExtractor.extractMotherId(creator.getPatient(), 1));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * A null II adds nothing. A real II becomes mother id 0, and index 1 stays null because only
	 * one id was added.
	 */
	@Test
	public void testAddPersonMotherIdII() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				II id = null;
				
				creator.addPersonMotherId(id);
				
				Assert.assertEquals(null, PatientExtractor.extractMotherId(creator.getPatient(), 0));

				id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName", II.class);
								
				creator.addPersonMotherId(id);
				
				Assert.assertTrue(DataTypeComparator.equals(id, PatientExtractor.extractMotherId(creator.getPatient(), 0)));
				Assert.assertEquals(null, PatientExtractor.extractMotherId(creator.getPatient(), 1));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Father-side twin of the four-string mother-name test. Nulls create nothing, and one real
	 * name is stored at index 0 with nothing at index 1.
	 */
	@Test
	public void testAddPersonFatherNameStringStringStringString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				creator.addPersonFatherName(null, null, null, null);
				
				Assert.assertEquals(null, PatientExtractor.extractRawFatherName(creator.getPatient(), 0));
				
				EntityNameHolder name = new EntityNameHolder(NameCreator.createName("family", "given", "suffix", "prefix", Arrays.asList("L"), EN.class));

				creator.addPersonFatherName(name.getFamily().get(0).getValue(), name.getGiven().get(0).getValue(), name.getSuffix().get(0).getValue(), name.getPrefix().get(0).getValue());
				
				Assert.assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractFatherName(creator.getPatient(), 0)));
				Assert.assertEquals(null, PatientExtractor.extractFatherName(creator.getPatient(), 1));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Six nulls add nothing, and the six strings in family, given, middle, suffix, prefix, degree
	 * order must produce one father name equal to the expected EN.
	 */
	@Test
	public void testAddPersonFatherNameStringStringStringStringStringString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				creator.addPersonFatherName(null, null, null, null, null, null);
				
				Assert.assertEquals(null, PatientExtractor.extractRawFatherName(creator.getPatient(), 0));
				
				EN name = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", Arrays.asList("L"), EN.class);

				creator.addPersonFatherName("family", "given", "middle", "suffix", "prefix", "degree");
				
				Assert.assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractRawFatherName(creator.getPatient(), 0)));
				Assert.assertEquals(null, PatientExtractor.extractRawFatherName(creator.getPatient(), 1));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Unlike the mother-name EN test, no null call is made first. The supplied EN must come back
	 * as the only father name.
	 */
	@Test
	public void testAddPersonFatherNameEN() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				EN name = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", Arrays.asList("L"), EN.class);

				creator.addPersonFatherName(name);
				
				Assert.assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractRawFatherName(creator.getPatient(), 0)));
				Assert.assertEquals(null, PatientExtractor.extractRawFatherName(creator.getPatient(), 1));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * An empty II supplies three nulls and must add no father id. The string overload again takes
	 * extension before root, with the assigning authority name last.
	 */
	@Test
	public void testAddPersonFatherIdStringStringString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				II id = new II();

				creator.addPersonFatherId(id.getExtension(), id.getRoot(), id.getAssigningAuthorityName());
				
				Assert.assertEquals(null, PatientExtractor.extractFatherId(creator.getPatient(), 0));

				id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName", II.class);
								
				creator.addPersonFatherId(id.getExtension(), id.getRoot(), id.getAssigningAuthorityName());
				
				Assert.assertTrue(DataTypeComparator.equals(id, PatientExtractor.extractFatherId(creator.getPatient(), 0)));
				Assert.assertEquals(null, PatientExtractor.extractFatherId(creator.getPatient(), 1));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * A single real II must become father id 0, with no second id present.
	 */
	@Test
	public void testAddPersonFatherIdII() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				II id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName", II.class);

				creator.addPersonFatherId(id);
				
				Assert.assertTrue(DataTypeComparator.equals(id, PatientExtractor.extractFatherId(creator.getPatient(), 0)));
				Assert.assertEquals(null, PatientExtractor.extractFatherId(creator.getPatient(), 1));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Shows how relationship codes group identifiers: ids that share a code are collected in one
	 * personal-relationship entry instead of each opening a new one.
	 */
	@Test
	public void testAddPersonPersonalRelationshipId() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				// A null id with a null code must create no relationship.
				creator.addPersonPersonalRelationshipId(null, null);
								
				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().size());

				II id = IdentifierCreator.createIdentifier("root", "extension");

				// The code "FTH" is what extractFatherId looks for, so this first id becomes
				// father id 0.
				creator.addPersonPersonalRelationshipId(id, "FTH");
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().size());
				Assert.assertEquals(id, PatientExtractor.extractFatherId(creator.getPatient(), 0));

				II id2 = IdentifierCreator.createIdentifier("root2", "extension2");

				// A second id under the same code must reuse the existing relationship. The
				// relationship count stays at 1, the holder's other-ID list grows from 1 to 2, and
				// the new id becomes father id 1.
				creator.addPersonPersonalRelationshipId(id2, "FTH");
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().size());
				Assert.assertEquals(2, creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().get(0).getRelationshipHolder1().getValue().getAsOtherIDs().size());
				Assert.assertEquals(id2, PatientExtractor.extractFatherId(creator.getPatient(), 1));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Name counterpart of the relationship-id test, using code "MTH" so that extractRawMotherName
	 * reads the names back in the order they were added.
	 */
	@Test
	public void testAddPersonPersonalRelationshipName() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
				
				// A null name with a null code must add no relationship entry.
				creator.addPersonPersonalRelationshipName(null, null);
								
				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().size());

				EN name = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", Arrays.asList("L"), EN.class);

				creator.addPersonPersonalRelationshipName(name, "MTH");
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().size());
				Assert.assertEquals(name, PatientExtractor.extractRawMotherName(creator.getPatient(), 0));

				EN name2 = NameCreator.createName("family2", "given2", "middle2", "suffix2", "prefix2", "degree2", Arrays.asList("L"), EN.class);

				creator.addPersonPersonalRelationshipName(name2, "MTH");
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().size());
				// The holder value is cast to RelationshipHolder to reach its name list. That list
				// grows to 2 when the second "MTH" name joins the existing relationship instead of
				// opening a new one.
				Assert.assertEquals(2, ((RelationshipHolder)creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().get(0).getRelationshipHolder1().getValue()).getName().size());
				Assert.assertEquals(name2, PatientExtractor.extractRawMotherName(creator.getPatient(), 1));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The CE built here only carries the expected code and code system. The creator receives just
	 * the code string and must supply that same system on its own.
	 */
	@Test
	public void testAddPersonEthnicGroupString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				// The cast picks the String overload; a null string must leave the ethnic-group
				// list empty.
				creator.addPersonEthnicGroup((String)null);

				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().size());

				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.50", CE.class);
				
				creator.addPersonEthnicGroup(code.getCode());
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().size());
				Assert.assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().get(0).getCode());
				Assert.assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().get(0).getCodeSystem());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * A null CE adds nothing. A real CE is appended as the only ethnic-group entry and compared
	 * field-wise with the comparator.
	 */
	@Test
	public void testAddPersonEthnicGroupCE() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.addPersonEthnicGroup((CE)null);

				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().size());

				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.50", CE.class);
				
				creator.addPersonEthnicGroup(code);
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().size());
				Assert.assertTrue(DataTypeComparator.equals(code, creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().get(0)));

			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Education level is single-valued, so a null string leaves the field null rather than
	 * producing an empty list.
	 */
	@Test
	public void testSetPersonEducationLevelString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.setPersonEducationLevel((String)null);

				Assert.assertEquals(null, creator.getPatient().getPatientPerson().getValue().getEducationLevelCode());

				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.1077", CE.class);
				
				// Only the code string is passed, and the stored code must match both the code and
				// the system held by the expected CE.
				creator.setPersonEducationLevel(code.getCode());
				
				Assert.assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getEducationLevelCode().getCode());
				Assert.assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getEducationLevelCode().getCodeSystem());
			}
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The CE overload must store a code equal to the caller's on the patient person.
	 */
	@Test
	public void testSetPersonEducationLevelCE() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.1077", CE.class);
				
				creator.setPersonEducationLevel(code);
				
				Assert.assertEquals(code, creator.getPatient().getPatientPerson().getValue().getEducationLevelCode());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * A null string leaves the marital status null. The code string then becomes a code whose
	 * system the creator sets to the value the expected CE holds.
	 */
	@Test
	public void testSetPersonMaritalStatusString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.setPersonMaritalStatus((String)null);

				Assert.assertEquals(null, creator.getPatient().getPatientPerson().getValue().getMaritalStatusCode());

				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.2", CE.class);
				
				creator.setPersonMaritalStatus(code.getCode());
				
				Assert.assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getMaritalStatusCode().getCode());
				Assert.assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getMaritalStatusCode().getCodeSystem());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The caller's CE must equal the stored marital status code.
	 */
	@Test
	public void testSetPersonMaritalStatusCE() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.2", CE.class);
				
				creator.setPersonMaritalStatus(code);
				
				Assert.assertEquals(code, creator.getPatient().getPatientPerson().getValue().getMaritalStatusCode());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Race is list-valued: a null string adds no entry, and one code string yields exactly one
	 * entry carrying the expected code and code system.
	 */
	@Test
	public void testAddPersonRaceString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.addPersonRace((String)null);

				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getRaceCode().size());

				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.104", CE.class);
				
				creator.addPersonRace(code.getCode());
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getRaceCode().size());
				Assert.assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getRaceCode().get(0).getCode());
				Assert.assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getRaceCode().get(0).getCodeSystem());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * A null CE leaves the race list empty, and a real CE becomes its single entry.
	 */
	@Test
	public void testAddPersonRaceCE() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.addPersonRace((CE)null);

				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getRaceCode().size());

				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.104", CE.class);
				
				creator.addPersonRace(code);
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getRaceCode().size());
				Assert.assertTrue(DataTypeComparator.equals(code, creator.getPatient().getPatientPerson().getValue().getRaceCode().get(0)));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Religion is single-valued. Null leaves it null, and a code string is stored with the code
	 * system the creator supplies.
	 */
	@Test
	public void testSetPersonReligionString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.setPersonReligion((String)null);

				Assert.assertEquals(null, creator.getPatient().getPatientPerson().getValue().getReligiousAffiliationCode());

				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.1076", CE.class);
				
				creator.setPersonReligion(code.getCode());
				
				Assert.assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getReligiousAffiliationCode().getCode());
				Assert.assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getReligiousAffiliationCode().getCodeSystem());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The caller's CE must equal the stored religious affiliation code.
	 */
	@Test
	public void testSetPersonReligionCE() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.1076", CE.class);
				
				creator.setPersonReligion(code);
				
				Assert.assertEquals(code, creator.getPatient().getPatientPerson().getValue().getReligiousAffiliationCode());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * A null string leaves the living arrangement null. A code string becomes a code whose system
	 * must match the expected CE.
	 */
	@Test
	public void testSetPersonLivingArrangementString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.setPersonLivingArrangement((String)null);

				Assert.assertEquals(null, creator.getPatient().getPatientPerson().getValue().getLivingArrangementCode());

				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.63", CE.class);
				
				creator.setPersonLivingArrangement(code.getCode());
				
				Assert.assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getLivingArrangementCode().getCode());
				Assert.assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getLivingArrangementCode().getCodeSystem());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The caller's CE must equal the stored living-arrangement code.
	 */
	@Test
	public void testSetPersonLivingArrangementCE() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.63", CE.class);
				
				creator.setPersonLivingArrangement(code);
				
				Assert.assertEquals(code, creator.getPatient().getPatientPerson().getValue().getLivingArrangementCode());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Disability codes form a list: null adds nothing, and one code string adds one entry with the
	 * creator-supplied code system.
	 */
	@Test
	public void testAddPersonDisabilityCodeString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.addPersonDisabilityCode((String)null);

				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getDisabilityCode().size());

				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.93", CE.class);
				
				creator.addPersonDisabilityCode(code.getCode());
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getDisabilityCode().size());
				Assert.assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getDisabilityCode().get(0).getCode());
				Assert.assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getDisabilityCode().get(0).getCodeSystem());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * A null CE is ignored, and a real CE becomes the only disability entry, compared with the
	 * comparator.
	 */
	@Test
	public void testAddPersonDisabilityCodeCE() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.addPersonDisabilityCode((CE)null);

				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getDisabilityCode().size());

				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.93", CE.class);
				
				creator.addPersonDisabilityCode(code);
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getDisabilityCode().size());
				Assert.assertTrue(DataTypeComparator.equals(code, creator.getPatient().getPatientPerson().getValue().getDisabilityCode().get(0)));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The primitive overload wraps true in a BL on the patient person, read back through isValue.
	 */
	@Test
	public void testSetOrganDonorIndBoolean() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.setOrganDonorInd(true);

				Assert.assertEquals(true, creator.getPatient().getPatientPerson().getValue().getOrganDonorInd().isValue());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The caller's BL holding true must leave the organ donor indicator reading true.
	 */
	@Test
	public void testSetOrganDonorIndBL() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				BL bl = new BL();
				bl.setValue(true);
				
				creator.setOrganDonorInd(bl);

				Assert.assertEquals(true, creator.getPatient().getPatientPerson().getValue().getOrganDonorInd().isValue());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The language string is stored one level down, as the language code of a new communication
	 * entry. That entry's code must match the code and system of the expected CE.
	 */
	@Test
	public void testAddPersonLanguageString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.addPersonLanguage((String)null);

				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getLanguageCommunication().size());

				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.6.121", CE.class);
				
				creator.addPersonLanguage(code.getCode());
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getLanguageCommunication().size());
				Assert.assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getLanguageCommunication().get(0).getLanguageCode().getCode());
				Assert.assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getLanguageCommunication().get(0).getLanguageCode().getCodeSystem());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * No null call is made here. The CE is placed as the language code of communication entry 0
	 * and must equal the caller's object.
	 */
	@Test
	public void testAddPersonLanguageCE() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.6.121", CE.class);
				
				creator.addPersonLanguage(code);
				
				Assert.assertEquals(code, creator.getPatient().getPatientPerson().getValue().getLanguageCommunication().get(0).getLanguageCode());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * A null string creates no citizen entry. "CITIZ" is read back through extractCitizenship at
	 * index 0, so this test does not fix which field of the entry holds it.
	 */
	@Test
	public void testAddPersonCitizenshipString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.addPersonCitizenship((String)null);

				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getAsCitizen().size());
				
				creator.addPersonCitizenship("CITIZ");
				
				Assert.assertEquals("CITIZ", PatientExtractor.extractCitizenship(creator.getPatient(), 0));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * A null CD adds nothing. A real CD becomes the code of the political nation inside the single
	 * citizen entry.
	 */
	@Test
	public void testAddPersonCitizenshipCD() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.addPersonCitizenship((CD)null);

				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getAsCitizen().size());
				
				CD code = CodeCreator.createCode("code", "codeSystem");
				
				creator.addPersonCitizenship(code);
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAsCitizen().size());
				Assert.assertEquals(code, creator.getPatient().getPatientPerson().getValue().getAsCitizen().get(0).getPoliticalNation().getCode());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The second argument acts as a lookup key: extractMembership finds the membership by "NAT"
	 * and must return the code "MEM".
	 */
	@Test
	public void testAddPersonMembershipStringString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				// The cast picks the String overload; null code and null key together must add no
				// membership.
				creator.addPersonMembership((String)null, null);

				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getAsMember().size());
				
				creator.addPersonMembership("MEM", "NAT");
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAsMember().size());
				Assert.assertEquals("MEM", PatientExtractor.extractMembership(creator.getPatient(), "NAT"));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * A null CE adds nothing. A real CE with key "NAT" becomes the group code of the only
	 * membership entry.
	 */
	@Test
	public void testAddPersonMembershipCEString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.addPersonMembership((CE)null, null);

				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getAsMember().size());
				
				CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
				
				creator.addPersonMembership(code, "NAT");
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAsMember().size());
				Assert.assertEquals(code, creator.getPatient().getPatientPerson().getValue().getAsMember().get(0).getGroup().getCode());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The VIP code is single-valued on the patient itself, not on the person. Null leaves it
	 * unset, and a code string gets the creator's own code system.
	 */
	@Test
	public void testSetPatientVIPCodeString() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.setPatientVIPCode((String)null);

				Assert.assertEquals(null, creator.getPatient().getVeryImportantPersonCode());

				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.1075", CE.class);
				
				creator.setPatientVIPCode(code.getCode());
				
				Assert.assertEquals(code.getCode(), creator.getPatient().getVeryImportantPersonCode().getCode());
				Assert.assertEquals(code.getCodeSystem(), creator.getPatient().getVeryImportantPersonCode().getCodeSystem());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The caller's CE must equal the patient's VIP code.
	 */
	@Test
	public void testSetPatientVIPCodeCE() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				CE code = CodeCreator.createCode("CCCCC", "2.16.840.1.113883.5.1075", CE.class);
				
				creator.setPatientVIPCode(code);
				
				Assert.assertEquals(code, creator.getPatient().getVeryImportantPersonCode());
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Each call opens a new other-IDs entry that holds one identifier. As in the patient-id test,
	 * the expected id is rebuilt with the stored element's runtime class before comparing.
	 */
	@Test
	public void testAddPersonOtherIDsII() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				// The one-argument null call is not ambiguous because the other overload takes
				// four arguments; it must add no entry.
				creator.addPersonOtherIDs(null);

				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().size());

				II id = IdentifierCreator.createIdentifier("root", "extension");
				
				creator.addPersonOtherIDs(id);
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().size());
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0).getId().size());
				id = IdentifierCreator.createIdentifier(id, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0).getId().get(0).getClass());
				Assert.assertTrue(DataTypeComparator.equals(id, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0).getId().get(0)));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The four arguments are the identifier, then the scoping organization's id, name and address.
	 * All three organization values must land on one scoping organization inside the single
	 * other-IDs entry.
	 */
	@Test
	public void testAddPersonOtherIDsIIIIONAD() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				// Four nulls must add no other-IDs entry at all.
				creator.addPersonOtherIDs(null, null, null, null);

				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().size());

				II id = IdentifierCreator.createIdentifier("root", "extension");
				II orgId = IdentifierCreator.createIdentifier("orgRoot", "orgExtension");
				// Builds an organization name whose value is "value"; the null second argument
				// leaves its other part unset.
				ON orgName = NameCreator.createName("value", null, ON.class);
				AD address = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");

				creator.addPersonOtherIDs(id, orgId, orgName, address);
				
				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().size());

				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0).getId().size());
				id = IdentifierCreator.createIdentifier(id, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0).getId().get(0).getClass());
				Assert.assertTrue(DataTypeComparator.equals(id, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0).getId().get(0)));

				Assert.assertEquals(orgId, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0).getScopingOrganization().getId().get(0));
				Assert.assertEquals(orgName, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0).getScopingOrganization().getName().get(0));
				// The scoping organization is cast to COCTMT150002UV01Organization to reach its
				// address list, so the stored organization must be of that class. A
				// ClassCastException here would be caught and reported as a failure.
				Assert.assertEquals(address, ((COCTMT150002UV01Organization)creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0).getScopingOrganization()).getAddr().get(0));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Drives addContactParty with all nineteen arguments and checks where each one lands. The
	 * expected values are built once, before the loop, and reused for all four creators. Each
	 * telecom value is just a distinct string used to tell the three telecoms apart.
	 */
	@Test
	public void testAddCoveredParty() {
		
		try {
			
			CE code =  CodeCreator.createCode("code", "codeSystem", CE.class);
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

			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				// Nineteen nulls must add no contact party at all, not an empty one.
				creator.addContactParty(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);

				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getContactParty().size());
				
				// Argument order: effective-time low and high strings, code, addresses, telecoms,
				// organization names, ids and code, then the organization contact party's ids,
				// addresses, telecoms and person names. After those come the contact person's ids,
				// names, gender, birth-time string, addresses, telecoms and language.
				creator.addContactParty("20140505", "20200505", code, Arrays.asList(address), Arrays.asList(telecom), Arrays.asList(organizationName), Arrays.asList(organizationId), organizationCode, Arrays.asList(organizationContactPartyId), Arrays.asList(organizationContactPartyAddress), Arrays.asList(organizationContactPartyTelecom), Arrays.asList(organizationContactPersonName), Arrays.asList(contactPersonId), Arrays.asList(contactPersonName), contactPersonGender, "19800101", Arrays.asList(contactPersonAddress), Arrays.asList(contactPersonTelecom), contactPersonLanguage);

				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getContactParty().size());
				
				ContactParty cp = creator.getPatient().getPatientPerson().getValue().getContactParty().get(0);

				// The two date strings become the low and high bounds of the contact party's
				// effective time, in argument order.
				TimeIntervalHolder timeIntervalHolder = new TimeIntervalHolder(cp.getEffectiveTime());
				
				Assert.assertEquals("20140505", timeIntervalHolder.getLow());
				Assert.assertEquals("20200505", timeIntervalHolder.getHigh());
				
				Assert.assertTrue(DataTypeComparator.equals(code, cp.getCode()));

				Assert.assertEquals(1, cp.getAddr().size());
				Assert.assertTrue(DataTypeComparator.equals(address, cp.getAddr().get(0)));

				Assert.assertEquals(1, cp.getTelecom().size());
				Assert.assertTrue(DataTypeComparator.equals(telecom, cp.getTelecom().get(0)));
				
				// Organization names, ids and code go into the contact organization element, one
				// entry for each single-item list passed in.
				COCTMT150007UVOrganization organization = cp.getContactOrganization().getValue();
				Assert.assertEquals(1, cp.getContactOrganization().getValue().getName().size());
				Assert.assertTrue(DataTypeComparator.equals(organizationName, organization.getName().get(0)));
				
				Assert.assertEquals(1, cp.getContactOrganization().getValue().getId().size());
				Assert.assertTrue(DataTypeComparator.equals(organizationId, organization.getId().get(0)));

				Assert.assertTrue(DataTypeComparator.equals(organizationCode, organization.getCode()));
				
				// All four organization-contact-party lists feed a single contact party inside the
				// organization, which the size-1 assertion below confirms.
				Assert.assertEquals(1, organization.getContactParty().get(0).getId().size());
				Assert.assertTrue(DataTypeComparator.equals(organizationContactPartyId, organization.getContactParty().get(0).getId().get(0)));
				
				Assert.assertEquals(1, organization.getContactParty().get(0).getAddr().size());
				Assert.assertTrue(DataTypeComparator.equals(organizationContactPartyAddress, organization.getContactParty().get(0).getAddr().get(0)));

				Assert.assertEquals(1, organization.getContactParty().get(0).getTelecom().size());
				Assert.assertTrue(DataTypeComparator.equals(organizationContactPartyTelecom, organization.getContactParty().get(0).getTelecom().get(0)));
				
				Assert.assertEquals(1, organization.getContactParty().size());
				
				Assert.assertEquals(1, organization.getContactParty().get(0).getContactPerson().getValue().getName().size());
				Assert.assertTrue(DataTypeComparator.equals(organizationContactPersonName, organization.getContactParty().get(0).getContactPerson().getValue().getName().get(0)));
				
				// The contact person collects the ids, names, gender, birth time, addresses,
				// telecoms and language. The birth-time string "19800101" is stored unchanged as
				// the TS value.
				COCTMT030207UVPerson person = cp.getContactPerson().getValue();
				
				Assert.assertEquals(1, person.getId().size());
				Assert.assertTrue(DataTypeComparator.equals(contactPersonId, person.getId().get(0)));
				
				Assert.assertEquals(1, person.getName().size());
				Assert.assertTrue(DataTypeComparator.equals(contactPersonName, person.getName().get(0)));
				
				Assert.assertTrue(DataTypeComparator.equals(contactPersonGender, person.getAdministrativeGenderCode()));
				
				Assert.assertEquals("19800101", person.getBirthTime().getValue());
				
				Assert.assertEquals(1, person.getAddr().size());
				Assert.assertTrue(DataTypeComparator.equals(contactPersonAddress, person.getAddr().get(0)));
			
				Assert.assertEquals(1, person.getTelecom().size());
				Assert.assertTrue(DataTypeComparator.equals(contactPersonTelecom, person.getTelecom().get(0)));
				
				Assert.assertEquals(1, person.getLanguageCommunication().size());
				// The single language code ends up inside the person's first communication entry,
				// not directly on the person.
				Assert.assertTrue(DataTypeComparator.equals(contactPersonLanguage, person.getLanguageCommunication().get(0).getLanguageCode()));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Drives addCoveredParty. With every argument null nothing is added, while a first argument of
	 * 1 with all others null already yields one covered-party entry, so the first argument alone
	 * is enough to create one.
	 */
	@Test
	public void testAddContactParty() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.addCoveredParty(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);

				Assert.assertEquals(0, creator.getPatient().getCoveredPartyOf().size());

				creator.addCoveredParty(1, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				
				Assert.assertEquals(1, creator.getPatient().getCoveredPartyOf().size());

			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Nine nulls must add no guarantor role. The real call's arguments are: ids, address, telecom,
	 * the effective-time low and high strings, then the guarantor person's ids, names, language
	 * codes and relationship code.
	 */
	@Test
	public void testAddGuarantor() {
		
		try {
			
			for (Class<? extends BasicFeedMessageCreator<? extends Message, ? extends Patient>> clazz : IMPLEMENTATIONS) {
				
				BasicFeedMessageCreator<? extends Message, ? extends Patient> creator = clazz.newInstance();
								
				creator.addGuarantor(null, null, null, null, null, null, null, null, null);

				Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getGuarantorRole().size());

				AD address = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");

				II id = IdentifierCreator.createIdentifier("root", "extension");
				TEL telecom = new TEL();
				telecom.setValue("emailto:a@b.com");
				II personId = IdentifierCreator.createIdentifier("personRoot", "personExtension");
				PN personName = NameCreator.createName("family", "given", "suffix", "prefix", null, PN.class);
				CS languageCode = CodeCreator.createCode("code", "codeSystem", CS.class);
				CS relationshipCode = CodeCreator.createCode("relationshipCode", "relationshipCodeSystem", CS.class);
				
				// The language and relationship codes are CS rather than CE values, built with the
				// same CodeCreator call given a different target class.
				creator.addGuarantor(Arrays.asList(id), address, telecom, "19200101", "19210101", Arrays.asList(personId), Arrays.asList(personName), Arrays.asList(languageCode), relationshipCode);

				Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getGuarantorRole().size());
				
				COCTMT670000UV04GuarantorRole gr = creator.getPatient().getPatientPerson().getValue().getGuarantorRole().get(0);
				
				Assert.assertEquals(1, gr.getId().size());
				Assert.assertTrue(DataTypeComparator.equals(id, gr.getId().get(0)));
				
				// Address and telecom are single values on the guarantor role, unlike the
				// list-valued ids, so they are compared directly against gr.getAddr() and
				// gr.getTelecom().
				Assert.assertTrue(DataTypeComparator.equals(address, gr.getAddr()));
				
				Assert.assertTrue(DataTypeComparator.equals(telecom, gr.getTelecom()));
				
				// "19200101" and "19210101" become the low and high bounds of the guarantor role's
				// effective time, in the order they were passed.
				TimeIntervalHolder timeIntervalHolder = new TimeIntervalHolder(gr.getEffectiveTime());
				
				Assert.assertEquals("19200101", timeIntervalHolder.getLow());
				Assert.assertEquals("19210101", timeIntervalHolder.getHigh());
				
				Assert.assertEquals(1, gr.getGuarantorPerson().getValue().getId().size());
				Assert.assertTrue(DataTypeComparator.equals(personId, gr.getGuarantorPerson().getValue().getId().get(0)));
				
				Assert.assertEquals(1, gr.getGuarantorPerson().getValue().getName().size());
				Assert.assertTrue(DataTypeComparator.equals(personName, gr.getGuarantorPerson().getValue().getName().get(0)));
				
				// Each language code sits inside a guarantor-language entry on the guarantor
				// person, one entry for the single code passed in.
				Assert.assertEquals(1, gr.getGuarantorPerson().getValue().getGuarantorLanguage().size());
				Assert.assertTrue(DataTypeComparator.equals(languageCode, gr.getGuarantorPerson().getValue().getGuarantorLanguage().get(0).getLanguageCode()));
				
				// The relationship code is stored on the guarantor person's personal relationship
				// and must match the caller's CS.
				Assert.assertTrue(DataTypeComparator.equals(relationshipCode, gr.getGuarantorPerson().getValue().getAsPersonalRelationship().getCode()));
			}
			
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

}
