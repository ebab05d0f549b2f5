/*
 * Checks DataEntererCreator: a call with null arguments must return null. For each of the five
 * listed implementations, the created data enterer must hold the given identifier and name on its
 * assigned person. Both values are compared by content through DataTypeComparator.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.QUQIMT000001UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.QUQIMT021001UV01DataEnterer;
import com.lanbelor.hl7v3.ws.interfaces.DataEnterer;
import com.lanbelor.hl7v3.ws.interfaces.OperatorPerson;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class DataEntererCreatorTest {
    
    // add new implementations in this list to be tested
    private static final List<Class<? extends DataEnterer>> IMPLEMENTATIONS = Arrays.asList(
        MCAIMT700201UV01DataEnterer.class,
        MFMIMT700701UV01DataEnterer.class,
        MFMIMT700711UV01DataEnterer.class,
        QUQIMT000001UV01DataEnterer.class,
        QUQIMT021001UV01DataEnterer.class
    );


    @Test
    public void testCreateDataEnterer() {
        try {
            DataEnterer de = DataEntererCreator.createDataEnterer(null, null, null);
            Assert.assertNull(de);

            // The null fifth argument goes straight to NameCreator, and the same EN instance is
            // reused for all five classes.
            EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
            II id = IdentifierCreator.createIdentifier("root", "extension");
            for (Class<? extends DataEnterer> clazz : IMPLEMENTATIONS) {
                de = DataEntererCreator.createDataEnterer(id, name, clazz);
                // A single input id must yield a single entry in the assigned person's id list.
                Assert.assertEquals(1L, de.getAssignedPerson().getId().size());
                Assert.assertTrue(DataTypeComparator.equals(id, de.getAssignedPerson().getId().get(0)));
                Assert.assertEquals(1L,
                        ((OperatorPerson) de.getAssignedPerson().getAssignedPerson().getValue()).getName().size());
                Assert.assertTrue(DataTypeComparator.equals(name,
                        ((OperatorPerson) de.getAssignedPerson().getAssignedPerson().getValue()).getName().get(0)));
            }
        }
        catch (Exception e) {
            // Turns any exception from a creator call or a cast into a test failure.
            Assert.fail(e.getMessage());
        }

    }
}
