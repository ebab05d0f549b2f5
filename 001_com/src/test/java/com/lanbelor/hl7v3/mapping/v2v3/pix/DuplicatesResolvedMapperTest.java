/*
 * Round-trips one value through each segment DuplicatesResolvedMapper converts, using ADT_A39
 * messages of each version in SUPPORTED_VERSIONS. Inputs are built as HL7v3 II values or codes,
 * written into the v2 segments, and read back from the mapped v3 message. Each assertion ties one
 * v2 field to one place in the result: MSH-3 to the sender, EVN-4 to the first reason code, PID-3
 * to the patient id, PD1-2 to the living arrangement code and MRG-1 to the first replacement id.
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
public class DuplicatesResolvedMapperTest {

	/**
	 * Each listed version must offer a message.ADT_A39 class, and data hands one entry per run to
	 * the constructor.
	 */
	private static List<String> SUPPORTED_VERSIONS = Arrays.asList(new String[]{"2.3","2.3.1","2.4","2.5","2.5.1", "2.6"});
	
	private String version;
	
	 @Parameterized.Parameters(name= "{index}: hl7version={0}")
     public static Collection<Object[]> data() {
    	 List<Object[]> ret = new ArrayList<Object[]>();
    	 for(String version: SUPPORTED_VERSIONS){
    		 ret.add(new Object[]{version});
    	 }
    	 return ret;
     }

	public DuplicatesResolvedMapperTest(String version){
		this.version = version;
	}
	
	@Test
	public void testMapMessageMapperConfiguration(){
		try{
			//test null parameters
			try{
				// If map returns instead of throwing, the AssertionError from Assert.fail is not
				// an Exception, so it escapes the outer catch and still fails the test.
				new DuplicatesResolvedMapper().map(null,null);
				Assert.fail("shoudl throw an exception");
			} catch(IllegalArgumentException e){}
			
			//create a basic message
		    String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A39";
		    Message msg = ((Message) Class.forName(className).newInstance());
		    // Segments are located the same way and in the same order as in the mapper, with
		    // repetition 0 throughout, so the values land in the segments the mapper reads.
		    SegmentFinder finder = new SegmentFinder(msg);
		    Segment MSH = finder.findSegment("MSH",0);
			Segment EVN = finder.findSegment("EVN", 0);
			Segment PID = finder.findSegment("PID", 0);
			Segment PD1 = finder.findSegment("PD1", 0);
			Segment MRG = finder.findSegment("MRG", 0);
			
			//create inputs
			II sendingID = IdentifierCreator.createIdentifier("SDroot",null,"SAuthority");
			II patientID = IdentifierCreator.createIdentifier("Proot","Pextension");
			// patientID goes into PID-3 and mergeID into MRG-1, each at repetition 0 via
			// IdentifierSetter from the v3v2 package. Both must come back unchanged, the first as
			// the patient's first id and the second as the first replacement id.
			II mergeID = IdentifierCreator.createIdentifier("Mroot","Mextension");
			
			//set the MSH fields
			Terser.set(MSH, 3, 0, 1, 1, sendingID.getAssigningAuthorityName());
			Terser.set(MSH, 3, 0, 2, 1, sendingID.getRoot());
			Terser.set(MSH, 3, 0, 3, 1, "ISO");

			//set the EVN
	        Terser.set(EVN, 4, 0, 1, 1, "reasonCode");
	        
	        //set the PID
	        IdentifierSetter.setId(PID, 3, 0, patientID);
	        
	        //set the PD1
	        Terser.set(PD1, 2, 0, 1, 1, "LIV_ARRA_CODE");
	        
	        //set the MRG
	        IdentifierSetter.setId(MRG, 1, 0, mergeID);
	        
	        //convert
			PRPAIN201304UV02 v3Msg = new DuplicatesResolvedMapper().map(msg, AbstractMapper.getDefaultMapperConfiguration());

			//extract the patient
			Patient patient = v3Msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient();
			
			//check the MSH
			Assert.assertTrue(DataTypeComparator.equals(sendingID, MessageExtractor.extractSenderID(v3Msg)));
			
			//check the EVN
			Assert.assertEquals("reasonCode", v3Msg.getControlActProcess().getReasonCode().get(0).getCode());
			
			//check the PID
			Assert.assertTrue(DataTypeComparator.equals(patientID, (II)patient.getId().get(0)));
			
			//check the PD1
			Assert.assertEquals("LIV_ARRA_CODE", ((Person)patient.getPatientPerson().getValue()).getLivingArrangementCode().getCode());
			
			//check the MRG
			Assert.assertTrue(DataTypeComparator.equals(mergeID, DuplicatesResolvedExtractor.extractReplacementIDs(v3Msg).get(0)));
			
		} catch(Exception e){
			// Only the exception message is reported, with no stack trace.
			Assert.fail(e.getMessage());
		}
	}

}
