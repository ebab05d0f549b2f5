/*
 * Runs ReferrerCreator.createReferrer for the all-null case and for each of the nine referrer
 * classes it handles, checking that the given identifier and name reach the assigned entity and
 * its person.
 */
package com.lanbelor.hl7v3.pam.datatype.creator;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT401002UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT401003UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT402002UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Referrer;
import com.lanbelor.hl7v3.ws.interfaces.OperatorPerson;
import com.lanbelor.hl7v3.ws.pam.interfaces.Referrer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class ReferrerCreatorTest
{
    /**
     * Lists the same nine classes as ReferrerCreator's instanceof chain; a class missing there
     * would leave the assigned entity unset, so the checks in the loop would not pass.
     * Arrays.asList gives a fixed-size list, so no entries can be added after class loading.
     */
    private static final List<Class<? extends Referrer>> IMPLEMENTATIONS;

    static
    {
        List<Class<? extends Referrer>> implementations = new ArrayList<>();
        implementations.add(PRPAMT401001UV02Referrer.class);
        implementations.add(PRPAMT401002UV02Referrer.class);
        implementations.add(PRPAMT401003UV02Referrer.class);
        implementations.add(PRPAMT402001UV02Referrer.class);
        implementations.add(PRPAMT402002UV02Referrer.class);
        implementations.add(PRPAMT403001UV02Referrer.class);
        implementations.add(PRPAMT403002UV02Referrer.class);
        implementations.add(PRPAMT403003UV02Referrer.class);
        implementations.add(PRPAMT412001UV02Referrer.class);
        IMPLEMENTATIONS = Arrays.asList(implementations.toArray(new Class[implementations.size()]));
    }

    @Test
    public void testCreateReferrer()
    {
        try
        {
            Referrer rr;

            // All-null input must yield null, which exercises the guard on a missing class.
            rr = ReferrerCreator.createReferrer(null, null, null);
            Assert.assertNull(rr);

            EN name = NameCreator.createName("family", "given", "suffix", "prefix", Arrays.asList("use"), EN.class);
            II id = IdentifierCreator.createIdentifier("root", "extension");
            // The id and name are built once and reused for every class; DataTypeComparator
            // compares them with what lands in each assigned entity.
            for (Class<? extends Referrer> clazz : IMPLEMENTATIONS)
            {
                rr = ReferrerCreator.createReferrer(id, name, clazz);

                Assert.assertEquals(1, rr.getAssignedEntity().getId().size());
                Assert.assertTrue(DataTypeComparator.equals(id, rr.getAssignedEntity().getId().get(0)));

                // The assigned person's value is cast to OperatorPerson so one check covers both
                // assigned-entity classes the creator can choose.
                Assert.assertEquals(1,
                        ((OperatorPerson) rr.getAssignedEntity().getAssignedPerson().getValue()).getName().size());
                Assert.assertTrue(DataTypeComparator.equals(name, ((OperatorPerson) rr.getAssignedEntity()
                        .getAssignedPerson().getValue()).getName().get(0)));
            }
        }
        catch (Exception e)
        {
            Assert.fail(e.getMessage());
        }
    }
}
