/*
 * Checks DSCConverter for each HL7 version from 2.4 on. Null arguments must raise
 * IllegalArgumentException. A DSC-1 value without the TSQP tag must leave the continuation unset,
 * and "TSQP123456789" must yield the pointer "123456789".
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.messages.creators.FindCandidatesContinueQueryCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class DSCConverterTest
{
	/**
	 * Each listed version must provide a QBP_Qnn message class, which is instantiated below to
	 * obtain a DSC segment.
	 */
	private static List<String> SUPPORTED_VERSIONS = Arrays.asList("2.4", "2.5", "2.5.1", "2.6");
	private String version;
	
	@Parameterized.Parameters(name = "{index}: hl7version={0}")
	public static Collection<Object[]> data()
	{
		List<Object[]> ret = new ArrayList<>();
		for(String version : SUPPORTED_VERSIONS)
		{
			ret.add(new Object[] {version});
		}
		return ret;
	}
	
	public DSCConverterTest(String version)
	{
		this.version = version;
	}
	
	/**
	 * Test method for {@link com.lanbelor.hl7v3.mapping.v2v3.segments.DSCConverter#convertDSC(ca.uhn.hl7v2.model.Segment, com.lanbelor.hl7v3.messages.creators.FindCandidatesContinueQueryCreator)}.
	 */
	@Test
	public void testConvertDSC()
	{
		try
		{
			try
			{
				DSCConverter.convertDSC(null, null);
				Assert.fail("shoudl throw an exception");
			}
			catch (IllegalArgumentException e)
			{
				// expected
			}
			
			String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.QBP_Qnn";
			Message msg = (Message) Class.forName(className).newInstance();
			Segment dsc = (Segment) msg.get("DSC");
			
			// negative scenario
			Terser.set(dsc, 1, 0, 1, 1, "p");
	
			// The same creator serves both scenarios, so the negative check runs before anything
			// could set the pointer.
			FindCandidatesContinueQueryCreator creator = new FindCandidatesContinueQueryCreator();
			
			DSCConverter.convertDSC(dsc, creator);
			Assert.assertEquals(null, creator.getMessage().getControlActProcess().getQueryContinuation().getContinuationQuantity());
			
			// positive scenario
			Terser.set(dsc, 1, 0, 1, 1, "TSQP123456789");
	
			DSCConverter.convertDSC(dsc, creator);
			// The test reads the pointer back from the first attention line entry.
			Assert.assertEquals("123456789", creator.getMessage().getAttentionLine().get(0).getValue().getValue());
		}
		catch(Exception e)
		{
			// AssertionErrors from the checks above are not Exceptions and propagate; this catch
			// only turns unexpected exceptions into failures.
			Assert.fail(e.getMessage());
		}
	}

}
