/*
 * Runs two checks of AcknowledgementMapper against an ACK message of each version in
 * SUPPORTED_VERSIONS. The first fills MSH-3 and MSA-2 and compares the sender and target-message
 * identifiers; the second sets only MSA-1 and checks the acknowledgement type. The tests sit in
 * the mapper's package, which is what lets them call the protected map method directly.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pix;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.mapping.AbstractMapper;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class AcknowledgementMapperTest {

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

	
	public AcknowledgementMapperTest(String version){
		this.version = version;
	}
	
	@Test
	public void testMapMessageMapperConfiguration() {
		
		try{
			//test null parameters
			try{
				new AcknowledgementMapper().map(null,null);
				Assert.fail("shoudl throw an exception");
			} catch(IllegalArgumentException e){}
			
			//create a basic message
		    String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.ACK";
		    Message msg = ((Message) Class.forName(className).newInstance());
			Segment MSH = (Segment) msg.get("MSH");
			Segment MSA = (Segment) msg.get("MSA");
			
			//create inputs
			II sendingID = IdentifierCreator.createIdentifier("SDroot",null,"SAuthority");
			// The root is null, so the target message id is expected to carry only the MSA-2.1
			// extension "MSG_ID".
			II targetMsgId = IdentifierCreator.createIdentifier(null,"MSG_ID");
			
			//set the basic fields
			Terser.set(MSH, 3, 0, 1, 1, sendingID.getAssigningAuthorityName());
			// With the line above and the one below, MSH-3 components 1, 2 and 3 receive the
			// authority name, the root and "ISO". The sender ID read back must equal sendingID,
			// built from the same "SAuthority" and "SDroot" with no extension.
			Terser.set(MSH, 3, 0, 2, 1, sendingID.getRoot());
			Terser.set(MSH, 3, 0, 3, 1, "ISO");
			Terser.set(MSA, 2, 0,1, 1, targetMsgId.getExtension());
			
			MCCIIN000002UV01 v3Msg = new AcknowledgementMapper().map(msg, AbstractMapper.getDefaultMapperConfiguration());
			Assert.assertTrue(DataTypeComparator.equals(sendingID, MessageExtractor.extractSenderID(v3Msg)));
			Assert.assertTrue( DataTypeComparator.equals(targetMsgId, v3Msg.getAcknowledgement().get(0).getTargetMessage().getId()));
			
			
		}catch(Exception e){
			// Failures are reported through Assert.fail with the exception's message only, without
			// printing the stack trace as the sibling tests do.
			Assert.fail(e.getMessage());
		}
	
	}

	/**
	 * This test declares throws Exception instead of catching, so a mapping error shows as a test
	 * error with its full stack trace. MSH and ERR stay empty, so the mapper is expected to accept
	 * a bare ACK whose only value is MSA-1 "AR" and mark it "CE".
	 */
	@Test
	public void testMapRejectWithoutDetail() throws Exception {
		// MSA-1 AR without ERR detail is a rejection, so it becomes an error acknowledgement.
		Message msg = (Message) Class.forName(DefaultModelClassFactory.getVersionPackageName(version) + "message.ACK").newInstance();
		Terser.set((Segment) msg.get("MSA"), 1, 0, 1, 1, "AR");
		MCCIIN000002UV01 v3Msg = new AcknowledgementMapper().map(msg, AbstractMapper.getDefaultMapperConfiguration());
		Assert.assertEquals("CE", v3Msg.getAcknowledgement().get(0).getTypeCode().getCode());
	}

}
