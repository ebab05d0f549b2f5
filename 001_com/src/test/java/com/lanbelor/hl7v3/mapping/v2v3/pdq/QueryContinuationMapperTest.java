/*
 * Checks, for each HL7v2 version in SUPPORTED_VERSIONS, that QueryContinuationMapper turns a
 * QBP_Qnn message into a QUQIIN000003UV01Type. The data method wraps each version in a one-element
 * array for the Parameterized runner, which passes it to the constructor. The single test then
 * builds an empty message of that version, fills a few fields with Terser and compares the mapped
 * values with the inputs.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pdq;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.mapping.AbstractMapper;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class QueryContinuationMapperTest {

	/**
	 * Each listed version must provide a message.QBP_Qnn class, since the test loads that class by
	 * name.
	 */
	private static List<String> SUPPORTED_VERSIONS = Arrays.asList(new String[]{"2.4","2.5","2.5.1", "2.6"});
	
	private String version;
	
	 @Parameterized.Parameters(name= "{index}: hl7version={0}")
     public static Collection<Object[]> data() {
    	 List<Object[]> ret = new ArrayList<Object[]>();
    	 for(String version: SUPPORTED_VERSIONS){
    		 ret.add(new Object[]{version});
    	 }
    	 return ret;
     }

	
	public QueryContinuationMapperTest(String version){
		this.version = version;
	}
	
	@Test
	public void testMapMessageMapperConfiguration() {
		try{
			//test null parameters
			try{
				new QueryContinuationMapper().map(null,null);
				// Assert.fail raises an AssertionError, which is not an Exception, so it passes
				// the outer catch and fails the test directly; any exception type other than
				// IllegalArgumentException lands in the outer catch and fails the test there.
				Assert.fail("shoudl throw an exception");
			} catch(IllegalArgumentException e){}
			
			//create a basic message
		    String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.QBP_Qnn";
		    Message msg = ((Message) Class.forName(className).newInstance());
			Segment MSH = (Segment) msg.get("MSH");
			Segment QPD = (Segment) msg.get("QPD");
			Segment RCP = (Segment) msg.get("RCP");
			Segment DSC = (Segment) msg.get("DSC");
			
			//create inputs
			II sendingID = IdentifierCreator.createIdentifier("SDroot",null,"SAuthority");
	        // Only the extension is written into the message, at QPD-2.1. The only field holding
	        // the expected root "SDroot" is MSH-3.2, so the query ID assertion depends on that
	        // value.
	        II queryID = IdentifierCreator.createIdentifier("SDroot","QExtension");
	        String initialQuantity = "5";
	        String continuationPointer = "1234567890";
			
	        //set the basic fields
			Terser.set(MSH, 3, 0, 1, 1, sendingID.getAssigningAuthorityName());
			Terser.set(MSH, 3, 0, 2, 1, sendingID.getRoot());
			Terser.set(MSH, 3, 0, 3, 1, "ISO");
	        Terser.set(QPD, 2, 0, 1, 1, queryID.getExtension());
	        Terser.set(RCP, 2, 0, 1, 1, initialQuantity);
	        // DSC-1 gets the pointer behind a four-character prefix, and the last assertion
	        // expects the attention line to hold the pointer alone: "TSQP1234567890" must map to
	        // "1234567890".
	        Terser.set(DSC, 1, 0, 1, 1, "TSQP" + continuationPointer);

	        QUQIIN000003UV01Type v3Msg = new QueryContinuationMapper().map(msg, AbstractMapper.getDefaultMapperConfiguration());
	        Assert.assertTrue(DataTypeComparator.equals(sendingID, MessageExtractor.extractSenderID(v3Msg)));
	        Assert.assertTrue(DataTypeComparator.equals(queryID, v3Msg.getControlActProcess().getQueryContinuation().getQueryId()));
	        Assert.assertEquals(initialQuantity, v3Msg.getControlActProcess().getQueryContinuation().getContinuationQuantity().getValue());
	        Assert.assertEquals(continuationPointer, v3Msg.getAttentionLine().get(0).getValue().getValue());
			
		} catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

}
