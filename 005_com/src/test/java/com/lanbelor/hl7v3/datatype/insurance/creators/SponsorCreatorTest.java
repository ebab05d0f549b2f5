/*
 * Unit test for SponsorCreator. It checks that null inputs give null, and that a given identifier
 * and name each come back as the only entry in their lists, compared by content with
 * DataTypeComparator.
 */
package com.lanbelor.hl7v3.datatype.insurance.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Sponsor;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

/**
 * 
 * A unit test class for SponsorCreator.
 *
 */
public class SponsorCreatorTest {
    @Test
    public void testCreateSponsor() {
        //passing in null parameters
        COCTMT510000UV06Sponsor sp = SponsorCreator.createSponsor(null, null);
        // Both lists null means nothing counts as present, so no sponsor is created.
        Assert.assertNull(sp);
        
        //passing in some objects
        II id = IdentifierCreator.createIdentifier("root", "extension");
        ON name = NameCreator.createName("value", null, ON.class);
        sp = SponsorCreator.createSponsor(Arrays.asList(id), Arrays.asList(name));
        Assert.assertEquals(1, sp.getId().size());
        Assert.assertTrue(DataTypeComparator.equals(id, sp.getId().get(0)));
        Assert.assertEquals(1, sp.getName().size());
        // The stored name is cast to EN so that the comparator can match it against the ON that
        // was given.
        Assert.assertTrue(DataTypeComparator.equals(name, (EN) sp.getName().get(0)));
    }
}
