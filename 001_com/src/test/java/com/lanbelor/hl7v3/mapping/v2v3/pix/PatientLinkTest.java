/*
 * Parameterized JUnit test for the link mapper, run once for each version from 2.3 to 2.6. It
 * instantiates an empty ADT_A24 and locates its segments with a SegmentFinder in the same order as
 * the mapper, so PID2 is the segment the mapper treats as the second PID. It then fills the
 * sender, event reason, both patient ids and the living arrangement code. Finally it checks the
 * reason code order, the patient, the person data and the replacement id.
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
public class PatientLinkTest{
	
	/**
	 * Unlike the query tests, this list includes 2.3 and 2.3.1, so ADT_A24 must exist in those
	 * packages.
	 */
	private static List<String> SUPPORTED_VERSIONS = Arrays.asList("2.3","2.3.1","2.4","2.5","2.5.1",
			"2.6");
	
	private String version;
	
	@Parameterized.Parameters(name="{index}: hl7version={0}")
	public static Collection<Object[]> data(){
		List<Object[]> ret=new ArrayList<Object[]>();
		for(String version:SUPPORTED_VERSIONS){
			ret.add(new Object[]{version});								
		}
		return ret;				
	}
	
	public PatientLinkTest(String version){
		this.version=version;
	}

	@Test
	public void testMapMessageMapperConfiguration() {
		try {
			// Null input must raise IllegalArgumentException. Anything else thrown falls through
			// to the outer catch.
			try{
				new PatientLinkMapper().map(null,null);
				Assert.fail("shoudl throw an exception");
			}catch(IllegalArgumentException e){
			}
			String className = DefaultModelClassFactory.getVersionPackageName(this.version)+"message.ADT_A24";
			
			Message msg =  (Message)Class.forName(className).newInstance(); 
			// The finder's cursor moves forward, so the second "PID" lookup returns the later PID
			// segment.
			SegmentFinder finder=new SegmentFinder(msg);
			Segment MSH=finder.findSegment("MSH", 0);
			Segment EVN=finder.findSegment("EVN", 0);
			Segment PID=finder.findSegment("PID", 0);
			Segment PD1=finder.findSegment("PD1", 0);
			Segment PID2=finder.findSegment("PID", 0);
			II sendingID=IdentifierCreator.createIdentifier("SDroot",null,"SAuthority");
			II patientID=IdentifierCreator.createIdentifier("Proot","Pextension");
			II patient2ID=IdentifierCreator.createIdentifier("P2root","P2extension");
			
			Terser.set(MSH, 3, 0, 1, 1, sendingID.getAssigningAuthorityName());
			Terser.set(MSH, 3, 0, 2, 1, sendingID.getRoot());
			Terser.set(MSH, 3, 0, 3, 1, "ISO");
			// EVN-4 becomes reason code 0. The mapper then appends LINK, which is checked at index
			// 1.
			Terser.set(EVN, 4, 0, 1, 1, "reasonCode");
			IdentifierSetter.setId(PID, 3, 0, patientID);
			// PD1-2 is read back as the living arrangement code. Reaching it requires casting the
			// patientPerson value to Person.
			Terser.set(PD1, 2, 0, 1, 1, "LIV_ARRA_CODE");
			// The second PID's PID-3 is expected as the first replacement id of the
			// duplicates-resolved message.
			IdentifierSetter.setId(PID2, 3, 0, patient2ID);
			PRPAIN201304UV02 v3Msg=new PatientLinkMapper().map(msg,AbstractMapper.getDefaultMapperConfiguration());
			// The patient path is the first subject, then its registration event, then subject1.
			Patient patient=v3Msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient();
			Assert.assertTrue(DataTypeComparator.equals(sendingID, MessageExtractor.extractSenderID(v3Msg)));				
			Assert.assertEquals("reasonCode", v3Msg.getControlActProcess().getReasonCode().get(0).getCode());
			Assert.assertEquals("LINK", v3Msg.getControlActProcess().getReasonCode().get(1).getCode());
			Assert.assertTrue(DataTypeComparator.equals(patientID, patient.getId().get(0)));
			Assert.assertEquals("LIV_ARRA_CODE", ((Person)patient.getPatientPerson().getValue()).getLivingArrangementCode().getCode());
			Assert.assertTrue(DataTypeComparator.equals(patient2ID, DuplicatesResolvedExtractor.extractReplacementIDs(v3Msg).get(0)));
		} catch (Exception e) {
			// The stack trace is printed before failing, because the failure message alone may be
			// null.
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

}
