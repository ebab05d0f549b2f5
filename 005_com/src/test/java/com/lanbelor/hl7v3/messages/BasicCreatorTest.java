/*
 * Tests each BasicCreator factory with JUnit 4 asserts. The identifier and time builders are only
 * checked for non-null results. The code and identifier builders are checked for exact root, code
 * system, code and nullFlavor values, including when the input is null.
 */
package com.lanbelor.hl7v3.messages;

import com.lanbelor.hl7v3.vocabulary.V3Codes;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;
import org.junit.Test;

/**
 * Unit tests for BasicCreator
 * 
 */
public class BasicCreatorTest {
	
	@Test
	public void testGenerateUniqueUUID() {
		Assert.assertNotNull( BasicCreator.generateUniqueUUID() );
	}

	@Test
	public void testCreateActualTime() {
		Assert.assertNotNull( BasicCreator.createActualTime() );
	}
	
	@Test
	public void testCreateActualTimeIVLTS() {
		// Asserts on the interval's value, not just that an interval object came back.
		Assert.assertNotNull( BasicCreator.createActualTimeIVLTS().getValue() );
	}	

	@Test
	public void testCreateInteractionID() {
        // A null message type still yields the fixed interaction root, with a null extension.
        II id = BasicCreator.createInteractionID( null );
        Assert.assertEquals( null, id.getExtension() );
        Assert.assertEquals( "2.16.840.1.113883.1.6", id.getRoot() );
        id = BasicCreator.createInteractionID( "messageType" );
        Assert.assertEquals( "messageType", id.getExtension() );
        Assert.assertEquals( "2.16.840.1.113883.1.6", id.getRoot() );
	}
	
	@Test
	public void testCreateControlActProcessCode() {
		CD cd =  BasicCreator.createControlActProcessCode( null );
        // Here the arguments run actual first, expected second; that swap only affects failure
        // messages.
        Assert.assertEquals( cd.getCode(), null );
	    Assert.assertEquals( cd.getCodeSystem(), "2.16.840.1.113883.1.18" );
	    cd =  BasicCreator.createControlActProcessCode( "trigger" );
	    Assert.assertEquals( "trigger", cd.getCode() );
        Assert.assertEquals( "2.16.840.1.113883.1.18", cd.getCodeSystem() );
	}
	
	@Test
    public void testCreateNullID()
    {
        // A null flavor adds nothing, so the list stays empty rather than holding a null entry.
        II id = BasicCreator.createNullID( null );
        Assert.assertEquals( 0L, id.getNullFlavor().size() );
        // One flavor gives exactly one entry, read back at index 0.
        id = BasicCreator.createNullID( "NA" );
        Assert.assertEquals( 1L, id.getNullFlavor().size() );
        Assert.assertEquals( "NA", id.getNullFlavor().get( 0 ) );
    }

	@Test
	public void testCreateHL7VersionCode() {
		CS cd = BasicCreator.createHL7VersionCode();
		// Compares against the shared vocabulary constant, so the test follows that value.
		Assert.assertEquals( V3Codes.hL7VersionCode_V3PR1, cd.getCode() );
	}
	
	@Test
	public void testCreateStatusCodeActive() {
		// The status-code tests assert only the code string, not any code system.
		CS cd = BasicCreator.createStatusCodeActive();
		Assert.assertEquals( "active", cd.getCode() );
	}	
	
	@Test
	public void testCreateStatusCodeNew() {
		CS cd = BasicCreator.createStatusCodeNew();
		Assert.assertEquals( "new", cd.getCode() );
	}	
	
	@Test
	public void testCreateStatusCodeObsolete() {
		CS cd = BasicCreator.createStatusCodeObsolete();
		Assert.assertEquals( "obsolete", cd.getCode() );
	}
}
