/*
 * Parameterized JUnit test for the query-response mapper, run once per listed version. It obtains
 * the RSP_K22 class from HAPI's model factory and fills MSH-3, MSA-2, QPD-2, QAK-1 and the first
 * QUERY_RESPONSE group's PID-3. After mapping with the default configuration, it checks the sender
 * id, the acknowledged message id, the query id in both the query and the query ack, and the first
 * patient id.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pix;

import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.GetIdentifiersResponseExtractor;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.mapping.AbstractMapper;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.IdentifierSetter;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class GetIdentifiersQueryResponseMapperTest{
	
	private static List<String> SUPPORTED_VERSIONS = Arrays.asList("2.4","2.5","2.5.1",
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
	
	public GetIdentifiersQueryResponseMapperTest(String version){
		this.version=version;
	}

	@Test
	public void testMapMessageMapperConfiguration() {
		try {
			// Any exception other than IllegalArgumentException for null input reaches the outer
			// catch and fails the test.
			try{
				new GetIdentifiersQueryResponseMapper().map(null,null);
				Assert.fail("shoudl throw an exception");
			}catch(IllegalArgumentException e){
			}
			// The class is looked up through the factory, not built from a package name, and its
			// name is then reloaded with Class.forName.
			String className = new DefaultModelClassFactory().getMessageClass("RSP_K22", this.version, false).getName();
			
			Message msg =  (Message)Class.forName(className).newInstance(); 
			Segment MSH=(Segment)msg.get("MSH");
			Segment MSA=(Segment)msg.get("MSA");
			Segment QPD=(Segment)msg.get("QPD");
			Segment QAK=(Segment)msg.get("QAK");
			// Only the PID of the first QUERY_RESPONSE group is filled, because the mapper reads
			// nothing else for the patient.
			Segment PID=(Segment)((Group)msg.get("QUERY_RESPONSE")).get("PID");
			II sendingID=IdentifierCreator.createIdentifier("SDroot",null,"SAuthority");
			II queryID=IdentifierCreator.createIdentifier("SDroot","QExtension");;
			// With a null root and extension "MSG_ID", this must equal the acknowledgement's
			// target message id built from MSA-2.
			II targetMsgId= IdentifierCreator.createIdentifier(null,"MSG_ID");
			II patientID=IdentifierCreator.createIdentifier("Proot","Pextension","PAuthority");
			Terser.set(MSH, 3, 0, 1, 1, sendingID.getAssigningAuthorityName());
			Terser.set(MSH, 3, 0, 2, 1, sendingID.getRoot());
			Terser.set(MSH, 3, 0, 3, 1, "ISO");
			Terser.set(MSA, 2, 0, 1, 1, targetMsgId.getExtension());
			Terser.set(QPD, 2, 0, 1, 1, queryID.getExtension());
			// QAK-1 carries the same extension as QPD-2. Both are expected back with root "SDroot"
			// taken from MSH-3.2.
			Terser.set(QAK, 1, 0, 1, 1, queryID.getExtension());
			// The full identifier, with root, extension and authority, is written to PID-3
			// repetition 0 and must come back as the first patient id.
			IdentifierSetter.setId(PID, 3, 0, patientID);
			PRPAIN201310UV02 v3Msg=new GetIdentifiersQueryResponseMapper().map(msg,AbstractMapper.getDefaultMapperConfiguration());
			Assert.assertTrue(DataTypeComparator.equals(sendingID, MessageExtractor.extractSenderID(v3Msg)));				
			Assert.assertTrue(DataTypeComparator.equals(targetMsgId, v3Msg.getAcknowledgement().get(0).getTargetMessage().getId()));
			Assert.assertTrue(DataTypeComparator.equals(queryID, GetIdentifiersResponseExtractor.extractQueryIdentifier(v3Msg)));
			Assert.assertTrue(DataTypeComparator.equals(queryID, v3Msg.getControlActProcess().getQueryAck().getQueryId()));
			Assert.assertTrue(DataTypeComparator.equals(patientID, GetIdentifiersResponseExtractor.extractPatientIDs(v3Msg).get(0)));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

}
