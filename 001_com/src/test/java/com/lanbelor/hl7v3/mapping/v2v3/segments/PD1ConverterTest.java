/*
 * Checks PD1Converter.convertPD1 once for each HL7 v2 version, using the PD1 segment of an empty
 * ADT_A01 created by reflection. It first converts the untouched segment to show that empty fields
 * cause no error. It then sets PD1.2, PD1.11 and PD1.12 and reads them back through
 * PatientExtractor and the patient's confidentiality codes. Finally it changes PD1.12 to cover
 * each branch of the VIP mapping.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.messages.creators.RecordAddedCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class PD1ConverterTest {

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

	public PD1ConverterTest(String version) {
		this.version = version;
	}

	@Test
	public void testConvertPD1() {
		try {
			// method parameter validation
			try {
				PD1Converter.convertPD1(null, null);
				fail("shoudl throw an exception");
			} catch (IllegalArgumentException e) {
			}

			String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A01";
			Segment PD1 = (Segment) ((Message) Class.forName(className).newInstance()).get("PD1");

			// test if not set does not fail
			RecordAddedCreator creator = new RecordAddedCreator();
			// Every PD1 field is empty here. The call only has to finish without throwing, and
			// nothing is checked about the result.
			PD1Converter.convertPD1(PD1, creator);

			// Preparation
			Terser.set(PD1, 2, 0, 1, 1, "LIV_ARRA_CODE");
			Terser.set(PD1, 11, 0, 1, 1, "NO_LINK");
			Terser.set(PD1, 12, 0, 1, 1, "Y");

			// A new creator for each conversion means each assertion reads only that run's output.
			creator = new RecordAddedCreator();
			PD1Converter.convertPD1(PD1, creator);

			// Validation
			assertEquals("LIV_ARRA_CODE", PatientExtractor.extractLivingArrangementCode(creator.getPatient()));
			assertEquals("NO_LINK", creator.getPatient().getConfidentialityCode().get(0).getCode());
			assertEquals("VIP", PatientExtractor.extractVIPCode(creator.getPatient()));

			// VIP = no
			Terser.set(PD1, 12, 0, 1, 1, "N");
			creator = new RecordAddedCreator();
			PD1Converter.convertPD1(PD1, creator);
			assertEquals("NOVIP", PatientExtractor.extractVIPCode(creator.getPatient()));

			// VIP = K -> nothing set
			Terser.set(PD1, 12, 0, 1, 1, "K");
			creator = new RecordAddedCreator();
			PD1Converter.convertPD1(PD1, creator);
			// Only Y and N are mapped. Any other value, such as K, leaves the VIP code unset, so
			// it reads back as null.
			assertEquals(null, PatientExtractor.extractVIPCode(creator.getPatient()));

			// VIP = not set -> nothing set
			Terser.set(PD1, 12, 0, 1, 1, null);
			creator = new RecordAddedCreator();
			PD1Converter.convertPD1(PD1, creator);
			// An empty PD1.12 likewise sets no VIP code.
			assertEquals(null, PatientExtractor.extractVIPCode(creator.getPatient()));

		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
}
