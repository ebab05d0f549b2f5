/*
 * Checks the GT1 conversion for each listed HL7 v2 version. It writes known values into a GT1
 * segment of a fresh ADT_A01 message with the v3-to-v2 setters, converts it, and compares the
 * first guarantor role on the patient with the source values. This exercises the pairing between
 * these setters and the extractors behind the converter, using the default mapper configuration on
 * both sides.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.mapping.AbstractMapper;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.AddressSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.CodeSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.IdentifierSetter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.AddressEntity;
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;
import com.lanbelor.hl7v3.messages.patient.creators.RecordAddedPatientCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.COCTMT670000UV04GuarantorLanguage;
import com.lanbelor.hl7v3.ws.common.COCTMT670000UV04GuarantorPerson;
import com.lanbelor.hl7v3.ws.common.COCTMT670000UV04GuarantorRole;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Person;
import com.lanbelor.hl7v3.ws.holders.TimeIntervalHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Test of the GT1Converter
 */
@RunWith(Parameterized.class)
public class GT1ConverterTest {

	// Array of supported versions
	private static List<String> SUPPORTED_VERSIONS = Arrays.asList("2.3", "2.3.1", "2.4", "2.5", "2.5.1","2.6");

	/**
	 * Data provider for the versions
	 * 
	 * @return
	 */
	@Parameterized.Parameters(name = "{index}: hl7version={0}")
	public static Collection<Object[]> data() {
		// One parameter set per version; the name pattern shows the version in each test's display
		// name.
		List<Object[]> ret = new ArrayList<>();
		for (String version : SUPPORTED_VERSIONS) {
			ret.add(new Object[] { version });
		}
		return ret;
	}

	// HL7 version
	private String version;

	public GT1ConverterTest(String version) {
		this.version = version;
	}

	/**
	 * Test of the GT1Converter#convertGT1
	 */
	@Test
	public void testConvertGT1() {
		try {

			try {
				// Passes only if IllegalArgumentException escapes; any other exception reaches the
				// outer catch and fails the test.
				GT1Converter.convertGT1(null, null, null);
				Assert.fail("shoudl throw an exception");
			} catch (IllegalArgumentException e) {
				// ok
			}

			// check if class exists
			String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A01";
			// The model package is version-specific, so ADT_A01 is loaded by reflection to get
			// that version's GT1 segment.
			Segment GT1 = (Segment) ((Message) Class.forName(className).newInstance()).get("GT1");

			// create data
			List<II> guarantorNumbers = Arrays.asList(IdentifierCreator.createIdentifier("root1", "extension1"), IdentifierCreator.createIdentifier("root2", "extension2"));
			AD address = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");
			CS relationshipCode = CodeCreator.createCode("Rcode", null, "RcodeSystem", null, null, CS.class);
			CS languageCode = CodeCreator.createCode("L1", null, "LCodeSystem", null, "L1", CS.class);
			// Built with the same default SSN root the converter reads, so the identifier taken
			// from GT1-12 can equal this one in the later check.
			II ssn = IdentifierCreator.createIdentifier(AbstractMapper.getDefaultMapperConfiguration().getSocialSecurityNumberRoot(), "GT_SSN");

			// set data
			IdentifierSetter.setIds(GT1, 2, guarantorNumbers);
			// Only repetition 0 of GT1-5 is set, which is the only one the converter keeps.
			AddressSetter.setAddress(GT1, 5, 0, AddressEntity.convert(address));
			Terser.set(GT1, 6, 0, 1, 1, "010101001");
			CodeSetter.setCode(GT1, 11, 0, relationshipCode);
			Terser.set(GT1, 12, 0, 1, 1, ssn.getExtension());
			Terser.set(GT1, 13, 0, 1, 1, "19800101");
			Terser.set(GT1, 14, 0, 1, 1, "19800105");
			CodeSetter.setCode(GT1, 36, 0, languageCode);

			// convert
			RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
			GT1Converter.convertGT1(GT1, creator, AbstractMapper.getDefaultMapperConfiguration());

			// convertGT1 calls addGuarantor once on a fresh creator, so the role at index 0 holds
			// the mapped data.
			COCTMT670000UV04GuarantorRole guarantor = creator.getPatient().getPatientPerson().getValue().getGuarantorRole().get(0);

			// check the data
			Assert.assertTrue(DataTypeComparator.equals(guarantorNumbers, guarantor.getId(), DataTypeComparator::equals));
			Assert.assertTrue(DataTypeComparator.equals(address, guarantor.getAddr()));
			// The stored number is expected back with a tel: prefix.
			Assert.assertEquals("tel:010101001", guarantor.getTelecom().getValue());
			// The relationship code is expected on the guarantor person's personal relationship,
			// while the language sits in the guarantor person's language list.
			Assert.assertTrue(DataTypeComparator.equals(relationshipCode, guarantor.getGuarantorPerson().getValue().getAsPersonalRelationship().getCode()));

			Assert.assertTrue(DataTypeComparator.equals(ssn, guarantor.getGuarantorPerson().getValue().getId().get(0)));

			// GT1-13 and GT1-14 are expected as the low and high bounds of the guarantor's
			// effective time interval.
			TimeIntervalHolder holder = new TimeIntervalHolder(guarantor.getEffectiveTime());
			Assert.assertEquals("19800101", holder.getLow());
			Assert.assertEquals("19800105", holder.getHigh());

			Assert.assertTrue(DataTypeComparator.equals(languageCode, creator.getPatient().getPatientPerson().getValue().getGuarantorRole().get(0).getGuarantorPerson()
					.getValue().getGuarantorLanguage().get(0).getLanguageCode()));

		} catch (Exception e) {
			// Any exception, including one from the conversion, ends the test with its message;
			// unlike the EVN test, no stack trace is printed.
			Assert.fail(e.getMessage());
		}
	}
}
