/*
 * Checks NK1Converter.convertNK1 once for each HL7 v2 version in SUPPORTED_VERSIONS, using JUnit's
 * Parameterized runner. Each run creates an empty ADT_A01 by reflection and fills its first NK1
 * with the v3-to-v2 setters and Terser. It then converts that NK1 into a RecordAddedPatientCreator
 * and uses DataTypeComparator to compare the resulting contact party with the v3 values used as
 * input. Two scenarios run one after the other on the same segment: first with an organization
 * name in NK1.13, then with it cleared. Together they show where the same fields end up in each
 * case.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.SegmentFinder;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.datatype.creators.TimeIntervalCreator;
import com.lanbelor.hl7v3.mapping.AbstractMapper;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.AddressSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.CodeSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.IdentifierSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.NameSetter;
import com.lanbelor.hl7v3.messages.patient.creators.RecordAddedPatientCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT030207UVPerson;
import com.lanbelor.hl7v3.ws.common.COCTMT150007UVOrganization;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02ContactParty;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.holders.TimeIntervalHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class NK1ConverterTest {

	/**
	 * Each entry becomes one test run. A version listed here needs a matching ADT_A01 class, or
	 * Class.forName throws and the run fails with that message.
	 */
	private static List<String> SUPPORTED_VERSIONS = Arrays.asList("2.3", "2.3.1", "2.4", "2.5", "2.5.1", "2.6");
	private String version;

	@Parameterized.Parameters(name = "{index}: hl7version={0}")
	public static Collection<Object[]> data() {
		List<Object[]> ret = new ArrayList<>();
		for (String version : SUPPORTED_VERSIONS) {
			ret.add(new Object[] { version });
		}
		return ret;
	}

	public NK1ConverterTest(String version) {
		this.version = version;
	}

	@Test
	public void testConvertNK1() {
		try {
			// method parameter validation
			try {
				// All-null arguments must raise IllegalArgumentException. Any other exception type
				// escapes to the outer catch and fails the test.
				NK1Converter.convertNK1(null, null, null);
				fail("shoudl throw an exception");
			} catch (IllegalArgumentException e) {
			}

			// Joins that version's model package with message.ADT_A01, so each run uses that
			// version's own segment structure.
			String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A01";
			Segment NK1 = new SegmentFinder((Message) Class.forName(className).newInstance()).findSegment("NK1", 0);

			// A single default configuration feeds the SSN root, the name setters and the
			// converter. This makes the input built here match what the converter reads back.
			MapperConfiguration mapperConfiguration = AbstractMapper.getDefaultMapperConfiguration();

			// prepare test data
			II ssn = IdentifierCreator.createIdentifier(mapperConfiguration.getSocialSecurityNumberRoot(), "SSN");
			II employerNumber = IdentifierCreator.createIdentifier("EMP_NBR_ROOT", "EMP_NBR_EXTENSION");
			ON organizationName = NameCreator.createName("ORG_NAME", null, ON.class);
			// The low bound 19801010 goes into NK1.8 and the high bound 19801011 into NK1.9 below.
			// The converter is expected to rebuild this same interval as the contact party's
			// effective time.
			IVLTS validityInterval = TimeIntervalCreator.createTimeInterval("19801010", "19801011", null);
			CE contactRole = CodeCreator.createCode("contactRoleCode", null, "contactRolecodeSystem", null, null,
					CE.class);
			AD orgAddress = AddressCreator.createAddress("orgStreetAddressLine", "orgCity", "orgState", "orgPostalCode",
					"orgCountry");
			CE companyCode = CodeCreator.createCode("JobCode", "JobCodeSystem", CE.class);
			TEL homePhone = new TEL();
			homePhone.setValue("tel:0101010101");
			homePhone.getUse().add("H");

			TEL businessPhone = new TEL();
			businessPhone.setValue("tel:0101010102");
			businessPhone.getUse().add("WP");

			AD contactPersonAddress = AddressCreator.createAddress("contactPersonStreetAddressLine",
					"contactPersonCity", "contactPersonState", "contactPersonPostalCode", "contactPersonCountry");
			PN contactPersonName = NameCreator.createName("contactPersonFamily", "contactPersonGiven",
					"contactPersonSuffix", "contactPersonPrefix", Arrays.asList("L"), PN.class);
			TEL contactPersonTelecom = new TEL();
			contactPersonTelecom.setValue("tel:0101010103");
			contactPersonTelecom.getUse().add("H");

			// init test data
			AddressSetter.setAddresses(NK1, 4, Arrays.asList(orgAddress));
			// The v2 fields hold the bare number, so the tel: prefix is removed here. The
			// assertions expect the converter to add it back and to tag NK1.5 with use H and NK1.6
			// with use WP.
			Terser.set(NK1, 5, 0, 1, 1, homePhone.getValue().replace("tel:", ""));
			Terser.set(NK1, 6, 0, 1, 1, businessPhone.getValue().replace("tel:", ""));
			CodeSetter.setCode(NK1, 7, 0, contactRole);
			Terser.set(NK1, 8, 0, 1, 1, new TimeIntervalHolder(validityInterval).getLow());
			Terser.set(NK1, 9, 0, 1, 1, new TimeIntervalHolder(validityInterval).getHigh());
			// The code and its system go into components 1 and 2 of NK1.11, because the job code
			// is mapped only when both are present.
			Terser.set(NK1, 11, 0, 1, 1, companyCode.getCode());
			Terser.set(NK1, 11, 0, 2, 1, companyCode.getCodeSystem());
			IdentifierSetter.setId(NK1, 12, 0, employerNumber);
			Terser.set(NK1, 13, 0, 1, 1, organizationName.getValue());
			NameSetter.setNames(NK1, 30, Arrays.asList(contactPersonName),
					mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(),
					mapperConfiguration.getAcDegreePrefixValues());
			AddressSetter.setAddresses(NK1, 32, Arrays.asList(contactPersonAddress));
			Terser.set(NK1, 31, 0, 1, 1, contactPersonTelecom.getValue().replace("tel:", ""));
			Terser.set(NK1, 37, 0, 1, 1, ssn.getExtension());

			// convert and verify
			RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
			// With NK1.13 set, the name, address, telecom and SSN from NK1.30, 32, 31 and 37 are
			// expected under the organization's own contact party.
			NK1Converter.convertNK1(NK1, creator, mapperConfiguration);

			PRPAMT201301UV02ContactParty contactParty = ((creator
					.getPatient()).getPatientPerson().getValue()).getContactParty().get(0);

			assertTrue(DataTypeComparator.equals(validityInterval, contactParty.getEffectiveTime()));
			assertTrue(DataTypeComparator.equals(contactRole, contactParty.getCode()));
			assertTrue(DataTypeComparator.equals(orgAddress, contactParty.getAddr().get(0)));
			// Phones are found by use code rather than by position, so the check does not depend
			// on the order in which the entries were added.
			assertTrue(DataTypeComparator.equals(homePhone, contactParty.getTelecom().stream()
					.filter(x -> x.getUse().contains("H")).findAny().orElse(null)));
			assertTrue(DataTypeComparator.equals(businessPhone, contactParty.getTelecom().stream()
					.filter(x -> x.getUse().contains("WP")).findAny().orElse(null)));

			COCTMT150007UVOrganization organization = contactParty.getContactOrganization()
					.getValue();

			assertTrue(DataTypeComparator.equals(companyCode, organization.getCode()));
			assertTrue(DataTypeComparator.equals(organizationName, organization.getName().get(0)));
			assertTrue(DataTypeComparator.equals(employerNumber, organization.getId().get(0)));

			assertTrue(DataTypeComparator.equals(contactPersonName,
					(organization.getContactParty().get(0)
							.getContactPerson().getValue()).getName().get(0)));
			assertTrue(DataTypeComparator.equals(contactPersonAddress,
					organization.getContactParty().get(0).getAddr().get(0)));
			assertTrue(DataTypeComparator.equals(contactPersonTelecom,
					organization.getContactParty().get(0).getTelecom().get(0)));
			assertTrue(DataTypeComparator.equals(ssn,
					organization.getContactParty().get(0).getId().get(0)));

			// test convert with no associated organization
			Terser.set(NK1, 13, 0, 1, 1, null);

			// With NK1.13 cleared, the contact is expected as a person. The name comes from NK1.2,
			// and gender, birth time and language come from NK1.15, 16 and 20.
			PN contactName = NameCreator.createName("contactFamily", "contactGiven", "contactSuffix", "contactPrefix",
					Arrays.asList("L"), PN.class);
			String contactBirthTime = "19010101";
			CE contactGender = CodeCreator.createCode("M", CE.class);
			CE contactLanguage = CodeCreator.createCode("languageCode", null, "languageCodeSystemName", null, null,
					CE.class);

			NameSetter.setNames(NK1, 2, Arrays.asList(contactName),
					mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(),
					mapperConfiguration.getAcDegreePrefixValues());
			Terser.set(NK1, 15, 0, 1, 1, contactGender.getCode());
			Terser.set(NK1, 16, 0, 1, 1, contactBirthTime);

			CodeSetter.setCode(NK1, 20, 0, contactLanguage);

			// A new creator makes get(0) below read only this conversion's contact party.
			creator = new RecordAddedPatientCreator();
			NK1Converter.convertNK1(NK1, creator, mapperConfiguration);
			COCTMT030207UVPerson person = (creator
					.getPatient().getPatientPerson().getValue()).getContactParty().get(0).getContactPerson().getValue();
			assertTrue(DataTypeComparator.equals(contactName, person.getName().get(0)));
			// NK1.31 and NK1.32 still hold the first scenario's values. With no organization,
			// those values are expected on the person itself.
			assertTrue(DataTypeComparator.equals(contactPersonAddress, person.getAddr().get(0)));
			assertTrue(DataTypeComparator.equals(contactPersonTelecom, person.getTelecom().get(0)));
			assertTrue(DataTypeComparator.equals(contactLanguage,
					person.getLanguageCommunication().get(0).getLanguageCode()));
			assertTrue(DataTypeComparator.equals(contactGender, person.getAdministrativeGenderCode()));
			// Birth time is compared as a raw string, so NK1.16 must come through unchanged.
			assertEquals(contactBirthTime, person.getBirthTime().getValue());
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
}
