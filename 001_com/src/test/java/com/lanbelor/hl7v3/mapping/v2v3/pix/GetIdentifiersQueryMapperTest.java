/*
 * Parameterized JUnit test that runs once for each listed version 2 release. Each run instantiates
 * an empty QBP_Qnn by reflection, fills the MSH-3 sender, the QPD-2 query tag and the RCP-4
 * execution time, and maps the message. It then checks that the sender id, query id and execution
 * time come out in the v3 query.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pix;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.GetIdentifiersQueryExtractor;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.mapping.AbstractMapper;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class GetIdentifiersQueryMapperTest{
	
	/**
	 * Each entry needs a matching HAPI structure package, because the class name is built from it.
	 */
	private static List<String> SUPPORTED_VERSIONS = Arrays.asList("2.4","2.5","2.5.1",
			"2.6");
	
	private String version;
	
	/**
	 * Wraps each version in a one-element array, which JUnit passes to the constructor.
	 */
	@Parameterized.Parameters(name="{index}: hl7version={0}")
	public static Collection<Object[]> data(){
		List<Object[]> ret=new ArrayList<Object[]>();
		for(String version:SUPPORTED_VERSIONS){
			ret.add(new Object[]{version});								
		}
		return ret;				
	}
	
	public GetIdentifiersQueryMapperTest(String version){
		this.version=version;
	}

	@Test
	public void testMapMessageMapperConfiguration() {
		try {
			// A null message and null configuration must raise IllegalArgumentException. Any other
			// exception escapes to the outer catch and fails the test.
			try{
				new GetIdentifiersQueryMapper().map(null,null);
				Assert.fail("shoudl throw an exception");
			}catch(IllegalArgumentException e){
			}
			// For example, "2.5" yields the package name for 2.5 followed by "message.QBP_Qnn".
			String className = DefaultModelClassFactory.getVersionPackageName(this.version)+"message.QBP_Qnn";
			
			Message msg =  (Message)Class.forName(className).newInstance(); 
			Segment MSH=(Segment)msg.get("MSH");
			Segment QPD=(Segment)msg.get("QPD");
			Segment RCP=(Segment)msg.get("RCP");
			II sendingID=IdentifierCreator.createIdentifier("SDroot",null,"SAuthority");
			II queryID=IdentifierCreator.createIdentifier("SDroot","QExtension");;
			String executionTime="19800101";
			// MSH-3 components 1 to 3 receive the authority name, the root and the type "ISO". The
			// expected sender id combines "SAuthority" with "SDroot".
			Terser.set(MSH, 3, 0, 1, 1, sendingID.getAssigningAuthorityName());
			Terser.set(MSH, 3, 0, 2, 1, sendingID.getRoot());
			Terser.set(MSH, 3, 0, 3, 1, "ISO");
			// Only the extension is written to QPD-2. Because the expected query id has root
			// "SDroot", the mapper must take that root from MSH-3.2.
			Terser.set(QPD, 2, 0, 1, 1, queryID.getExtension());
			// The execution time must come through as the same string "19800101".
			Terser.set(RCP, 4, 0, 1, 1, executionTime);
			PRPAIN201309UV02 v3Msg=new GetIdentifiersQueryMapper().map(msg,AbstractMapper.getDefaultMapperConfiguration());
			Assert.assertTrue(DataTypeComparator.equals(sendingID, MessageExtractor.extractSenderID(v3Msg)));				
			Assert.assertTrue(DataTypeComparator.equals(queryID, GetIdentifiersQueryExtractor.extractQueryIdentifier(v3Msg)));
			Assert.assertEquals(executionTime, GetIdentifiersQueryExtractor.extractQueryByParameter(v3Msg).getExecutionAndDeliveryTime().getValue());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

}
