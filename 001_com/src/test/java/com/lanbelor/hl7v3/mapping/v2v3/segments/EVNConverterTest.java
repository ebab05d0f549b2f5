/*
 * Runs the EVN conversion once per listed HL7 v2 version. It checks that null arguments are
 * rejected, then converts an empty EVN segment from a fresh ADT_A01 message. Next it fills the
 * recorded date, the reason code and a fully populated operator in EVN-5, and converts again. The
 * assertions read the resulting control act process back from the same creator.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.mapping.AbstractMapper;
import com.lanbelor.hl7v3.messages.creators.RecordAddedCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.InitiatorMessageCreator;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT090100UV01Person;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01DataEnterer;
import com.lanbelor.hl7v3.ws.holders.EntityNameHolder;
import com.lanbelor.hl7v3.ws.interfaces.EntityNamePart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Test of the EVNConverter
 */
@RunWith(Parameterized.class)
public class EVNConverterTest {

	private String version;

	// Array of supported versions
	private static List<String> SUPPORTED_VERSIONS = Arrays.asList("2.3", "2.3.1", "2.4", "2.5", "2.5.1","2.6");

	/**
	 * Each supported version becomes one parameter set, so JUnit builds one test instance per
	 * version through the constructor.
	 */
	@Parameterized.Parameters
	public static Collection<Object[]> data() {
		List<Object[]> ret = new ArrayList<>();
		for (String version : SUPPORTED_VERSIONS) {
			ret.add(new Object[] { version });
		}
		return ret;
	}

	public EVNConverterTest(String version) {
		this.version = version;
	}

	/**
	 * Test of the EVNConverter#convertEVN
	 */
	@Test
	public void testConvertEVN() {
		try {

			try {
				// With all three arguments null, the test passes only if IllegalArgumentException
				// escapes. Any other exception reaches the outer catch and fails it.
				EVNConverter.convertEVN(null, null, null);
				Assert.fail("shoudl throw an exception");
			} catch (IllegalArgumentException e) {
				// ok
			}

			// The HAPI model package differs per version, so the ADT_A01 class name is built from
			// it and loaded by reflection to get a version-specific EVN segment.
			String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A01";
			Segment EVN = (Segment) ((Message) Class.forName(className).newInstance()).get("EVN");

			// The same creator receives both conversions. The first, on the empty segment, adds no
			// reason code and no data enterer, so index 0 in the assertions refers to the second
			// conversion.
			RecordAddedCreator creator = new RecordAddedCreator();

			// test the conversion
			EVNConverter.convertEVN(EVN, creator, AbstractMapper.getDefaultMapperConfiguration());

			// try with some data
			Terser.set(EVN, 1, 0, 1, 1, "A28");
			Terser.set(EVN, 2, 0, 1, 1, "20070301115246");
			Terser.set(EVN, 4, 0, 1, 1, "reasonCode");

			// The identifier is split over EVN-5: extension in component 1, and authority name and
			// root in subcomponents 1 and 2 of component 9. The id comparison below checks that
			// all three come back together.
			II id = IdentifierCreator.createIdentifier("1.2.40.0.10.1.6.1.1.1.377.1.1", "MUSTER_ID", "MUSTER_Authority");
			Terser.set(EVN, 5, 0, 1, 1, id.getExtension());
			Terser.set(EVN, 5, 0, 2, 1, "MUSTER");
			Terser.set(EVN, 5, 0, 3, 1, "Max");
			Terser.set(EVN, 5, 0, 4, 1, "P");
			Terser.set(EVN, 5, 0, 5, 1, "jr");
			Terser.set(EVN, 5, 0, 6, 1, "Mr.");
			Terser.set(EVN, 5, 0, 7, 1, "Phd.");
			Terser.set(EVN, 5, 0, 9, 1, id.getAssigningAuthorityName());
			Terser.set(EVN, 5, 0, 9, 2, id.getRoot());
			Terser.set(EVN, 5, 0, 9, 3, "ISO");
			Terser.set(EVN, 5, 0, 10, 1, "L");
			Terser.set(EVN, 5, 0, 15, 1, "A");

			// test the conversion
			EVNConverter.convertEVN(EVN, creator, AbstractMapper.getDefaultMapperConfiguration());

			// check the mapped data
			Assert.assertEquals("20070301115246", creator.getMessage().getControlActProcess().getEffectiveTime().getValue());

			Assert.assertEquals("reasonCode", creator.getMessage().getControlActProcess().getReasonCode().get(0).getCode());

			Assert.assertTrue(DataTypeComparator.equals(id, creator.getMessage().getControlActProcess().getDataEnterer().get(0).getAssignedPerson().getId().get(0)));

			// Expected name parts: component 4 becomes the second given name, and the component 7
			// degree becomes the second suffix under the default configuration. Name type L and
			// component 15 value A yield the two uses L and ABC.
			EntityNameHolder dataEntererName = new EntityNameHolder(creator.getMessage().getControlActProcess().getDataEnterer().get(0).getAssignedPerson().getAssignedPerson()
					.getValue().getName().get(0));

			Assert.assertEquals("MUSTER", dataEntererName.getFamily().get(0).getValue());
			Assert.assertEquals("Max", dataEntererName.getGiven().get(0).getValue());
			Assert.assertEquals("P", dataEntererName.getGiven().get(1).getValue());
			Assert.assertEquals("jr", dataEntererName.getSuffix().get(0).getValue());
			Assert.assertEquals("Mr.", dataEntererName.getPrefix().get(0).getValue());
			Assert.assertEquals("Phd.", dataEntererName.getSuffix().get(1).getValue());
			Assert.assertEquals(2, dataEntererName.getUse().size());
			Assert.assertTrue(DataTypeComparator.equals(Arrays.asList("L", "ABC"), dataEntererName.getUse(), Objects::equals));

		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
}
