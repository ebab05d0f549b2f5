/*
 * Unit tests for FindCandidatesQueryByParameterExtractor. Most tests first check that a null
 * argument and an empty query-by-parameter both give null, or 0 for the initial quantity. Each
 * test then builds a message with FindCandidatesCreator, takes out its query with
 * FindCandidatesExtractor.extractQueryByParameter, and compares the extracted value with what was
 * set. List results are compared by DataTypeComparator.equals with a comparator for each element:
 * Objects::equals for strings and DataTypeComparator::equals for identifiers.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.ResponseMode;
import com.lanbelor.hl7v3.ws.holders.AddressHolder;
import com.lanbelor.hl7v3.ws.holders.EntityNameHolder;

import java.util.Arrays;
import java.util.Objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Tests for the {@link FindCandidatesQueryByParameterExtractor}
 * 
 */
public class FindCandidatesQueryByParameterExtractorTest {

	@Test
	public void testExtractInitialQuantity() {
		try {
			// The initial quantity comes back as a primitive, so a missing value is checked as 0,
			// not null.
			assertEquals(0, FindCandidatesQueryByParameterExtractor.extractInitialQuantity(null));
			assertEquals(0, FindCandidatesQueryByParameterExtractor.extractInitialQuantity(new PRPAMT201306UV02QueryByParameter()));

			// test with stub
			FindCandidatesCreator creator = new FindCandidatesCreator();
			// The value 5 is set on the creator and must come back unchanged from the extracted
			// query.
			creator.setInitialQuantity(5);

			assertEquals(5,
					FindCandidatesQueryByParameterExtractor.extractInitialQuantity(FindCandidatesExtractor.extractQueryByParameter(creator.getMessage())));
		} catch (Exception e) {
			// Only Exception is caught here, so a failed assertion, which is an Error, still
			// reaches JUnit unchanged; any other exception becomes a failure carrying its message.
			fail(e.getMessage());
		}
	}

	@Test
	public void testExtractQueryId() {
		try {
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractQueryId(null));
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractQueryId(new PRPAMT201306UV02QueryByParameter()));

			// test with stub
			FindCandidatesCreator creator = new FindCandidatesCreator();
			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.setQueryId(id);

			assertEquals(id,
					FindCandidatesQueryByParameterExtractor.extractQueryId(FindCandidatesExtractor.extractQueryByParameter(creator.getMessage())));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	@Test
	public void testExtractLivingSubjectIdDomains() {
		try {
			// The cast gives the null literal the query-by-parameter parameter type of the method
			// being tested.
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractLivingSubjectIdDomains((PRPAMT201306UV02QueryByParameter) null));
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractLivingSubjectIdDomains(new PRPAMT201306UV02QueryByParameter()));

			// test with stub
			FindCandidatesCreator creator = new FindCandidatesCreator();
			II id = IdentifierCreator.createIdentifier("root", "extension");
			II id2 = IdentifierCreator.createIdentifier("root2", "extension2");
			creator.addLivingSubjectId(id);
			creator.addLivingSubjectId(id2);

			// Only the roots of the identifiers are expected, in the order they were added:
			// "root", then "root2".
			assertTrue(DataTypeComparator.equals(Arrays.asList(id.getRoot(), id2.getRoot()),
					FindCandidatesQueryByParameterExtractor.extractLivingSubjectIdDomains(FindCandidatesExtractor.extractQueryByParameter(creator
							.getMessage())), Objects::equals));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	@Test
	public void testExtractLivingSubjectId() {
		try {
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractLivingSubjectId((PRPAMT201306UV02QueryByParameter) null));
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractLivingSubjectId(new PRPAMT201306UV02QueryByParameter()));

			// test with stub
			FindCandidatesCreator creator = new FindCandidatesCreator();
			II id = IdentifierCreator.createIdentifier("root", "extension");
			II id2 = IdentifierCreator.createIdentifier("root2", "extension2");
			creator.addLivingSubjectId(id);
			creator.addLivingSubjectId(id2);

