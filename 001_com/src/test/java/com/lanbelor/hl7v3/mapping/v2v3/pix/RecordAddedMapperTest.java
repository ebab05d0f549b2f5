/*
 * Runs once for each listed HL7 v2 version. It checks that RecordAddedMapper rejects null input,
 * then builds an ADT_A01 of that version and sets known values in MSH, EVN, PID, PD1, NK1 and GT1.
 * After mapping, it reads each value back from the v3 result. Each assertion ties one set field to
 * the place in the PRPAIN201301UV02 tree where the mapper is expected to put it.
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
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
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
public class RecordAddedMapperTest {

	
	private static List<String> SUPPORTED_VERSIONS = Arrays.asList(new String[]{"2.3","2.3.1","2.4","2.5","2.5.1","2.6"});
	
	private String version;
	
	/**
	 * Wraps each version in a one-element array, which the parameterized runner passes to the
	 * constructor for one run.
	 */
	@Parameterized.Parameters(name="{index}: hl7version={0}")
	public static Collection<Object[]> data()
	{
		List<Object[]> ret = new ArrayList<Object[]>();
		for (String version : SUPPORTED_VERSIONS)
		{
			ret.add(new Object[]{version});
		}
		return ret;
	}


	public RecordAddedMapperTest(String version) {
		super();
		this.version = version;	
	}
	
	@Test
	public void testMapMessageMapperConfiguration() {
		try {
			//test Exception
			try 
			{
				// Only IllegalArgumentException counts as the expected rejection; any other
				// exception fails the test in the outer catch.
				new RecordAddedMapper().map(null, null);
				Assert.fail("shoudl throw an exception");
			} 
			catch (IllegalArgumentException e) {}
			
			//generate A01 message
			String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A01";
			// The class name is built from the version's model package plus message.ADT_A01, and
			// the class is created through its no-argument constructor.
			Message msg = (Message) Class.forName(className).newInstance();
			Segment MSH = (Segment) msg.get("MSH");
			Segment EVN = (Segment) msg.get("EVN");
			Segment PID = (Segment) msg.get("PID");
			Segment PD1 = (Segment) msg.get("PD1");
			Segment NK1 = (Segment) msg.get("NK1");
			Segment GT1 = (Segment) msg.get("GT1");
			
			II sendingID = IdentifierCreator.createIdentifier("SDroot", null, "SAuthority");
			II patientID = IdentifierCreator.createIdentifier("Proot", "Pextension");
			II guarantorID = IdentifierCreator.createIdentifier("Groot", "Gextension");
			// The contact role carries only a code and a code system name; the other arguments are
			// null.
			CE contactRole = CodeCreator.createCode("ConCode", null, "ConCodeSystemName", null, null, CE.class);
			
			// MSH-3 components 1 to 3 hold the authority name, the root and ISO, and the sender-ID
			// assertion expects them back as sendingID.
			Terser.set(MSH, 3, 0, 1, 1, sendingID.getAssigningAuthorityName());
			Terser.set(MSH, 3, 0, 2, 1, sendingID.getRoot());
			Terser.set(MSH, 3, 0, 3, 1, "ISO");
			
			// Terser.set takes segment, field, repetition, component and subcomponent, so this
			// writes the first component of EVN-4, which is expected as the first reason code.
			Terser.set(EVN, 4, 0, 1, 1,"reasonCode");
			IdentifierSetter.setId(PID, 3, 0, patientID);
			Terser.set(PD1, 2, 0, 1, 1,"LIV_ARRA_CODE");
			IdentifierSetter.setId(GT1, 2, 0, guarantorID);
			CodeSetter.setCode(NK1, 7, 0, contactRole);
		
			//do the mapping
			PRPAIN201301UV02 v3Msg =  new RecordAddedMapper().map(msg, AbstractMapper.getDefaultMapperConfiguration());
			//assert the results
			Patient patient = v3Msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient();
			
			Assert.assertTrue(DataTypeComparator.equals(sendingID, MessageExtractor.extractSenderID(v3Msg)));
			Assert.assertEquals("reasonCode",v3Msg.getControlActProcess().getReasonCode().get(0).getCode());
			
			Assert.assertTrue(DataTypeComparator.equals(patientID, patient.getId().get(0)));
			Assert.assertEquals("LIV_ARRA_CODE", ((Person)patient.getPatientPerson().getValue()).getLivingArrangementCode().getCode());
			// NK1-7 is expected as the first contact party's code, and GT1-2 as the first ID of
			// the first guarantor role, both under the patient person.
			Assert.assertTrue(DataTypeComparator.equals(contactRole, ((Person)patient.getPatientPerson().getValue()).getContactParty().get(0).getCode()));
			Assert.assertTrue(DataTypeComparator.equals(guarantorID, ((Person)patient.getPatientPerson().getValue()).getGuarantorRole().get(0).getId().get(0)));
			
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
		
	}

}
