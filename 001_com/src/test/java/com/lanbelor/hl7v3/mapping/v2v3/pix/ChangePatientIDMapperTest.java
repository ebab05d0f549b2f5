/*
 * Checks ChangePatientIDMapper on an ADT_A47 of versions 2.3 and 2.3.1. Null arguments must raise
 * IllegalArgumentException, and an otherwise empty message must map to a PRPAIN201304UV02 whose
 * first reason code is CHANGE_ID.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pix;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;

import com.lanbelor.hl7v3.mapping.AbstractMapper;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class ChangePatientIDMapperTest {

	private static List<String> SUPPORTED_VERSIONS = Arrays.asList(new String[]{"2.3","2.3.1"});
	
	private String version;
	
	 @Parameterized.Parameters(name= "{index}: hl7version={0}")
     public static Collection<Object[]> data() {
    	 List<Object[]> ret = new ArrayList<Object[]>();
    	 for(String version: SUPPORTED_VERSIONS){
    		 ret.add(new Object[]{version});
    	 }
    	 return ret;
     }

	public ChangePatientIDMapperTest(String version){
		this.version = version;
	}
	
	@Test
	public void testMap() {
		try{
			//test null parameters
			try{
				// ChangePatientIDMapper has no check of its own; the exception comes from the
				// inherited DuplicatesResolvedMapper.map, which it calls first.
				new ChangePatientIDMapper().map(null,null);
				Assert.fail("should throw an exception");
			} catch(IllegalArgumentException e){}
			
			//create a basic message
		    String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A47";
		    Message msg = ((Message) Class.forName(className).newInstance());
			// CHANGE_ID is appended after DuplicatesResolvedMapper.map has run, so finding it at
			// index 0 relies on that mapping adding no reason code when EVN-4 is left empty.
			PRPAIN201304UV02 v3Msg = new ChangePatientIDMapper().map(msg, AbstractMapper.getDefaultMapperConfiguration());
			Assert.assertEquals("CHANGE_ID", v3Msg.getControlActProcess().getReasonCode().get(0).getCode());
			
		} catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

}
