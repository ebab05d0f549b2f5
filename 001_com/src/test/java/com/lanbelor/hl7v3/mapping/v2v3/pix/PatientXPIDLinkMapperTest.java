/*
 * Runs once for each listed HL7 v2 version. It checks that PatientXPIDLinkMapper rejects null
 * input and that an empty ADT_A39 message of that version comes out with XPID as its first
 * control-act reason code.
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
public class PatientXPIDLinkMapperTest {

	private static List<String> SUPPORTED_VERSIONS = Arrays.asList(new String[]{"2.3","2.3.1","2.4","2.5","2.5.1","2.6"});
	
	private String	  version;
	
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
	
	public PatientXPIDLinkMapperTest(String version)
	{
		super();
		this.version = version;
	}
	
	@Test
	public void testMap() 
	{
		try 
		{
			//do exception test
			try
			{
				// Only IllegalArgumentException is swallowed; other exception types fall to the
				// outer catch and fail the run.
				new PatientXPIDLinkMapper().map(null, null);
				Assert.fail("shoudl throw an exception");
			}
			catch (IllegalArgumentException e){}
			
			//generate message
			String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A39";
			// No fields are set, so the mapper's XPID is expected at index 0 with no reason code
			// ahead of it.
			Message msg = (Message) Class.forName(className).newInstance();
			//do the mapping
			PRPAIN201304UV02 v3Msg = new PatientXPIDLinkMapper().map(msg, AbstractMapper.getDefaultMapperConfiguration());
			//assert the results
			Assert.assertEquals("XPID", v3Msg.getControlActProcess().getReasonCode().get(0).getCode());
			
		}
		catch (Exception e)
		{
			// Any exception, including a missing message class for the version, fails the test
			// with its message.
			Assert.fail(e.getMessage());
		}
	}

}