			// Whole identifiers, root and extension, are expected back in insertion order and
			// compared field by field.
			assertTrue(DataTypeComparator.equals(Arrays.asList(id, id2),
					FindCandidatesQueryByParameterExtractor.extractLivingSubjectId(FindCandidatesExtractor.extractQueryByParameter(creator.getMessage())),
					DataTypeComparator::equals));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	@Test
	public void testExtractOtherIDsScopingOrganizationsIds() {
		try {
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractOtherIDsScopingOrganizationsIds((PRPAMT201306UV02QueryByParameter) null));
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractOtherIDsScopingOrganizationsIds(new PRPAMT201306UV02QueryByParameter()));

			// test with stub
			FindCandidatesCreator creator = new FindCandidatesCreator();
			// The extensions are null because the creator receives only the root strings, so each
			// extracted identifier is expected to carry a root alone.
			II id = IdentifierCreator.createIdentifier("root", null);
			II id2 = IdentifierCreator.createIdentifier("root2", null);
			creator.addOtherIDsScopingOrganization(id.getRoot());
			creator.addOtherIDsScopingOrganization(id2.getRoot());

			// The extractor must rebuild identifier objects from the plain roots given to the
			// creator.
			assertTrue(DataTypeComparator.equals(Arrays.asList(id, id2),
					FindCandidatesQueryByParameterExtractor
							.extractOtherIDsScopingOrganizationsIds(FindCandidatesExtractor.extractQueryByParameter(creator.getMessage())),
					DataTypeComparator::equals));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	@Test
	public void testExtractOtherIDsScopingOrganizations() {
		try {
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractOtherIDsScopingOrganizations((PRPAMT201306UV02QueryByParameter) null));
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractOtherIDsScopingOrganizations(new PRPAMT201306UV02QueryByParameter()));

			// test with stub
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addOtherIDsScopingOrganization("root");
			creator.addOtherIDsScopingOrganization("root2");

			// The same roots come back as plain strings, in the order they were added.
			assertTrue(DataTypeComparator.equals(Arrays.asList("root", "root2"),
					FindCandidatesQueryByParameterExtractor.extractOtherIDsScopingOrganizations(FindCandidatesExtractor.extractQueryByParameter(creator
							.getMessage())), Objects::equals));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	@Test
	public void testExtractResponsePriorityCode() {
		try {
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractResponsePriorityCode((PRPAMT201306UV02QueryByParameter) null));
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractResponsePriorityCode(new PRPAMT201306UV02QueryByParameter()));

			// test with stub
			FindCandidatesCreator creator = new FindCandidatesCreator();
			// The creator takes the enum constant I.
			creator.setResponsePriorityCode(ResponseMode.I);

