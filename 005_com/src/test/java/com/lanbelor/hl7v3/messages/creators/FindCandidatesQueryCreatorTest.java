/*
 * Unit tests for FindCandidatesCreator: each test builds a creator, calls one setter or adder,
 * then reads the built message back through FindCandidatesExtractor and checks the round trip.
 * Most tests first pass null and check that nothing is written, so the extractor yields null or an
 * empty list. They then pass a real value and check that it comes back. Expected complex values
 * are built separately with IdentifierCreator, NameCreator, AddressCreator and CodeCreator, then
 * compared with DataTypeComparator, often after wrapping in a holder type. No state is shared:
 * every test, and each second phase inside a test, uses a new creator.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.extractor.FindCandidatesExtractor;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.CV;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.ResponseModality;
import com.lanbelor.hl7v3.ws.common.ResponseMode;
import com.lanbelor.hl7v3.ws.holders.AddressHolder;
import com.lanbelor.hl7v3.ws.holders.EntityNameHolder;
import com.lanbelor.hl7v3.ws.holders.TimeIntervalHolder;

import java.util.Arrays;
import java.util.Objects;

import org.junit.Assert;
import org.junit.Test;

/**
 * The class has no fields or setup methods, so each test constructs its own creator and the tests
 * can run in any order.
 */
@SuppressWarnings("unused")
public class FindCandidatesQueryCreatorTest {

