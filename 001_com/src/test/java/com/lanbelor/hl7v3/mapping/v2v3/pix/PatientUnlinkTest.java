/*
 * Checks, once for each listed HL7 v2 version, that PatientUnlinkMapper rejects null input and
 * maps a reflectively built ADT_A37 message to a PRPAIN201304UV02 message. The parameterized
 * runner calls data and passes each one-element array to the constructor. The test then fills
 * chosen fields with known values and reads them back from the v3 result through the extractors
 * and the patient path.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pix;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.SegmentFinder;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.DuplicatesResolvedExtractor;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.mapping.AbstractMapper;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.IdentifierSetter;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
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
public class PatientUnlinkTest {
	
	/**
	 * Each entry becomes one test run, and each entry must name a version whose package
	 * DefaultModelClassFactory can resolve, since the message class name is built from it.
	 */
	private static List<String> SUPPORTED_VERSIONS = Arrays.asList(new String[]{"2.3","2.3.1","2.4","2.5","2.5.1","2.6"});
	
	private String version;
	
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


	public PatientUnlinkTest(String version) {
		super();
		this.version = version;	
	}
	
	@Test
	public void testMapMessageMapperConfiguration() {
		try {
			//test Exception
			try 
			{
				// Only IllegalArgumentException is caught; any other exception type reaches the
				// outer catch and fails the test.
				new PatientUnlinkMapper().map(null, null);
				Assert.fail("shoudl throw an exception");
			} 
			catch (IllegalArgumentException e) {}
			
			//generate A37 message
			String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A37";
			// The message class name is the version's model package plus message.ADT_A37, and the
			// class is created through its no-argument constructor.
			Message msg = (Message) Class.forName(className).newInstance();
			SegmentFinder finder = new SegmentFinder(msg);
			Segment MSH = finder.findSegment("MSH", 0);
			Segment EVN = finder.findSegment("EVN", 0);
			Segment PID = finder.findSegment("PID", 0);
			Segment PD1 = finder.findSegment("PD1", 0);
			Segment PID2 = finder.findSegment("PID", 0);
			
			II sendingID = IdentifierCreator.createIdentifier("SDroot", null, "SAuthority");
			II patientID = IdentifierCreator.createIdentifier("Proot", "Pextension");
			II patient2ID = IdentifierCreator.createIdentifier("P2root", "P2extension");
			
			// MSH-3 components 1 to 3 get the assigning authority name, the root and the type ISO,
			// which the sender-ID assertion expects back as sendingID.
			Terser.set(MSH, 3, 0, 1, 1, sendingID.getAssigningAuthorityName());
			Terser.set(MSH, 3, 0, 2, 1, sendingID.getRoot());
			Terser.set(MSH, 3, 0, 3, 1, "ISO");
			
			Terser.set(EVN, 4, 0, 1, 1,"reasonCode");
			IdentifierSetter.setId(PID, 3, 0, patientID);
			Terser.set(PD1, 2, 0, 1, 1,"LIV_ARRA_CODE");
			IdentifierSetter.setId(PID2, 3, 0, patient2ID);
		
			//do the mapping
			PRPAIN201304UV02 v3Msg =  new PatientUnlinkMapper().map(msg, AbstractMapper.getDefaultMapperConfiguration());
			//assert the results
			Patient patient = v3Msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient();
			
			Assert.assertTrue(DataTypeComparator.equals(sendingID, MessageExtractor.extractSenderID(v3Msg)));
			Assert.assertEquals("reasonCode",v3Msg.getControlActProcess().getReasonCode().get(0).getCode());
			// The EVN reason comes first and UNLINK second, so the mapper's own code is expected
			// after the codes the base mapping added.
			Assert.assertEquals("UNLINK",v3Msg.getControlActProcess().getReasonCode().get(1).getCode());

			Assert.assertTrue(DataTypeComparator.equals(patientID, patient.getId().get(0)));
			Assert.assertEquals("LIV_ARRA_CODE", ((Person)patient.getPatientPerson().getValue()).getLivingArrangementCode().getCode());

			Assert.assertTrue(DataTypeComparator.equals(patient2ID, DuplicatesResolvedExtractor.extractReplacementIDs(v3Msg).get(0)));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
		
	}

}