			// The extracted priority is a coded value whose code must equal the constant's name,
			// "I".
			assertEquals(ResponseMode.I.name(), FindCandidatesQueryByParameterExtractor
					.extractResponsePriorityCode(FindCandidatesExtractor.extractQueryByParameter(creator.getMessage())).getCode());
		} catch (Exception e) {
			// The stack trace is printed because fail keeps only the message.
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	@Test
	public void testExtractPatientID() {
		try {
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractPatientID((PRPAMT201306UV02QueryByParameter) null));
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractPatientID(new PRPAMT201306UV02QueryByParameter()));

			FindCandidatesCreator creator = new FindCandidatesCreator();
			II id = IdentifierCreator.createIdentifier("root", "extension");
			// With one living-subject id added, extractPatientID is expected to return that id.
			creator.addLivingSubjectId(id);

			// found
			assertEquals(id, FindCandidatesQueryByParameterExtractor
					.extractPatientID(FindCandidatesExtractor.extractQueryByParameter(creator.getMessage())));
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	@Test
	public void testExtractName() {
		try {
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractName((PRPAMT201306UV02QueryByParameter) null));
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractName(new PRPAMT201306UV02QueryByParameter()));

			FindCandidatesCreator creator = new FindCandidatesCreator();
			// The expected name is built from the same five parts that the creator receives one at
			// a time below, with "L" as its only use.
			EN name = NameCreator.createName("family", "given", "suffix", "prefix", Arrays.asList("L"), EN.class);
			creator.addLivingSubjectNameFamily("family", true);
			creator.addLivingSubjectNameGiven("given", true);
			creator.addLivingSubjectNamePrefix("prefix", true);
			creator.addLivingSubjectNameSuffix("suffix", true);
			creator.addLivingSubjectNameUse("L", true);

			// Both sides are wrapped in an EntityNameHolder so DataTypeComparator can compare the
			// whole name.
			assertTrue(DataTypeComparator.equals(new EntityNameHolder(name),
					FindCandidatesQueryByParameterExtractor.extractName(FindCandidatesExtractor.extractQueryByParameter(creator.getMessage()))));

		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	@Test
	public void testExtractAddress() {
		try {
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractAddress((PRPAMT201306UV02QueryByParameter) null));
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractAddress(new PRPAMT201306UV02QueryByParameter()));

			FindCandidatesCreator creator = new FindCandidatesCreator();
			// The expected address lists its parts in a different order from the creator calls
			// below, and the test still expects the two to be equal.
			AD address = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");
			creator.addPatientAddressCity("city");
			creator.addPatientAddressCountry("country");
			creator.addPatientAddressPostalCode("postalCode");
			creator.addPatientAddressState("state");
			creator.addPatientAddressStreetAddress("streetAddressLine");

			// Both sides are compared as AddressHolder values through DataTypeComparator.
			assertTrue(DataTypeComparator.equals(new AddressHolder(address),
					FindCandidatesQueryByParameterExtractor.extractAddress(FindCandidatesExtractor.extractQueryByParameter(creator.getMessage()))));

		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	@Test
	public void testExtractBirthTime() {
		try {
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractBirthTime((PRPAMT201306UV02QueryByParameter) null));
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractBirthTime(new PRPAMT201306UV02QueryByParameter()));

			FindCandidatesCreator creator = new FindCandidatesCreator();
			// The birth time is given and expected as the same string, "18900101", so no date
			// parsing is checked here.
			creator.addLivingSubjectBirthTime("18900101");

			assertEquals("18900101", FindCandidatesQueryByParameterExtractor
					.extractBirthTime(FindCandidatesExtractor.extractQueryByParameter(creator.getMessage())));

		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	@Test
	public void testExtractBirthPlace() {
		try {
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractBirthPlace((PRPAMT201306UV02QueryByParameter) null));
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractBirthPlace(new PRPAMT201306UV02QueryByParameter()));

			FindCandidatesCreator creator = new FindCandidatesCreator();
			// The birth place is checked only by its name string, "place".
			creator.addLivingSubjectBirthPlaceName("place");

			assertEquals("place", FindCandidatesQueryByParameterExtractor
					.extractBirthPlace(FindCandidatesExtractor.extractQueryByParameter(creator.getMessage())));

		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	@Test
	public void testExtractAdministrativeGender() {
		try {
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractAdministrativeGender((PRPAMT201306UV02QueryByParameter) null));
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractAdministrativeGender(new PRPAMT201306UV02QueryByParameter()));

			FindCandidatesCreator creator = new FindCandidatesCreator();
			// The gender code "M" is expected back as a plain string.
			creator.addLivingSubjectAdministrativeGender("M");

			assertEquals("M", FindCandidatesQueryByParameterExtractor
					.extractAdministrativeGender(FindCandidatesExtractor.extractQueryByParameter(creator.getMessage())));

		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	@Test
	public void testExtractMatchAlgorithm() {
		try {
			// Unlike the other tests, only the empty query is checked here, with no null-argument
			// case.
			assertEquals(null, FindCandidatesQueryByParameterExtractor.extractMatchAlgorithm(new PRPAMT201306UV02QueryByParameter()));

			// test with stub
			FindCandidatesCreator creator = new FindCandidatesCreator();
			// The algorithm name "MPI" must come back unchanged from the extracted query.
			creator.setMatchAlgorithm("MPI");

			assertEquals("MPI", FindCandidatesQueryByParameterExtractor
					.extractMatchAlgorithm(FindCandidatesExtractor.extractQueryByParameter(creator.getMessage())));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
}