	@Test
	public void testFindCandidatesQueryCreator() {
		try {
			// A newly constructed creator already holds a message with an id and a
			// query-by-parameter block before any setter is called.
			FindCandidatesCreator creator = new FindCandidatesCreator();
			// The id root must equal this fixed string exactly; the extension is not checked.
			Assert.assertEquals("1.3.6.1.4.1.21998.2.1.10.15", creator.getMessage().getId().getRoot());
			// Only the presence of the query block is checked here; the tests below cover its
			// contents.
			Assert.assertNotNull(FindCandidatesExtractor.extractQueryByParameter(creator.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			// The try/catch turns any exception from the creator or extractor into an ordinary
			// assertion failure carrying the exception's message, after printing the stack trace.
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetqueryByParameterResponsePriorityCodeResponseMode() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			// The cast selects the ResponseMode overload of setResponsePriorityCode, so a plain
			// null does not leave the choice between overloads to the compiler.
			creator.setResponsePriorityCode((ResponseMode) null);
			// With null, no priority code is written, and extraction returns null rather than an
			// empty code.
			Assert.assertEquals(null,
					FindCandidatesExtractor.extractResponsePriorityCode(creator.getMessage()));
			creator.setResponsePriorityCode(ResponseMode.I);
			// The enum constant is stored as a code whose text is the constant's name, so
			// ResponseMode.I reads back with getCode() equal to "I".
			Assert.assertEquals(ResponseMode.I.name(),
					FindCandidatesExtractor.extractResponsePriorityCode(creator.getMessage()).getCode());
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetqueryByParameterResponseModalityCode() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.setResponseModalityCode(null);
			// A null modality leaves the code unset, so extraction returns null.
			Assert.assertEquals(null,
					FindCandidatesExtractor.extractResponseModalityCode(creator.getMessage()));
			creator.setResponseModalityCode(ResponseModality.T);
			// As with the priority code, the enum is written by name, so ResponseModality.T reads
			// back as code "T".
			Assert.assertEquals(ResponseModality.T.name(),
					FindCandidatesExtractor.extractResponseModalityCode(creator.getMessage())
							.getCode());
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetInitialQuantity() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.setInitialQuantity(5);
			// The quantity 5 must come back unchanged; the expected value is written as a long
			// literal for the comparison.
			Assert.assertEquals(5L,
					FindCandidatesExtractor.extractInitialQuantity(creator.getMessage()));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetMatchAlgorithm() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.setMatchAlgorithm(null);
			// Null means no match algorithm is written, and extraction returns null.
			Assert.assertEquals(null,
					FindCandidatesExtractor.extractMatchAlgorithm(creator.getMessage()));
			creator.setMatchAlgorithm("MPI");
			// The algorithm is a plain string, returned exactly as given.
			Assert.assertEquals("MPI",
					FindCandidatesExtractor.extractMatchAlgorithm(creator.getMessage()));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetMatchWeight() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			// The weight is kept boxed so that assertEquals compares two Double objects by value.
			Double d = 90.;
			creator.setMatchWeight(d);
			// The extractor returns the weight as text, so it is parsed back. For 90.0 the test
			// passes whatever text form is used, as long as it parses to 90.0.
			Assert.assertEquals(d, new Double(Double
					.parseDouble(FindCandidatesExtractor.extractMatchWeight(creator.getMessage()))));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetMinimumDegreeMatch() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.setMinimumDegreeMatch(90);
			// The int degree comes back as text, and the expected string is exactly "90", so the
			// written form must carry no decimal part or padding.
			Assert.assertEquals("90",
					FindCandidatesExtractor.extractMinimumDegreeMatch(creator.getMessage()));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetQueryId() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.setQueryId(null);
			// A null query id writes nothing, and extraction returns null.
			Assert.assertEquals(null, FindCandidatesExtractor.extractQueryId(creator.getMessage()));
			// IdentifierCreator takes a root and then an extension.
			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.setQueryId(id);
			// assertEquals is used here rather than DataTypeComparator, so the returned identifier
			// must satisfy equals with the one passed in.
			Assert.assertEquals(id, FindCandidatesExtractor.extractQueryId(creator.getMessage()));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddLivingSubjectId() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addLivingSubjectId(null);
			// Adding a null identifier adds nothing: the extracted list exists and has size 0,
			// with no null entry.
			Assert.assertEquals(0,
					FindCandidatesExtractor.extractLivingSubjectId(creator.getMessage()).size());
			II id = IdentifierCreator.createIdentifier("root", "extension");
			II id2 = IdentifierCreator.createIdentifier("root2", "extension2");
			creator.addLivingSubjectId(id);
			creator.addLivingSubjectId(id2);
			// The list form of DataTypeComparator.equals takes the element comparison as a method
			// reference, here the II overload. The expected list follows the order of the add
			// calls.
			Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(id, id2),
					FindCandidatesExtractor.extractLivingSubjectId(creator.getMessage()),
					DataTypeComparator::equals));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddAlternativeLivingSubjectId() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addAlternativeLivingSubjectId(null);
			// A null alternative id adds nothing to the living subject ids.
			Assert.assertEquals(0,
					FindCandidatesExtractor.extractLivingSubjectId(creator.getMessage()).size());
			II id = IdentifierCreator.createIdentifier("root", "extension");
			II id2 = IdentifierCreator.createIdentifier("root2", "extension2");
			// One primary and one alternative id are added. The next assertion expects two
			// separate living subject id parameters, not one parameter holding two values.
			creator.addLivingSubjectId(id);
			creator.addAlternativeLivingSubjectId(id2);
			// The raw parameter list is read here because the alternative id must land in its own
			// entry.
			Assert.assertEquals(2, FindCandidatesExtractor.extractQueryByParameter(creator.getMessage())
					.getParameterList().getLivingSubjectId().size());
			// The primary id, root "root", is the first value of entry 0; the alternative, root
			// "root2", is the first value of entry 1.
			Assert.assertTrue(DataTypeComparator.equals(id,
					(FindCandidatesExtractor
							.extractQueryByParameter(creator.getMessage()).getParameterList()
							.getLivingSubjectId().get(0)).getValue().get(0)));
			Assert.assertTrue(DataTypeComparator.equals(id2,
					(FindCandidatesExtractor
							.extractQueryByParameter(creator.getMessage()).getParameterList()
							.getLivingSubjectId().get(1)).getValue().get(0)));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddLivingSubjectNameFamily() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			// The boolean is true in every name test; its effect is not asserted anywhere here.
			creator.addLivingSubjectNameFamily(null, true);
			// A null family part writes no name at all, so extractName returns null.
			Assert.assertEquals(null, FindCandidatesExtractor.extractName(creator.getMessage()));
			// NameCreator arguments run family, given, suffix, prefix, then a list of use codes,
			// then the class to build; only the family slot is filled here.
			EN name = NameCreator.createName("family", null, null, null, null, EN.class);
			creator.addLivingSubjectNameFamily("family", true);
			// The extracted name is compared as an EntityNameHolder, so the expected EN is wrapped
			// the same way.
			Assert.assertTrue(DataTypeComparator.equals(new EntityNameHolder(name),
					FindCandidatesExtractor.extractName(creator.getMessage())));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddLivingSubjectNameGiven() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addLivingSubjectNameGiven(null, true);
			Assert.assertEquals(null, FindCandidatesExtractor.extractName(creator.getMessage()));
			// Given is the second NameCreator slot.
			EN name = NameCreator.createName(null, "given", null, null, null, EN.class);
			creator.addLivingSubjectNameGiven("given", true);
			Assert.assertTrue(DataTypeComparator.equals(new EntityNameHolder(name),
					FindCandidatesExtractor.extractName(creator.getMessage())));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddLivingSubjectNamePrefix() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addLivingSubjectNamePrefix(null, true);
			Assert.assertEquals(null, FindCandidatesExtractor.extractName(creator.getMessage()));
			// Prefix is the fourth slot: in this argument list suffix comes before prefix.
			EN name = NameCreator.createName(null, null, null, "prefix", null, EN.class);
			creator.addLivingSubjectNamePrefix("prefix", true);
			Assert.assertTrue(DataTypeComparator.equals(new EntityNameHolder(name),
					FindCandidatesExtractor.extractName(creator.getMessage())));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddLivingSubjectNameSuffix() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addLivingSubjectNameSuffix(null, true);
			Assert.assertEquals(null, FindCandidatesExtractor.extractName(creator.getMessage()));
			// Suffix is the third slot.
			EN name = NameCreator.createName(null, null, "suffix", null, null, EN.class);
			creator.addLivingSubjectNameSuffix("suffix", true);
			Assert.assertTrue(DataTypeComparator.equals(new EntityNameHolder(name),
					FindCandidatesExtractor.extractName(creator.getMessage())));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddLivingSubjectNameUse() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addLivingSubjectNameUse(null, true);
			// A use code with no name parts yields no name.
			Assert.assertEquals(null, FindCandidatesExtractor.extractName(creator.getMessage()));
			EN name = NameCreator.createName("family", null, null, null, Arrays.asList("L"),
					EN.class);
			// Family and then use are applied to the same name, so the extracted name carries
			// family "family" and the use list ["L"], matching the expected EN built with both.
			creator.addLivingSubjectNameFamily("family", true);
			creator.addLivingSubjectNameUse("L", true);
			Assert.assertTrue(DataTypeComparator.equals(new EntityNameHolder(name),
					FindCandidatesExtractor.extractName(creator.getMessage())));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddAlternativeLivingSubjectNamePN() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			// The cast selects the PN overload over the four-string overload.
			creator.addAlternativeLivingSubjectName((PN) null);
			Assert.assertEquals(null, FindCandidatesExtractor.extractName(creator.getMessage()));
			PN name = NameCreator.createName("family", "given", "suffix", "prefix",
					Arrays.asList("L"), PN.class);
			// With no primary name set, the alternative is the only name, and extractName returns
			// it.
			creator.addAlternativeLivingSubjectName(name);
			Assert.assertTrue(DataTypeComparator.equals(new EntityNameHolder(name),
					FindCandidatesExtractor.extractName(creator.getMessage())));
			// In the second phase a fresh creator gets a full primary name, built part by part,
			// before the alternative is added.
			creator = new FindCandidatesCreator();
			creator.addLivingSubjectNameFamily("family2", true);
			creator.addLivingSubjectNameGiven("given2", true);
			creator.addLivingSubjectNamePrefix("prefix2", true);
			creator.addLivingSubjectNameSuffix("suffix2", true);
			creator.addLivingSubjectNameUse("L", true);
			creator.addAlternativeLivingSubjectName(name);
			PN name2 = NameCreator.createName("family2", "given2", "suffix2", "prefix2",
					Arrays.asList("L"), PN.class);
			// extractName still returns the primary name built from parts, so the alternative is
			// placed after it and does not replace it.
			Assert.assertTrue(DataTypeComparator.equals(new EntityNameHolder(name2),
					FindCandidatesExtractor.extractName(creator.getMessage())));
			// The alternative is the first value of the second living subject name parameter, at
			// index 1.
			Assert.assertTrue(DataTypeComparator.equals(name,
					(FindCandidatesExtractor
							.extractQueryByParameter(creator.getMessage()).getParameterList()
							.getLivingSubjectName().get(1)).getValue().get(0)));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddAlternativeLivingSubjectNameStringStringStringStringBoolean() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			// All four parts null produce no name.
			creator.addAlternativeLivingSubjectName(null, null, null, null, true);
			Assert.assertEquals(null, FindCandidatesExtractor.extractName(creator.getMessage()));
			// The string overload takes family, given, suffix and prefix in NameCreator's order
			// with no use list, so the expected PN passes null for uses.
			creator.addAlternativeLivingSubjectName("family", "given", "suffix", "prefix", true);
			PN name = NameCreator.createName("family", "given", "suffix", "prefix", null, PN.class);
			Assert.assertTrue(DataTypeComparator.equals(new EntityNameHolder(name),
					FindCandidatesExtractor.extractName(creator.getMessage())));
			creator = new FindCandidatesCreator();
			creator.addLivingSubjectNameFamily("family2", true);
			creator.addLivingSubjectNameGiven("given2", true);
			creator.addLivingSubjectNamePrefix("prefix2", true);
			creator.addLivingSubjectNameSuffix("suffix2", true);
			creator.addLivingSubjectNameUse("L", true);
			// The layout matches the PN overload: the primary name built from parts at index 0 and
			// the alternative at index 1.
			creator.addAlternativeLivingSubjectName("family", "given", "suffix", "prefix", true);
			PN name2 = NameCreator.createName("family2", "given2", "suffix2", "prefix2",
					Arrays.asList("L"), PN.class);
			Assert.assertTrue(DataTypeComparator.equals(new EntityNameHolder(name2),
					FindCandidatesExtractor.extractName(creator.getMessage())));
			Assert.assertTrue(DataTypeComparator.equals(name,
					(FindCandidatesExtractor
							.extractQueryByParameter(creator.getMessage()).getParameterList()
							.getLivingSubjectName().get(1)).getValue().get(0)));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddLivingSubjectBirthTime() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addLivingSubjectBirthTime(null);
			Assert.assertEquals(null,
					FindCandidatesExtractor.extractBirthTime(creator.getMessage()));
			creator.addLivingSubjectBirthTime("18900101");
			// The birth time string is returned exactly as passed.
			Assert.assertEquals("18900101",
					FindCandidatesExtractor.extractBirthTime(creator.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddLivingSubjectBirthPlaceName() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addLivingSubjectBirthPlaceName(null);
			// A null birth place writes nothing, and extraction returns null.
			Assert.assertEquals(null,
					FindCandidatesExtractor.extractBirthPlace(creator.getMessage()));
			creator.addLivingSubjectBirthPlaceName("place");
			Assert.assertEquals("place",
					FindCandidatesExtractor.extractBirthPlace(creator.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddPatientAddressStreetAddress() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addPatientAddressCity(null);
			// When the only part added is null, no address is written and extraction returns null.
			Assert.assertEquals(null, FindCandidatesExtractor.extractAddress(creator.getMessage()));
			// AddressCreator arguments run street line, city, state, postal code, country; only
			// the first is filled.
			AD address = AddressCreator.createAddress("streetAddressLine", null, null, null, null);
			creator.addPatientAddressStreetAddress("streetAddressLine");
			// The extracted address is compared as an AddressHolder, so the expected AD is wrapped
			// to match.
			Assert.assertTrue(DataTypeComparator.equals(new AddressHolder(address),
					FindCandidatesExtractor.extractAddress(creator.getMessage())));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddPatientAddressCity() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addPatientAddressCity(null);
			Assert.assertEquals(null, FindCandidatesExtractor.extractAddress(creator.getMessage()));
			// City is the second AddressCreator slot.
			AD address = AddressCreator.createAddress(null, "city", null, null, null);
			creator.addPatientAddressCity("city");
			Assert.assertTrue(DataTypeComparator.equals(new AddressHolder(address),
					FindCandidatesExtractor.extractAddress(creator.getMessage())));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddPatientAddressState() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addPatientAddressCity(null);
			Assert.assertEquals(null, FindCandidatesExtractor.extractAddress(creator.getMessage()));
			// State is the third slot.
			AD address = AddressCreator.createAddress(null, null, "state", null, null);
			creator.addPatientAddressState("state");
			Assert.assertTrue(DataTypeComparator.equals(new AddressHolder(address),
					FindCandidatesExtractor.extractAddress(creator.getMessage())));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddPatientAddressPostalCode() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addPatientAddressCity(null);
			Assert.assertEquals(null, FindCandidatesExtractor.extractAddress(creator.getMessage()));
			// Postal code is the fourth slot.
			AD address = AddressCreator.createAddress(null, null, null, "postalCode", null);
			creator.addPatientAddressPostalCode("postalCode");
			Assert.assertTrue(DataTypeComparator.equals(new AddressHolder(address),
					FindCandidatesExtractor.extractAddress(creator.getMessage())));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddPatientAddressCountry() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addPatientAddressCity(null);
			Assert.assertEquals(null, FindCandidatesExtractor.extractAddress(creator.getMessage()));
			// Country is the fifth and last slot.
			AD address = AddressCreator.createAddress(null, null, null, null, "country");
			creator.addPatientAddressCountry("country");
			Assert.assertTrue(DataTypeComparator.equals(new AddressHolder(address),
					FindCandidatesExtractor.extractAddress(creator.getMessage())));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddLivingSubjectAdministrativeGender() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addLivingSubjectAdministrativeGender(null);
			// A null gender writes nothing, and extraction returns null.
			Assert.assertEquals(null,
					FindCandidatesExtractor.extractAdministrativeGender(creator.getMessage()));
			creator.addLivingSubjectAdministrativeGender("M");
			// The gender code is returned as a plain string: "M" in, "M" out.
			Assert.assertEquals("M",
					FindCandidatesExtractor.extractAdministrativeGender(creator.getMessage()));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddOtherIDsScopingOrganizationString() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			// The cast selects the String overload over the II overload.
			creator.addOtherIDsScopingOrganization((String) null);
			// A null root adds no scoping organization, leaving an empty list.
			Assert.assertEquals(0, FindCandidatesExtractor
					.extractOtherIDsScopingOrganizations(creator.getMessage()).size());
			creator.addOtherIDsScopingOrganization("root");
			creator.addOtherIDsScopingOrganization("root2");
			// Roots are expected as strings in the order added, compared with Objects::equals.
			Assert.assertTrue(DataTypeComparator.equals(Arrays.asList("root", "root2"),
					FindCandidatesExtractor.extractOtherIDsScopingOrganizations(creator.getMessage()),
					Objects::equals));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddOtherIDsScopingOrganizationII() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			// A null passed to the II overload adds nothing either.
			creator.addOtherIDsScopingOrganization((II) null);
			Assert.assertEquals(0, FindCandidatesExtractor
					.extractOtherIDsScopingOrganizations(creator.getMessage()).size());
			// Both identifiers carry the same root and no extension.
			II id1 = IdentifierCreator.createIdentifier("root", null);
			II id2 = IdentifierCreator.createIdentifier("root", null);
			creator.addOtherIDsScopingOrganization(id1);
			creator.addOtherIDsScopingOrganization(id2);
			// Only the roots are extracted, and the expected list holds "root" twice, so a
			// repeated organization must stay a second entry and not be merged.
			Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(id1.getRoot(), id2.getRoot()),
					FindCandidatesExtractor.extractOtherIDsScopingOrganizations(creator.getMessage()),
					Objects::equals));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddPatientTelecom() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			// The cast selects the String overload; null means no telecom, and extraction returns
			// null.
			creator.addPatientTelecom((String) null);
			Assert.assertEquals(null,
					FindCandidatesExtractor.extractTelecom(creator.getMessage()));
			creator.addPatientTelecom("email:a@b.com");
			// The telecom comes back as an object whose getValue() returns the string passed in.
			Assert.assertEquals("email:a@b.com",
					FindCandidatesExtractor.extractTelecom(creator.getMessage()).getValue());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddPatientStatusCode() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			// The cast selects the CV overload; null writes no status code.
			creator.addPatientStatusCode((CV) null);
			Assert.assertEquals(null,
					FindCandidatesExtractor.extractStatusCode(creator.getMessage()));
			// CodeCreator builds a CV holding the code "code".
			CV statusCode = CodeCreator.createCode("code", CV.class);
			creator.addPatientStatusCode(statusCode);
			// assertEquals is used here, so the extracted code must satisfy equals with the
			// instance passed in.
			Assert.assertEquals(statusCode,
					FindCandidatesExtractor.extractStatusCode(creator.getMessage()));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddMothersMaidenName() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addMothersMaidenName(null, null, null, null, true);
			// All-null parts write no maiden name.
			Assert.assertEquals(null,
					FindCandidatesExtractor.extractMothersMaidenName(creator.getMessage()));
			// Parts go in family, given, suffix, prefix order, matching the expected PN built with
			// no use list.
			creator.addMothersMaidenName("family", "given", "suffix", "prefix", true);
			PN name = NameCreator.createName("family", "given", "suffix", "prefix", null, PN.class);
			Assert.assertTrue(DataTypeComparator.equals(new EntityNameHolder(name),
					FindCandidatesExtractor.extractMothersMaidenName(creator.getMessage())));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddDuplicateStartDate() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addDuplicateStartDate(null);
			// A null start date writes no effective time.
			Assert.assertEquals(null,
					FindCandidatesExtractor.extractEffectiveTime(creator.getMessage()));
			creator.addDuplicateStartDate("19800101");
			// The start date becomes the low bound of the effective time interval, read through
			// TimeIntervalHolder.
			Assert.assertEquals("19800101", new TimeIntervalHolder(
					FindCandidatesExtractor.extractEffectiveTime(creator.getMessage())).getLow());
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddDuplicateEndDate() {
		try {
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addDuplicateEndDate(null);
			// A null end date writes no effective time either.
			Assert.assertEquals(null,
					FindCandidatesExtractor.extractEffectiveTime(creator.getMessage()));
			creator.addDuplicateEndDate("19800101");
			// The end date becomes the high bound of the same interval.
			Assert.assertEquals("19800101", new TimeIntervalHolder(
					FindCandidatesExtractor.extractEffectiveTime(creator.getMessage())).getHigh());
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
}
