/*
 * Checks RecordRevisedMapper once per listed HL7 v2 version. It first expects null input to be
 * rejected. It then fills an empty ADT_A01 of that version with known MSH, EVN, PID, PD1, GT1 and
 * NK1 values, maps it, and compares the values read back from the v3 patient and control act. The
 * test sits in the mapper's package, so it can call the protected map method directly.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pix;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.mapping.AbstractMapper;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.CodeSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.IdentifierSetter;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientId;
import com.lanbelor.hl7v3.ws.interfaces.ContactParty;
import com.lanbelor.hl7v3.ws.interfaces.GuarantorRole;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.Person;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class RecordRevisedMapperTest
{
	/**
	 * Each entry becomes one test run; the version selects the HAPI model package used to build
	 * the message.
	 */
	private static List<String> SUPPORTED_VERSIONS = Arrays.asList("2.3", "2.3.1", "2.4", "2.5", "2.5.1", "2.6");
	private String version;
	
	@Parameterized.Parameters(name = "{index}: hl7version={0}")
	public static Collection<Object[]> data()
	{
		List<Object[]> ret = new ArrayList<>();
		for(String version : SUPPORTED_VERSIONS)
		{
			ret.add(new Object[] {version});
		}
		return ret;
	}
	
	public RecordRevisedMapperTest(String version)
	{
		this.version = version;
	}
	
	/**
	 * Test method for {@link com.lanbelor.hl7v3.mapping.AbstractMapper#map(ca.uhn.hl7v2.model.Message, com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration)}.
	 */
	@Test
	public void testMapMessageMapperConfiguration()
	{
		try
		{
			try
			{
				// Both arguments null must raise IllegalArgumentException; any other exception
				// reaches the outer catch and fails the test.
				new RecordRevisedMapper().map(null, null);
				Assert.fail("shoudl throw an exception");
			}
			catch (IllegalArgumentException e)
			{
				// expected
			}
			
			// The message class name is built from the version's model package plus
			// message.ADT_A01 and instantiated by reflection.
			String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A01";
			Message msg = (Message) Class.forName(className).newInstance();
			Segment MSH = (Segment) msg.get("MSH");
			Segment EVN = (Segment) msg.get("EVN");
			Segment PID = (Segment) msg.get("PID");
			Segment PD1 = (Segment) msg.get("PD1");
			// Getting NK1 and GT1 by name returns their first repetition, which the mapper later
			// finds through getAll.
			Segment NK1 = (Segment) msg.get("NK1");
			Segment GT1 = (Segment) msg.get("GT1");
			II sendingID = IdentifierCreator.createIdentifier("SDroot", null, "SAuthority");
			PRPAMT201302UV02PatientId patientID = IdentifierCreator.createIdentifier("Proot", "Pextension", null, PRPAMT201302UV02PatientId.class);
			II guarantorID = IdentifierCreator.createIdentifier("Groot", "Gextension");
			CE contactRole = CodeCreator.createCode("ConCode", null, "ConCodeSystemName", null, null, CE.class);
			
			//MSH
			Terser.set(MSH, 3, 0, 1, 1, sendingID.getAssigningAuthorityName());
			// MSH-3 components 1 and 2 carry the authority name and root of sendingID, so the
			// extracted sender id should compare equal to it.
			Terser.set(MSH, 3, 0, 2, 1, sendingID.getRoot());
			Terser.set(MSH, 3, 0, 3, 1, "ISO");
			
			//EVN
			Terser.set(EVN, 4, 0, 1, 1, "reasonCode");
			
			//PID
			IdentifierSetter.setId(PID, 3, 0, patientID);
			
			//PD1
			Terser.set(PD1, 2, 0, 1, 1, "LIV_ARRA_CODE");
			
			//GT1
			IdentifierSetter.setId(GT1, 2, 0, guarantorID);
			
			//NK1
			CodeSetter.setCode(NK1, 7, 0, contactRole);			
			
			// The default configuration supplies what the EVN, PID, NK1 and GT1 converters are
			// given by the mapper.
			PRPAIN201302UV02 v3Msg = new RecordRevisedMapper().map(msg, AbstractMapper.getDefaultMapperConfiguration());
			
			// Patient, person, contact and guarantor are all read from the first subject and first
			// list entries, matching the single repetitions set above.
			Patient patient = v3Msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient();
			
			
			Assert.assertTrue(DataTypeComparator.equals(sendingID, MessageExtractor.extractSenderID(v3Msg)));
			
			Assert.assertEquals("reasonCode", v3Msg.getControlActProcess().getReasonCode().get(0).getCode());
			Assert.assertTrue(DataTypeComparator.equals(patientID, (II) patient.getId().get(0)));
			Assert.assertEquals("LIV_ARRA_CODE", ((Person)patient.getPatientPerson().getValue()).getLivingArrangementCode().getCode());
			Assert.assertTrue(DataTypeComparator.equals(contactRole, ((ContactParty) ((Person)patient.getPatientPerson().getValue()).getContactParty().get(0)).getCode()));
			Assert.assertTrue(DataTypeComparator.equals(guarantorID, ((GuarantorRole) ((Person)patient.getPatientPerson().getValue()).getGuarantorRole().get(0)).getId().get(0)));
			
		}
		catch(Exception e)
		{
			// Assertion failures are Errors, not Exceptions, so they pass this catch; only
			// unexpected exceptions are reported here.
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

}
