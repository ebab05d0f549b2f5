/*
 * Checks CustodianCreator: a call with all arguments null must return null. For every class in
 * IMPLEMENTATIONS, the created custodian must carry the given identifier and name in its assigned
 * entity. The name is passed as a plain String and read back as the value of an EN inside the
 * assigned organization.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01Custodian;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01Custodian;
import com.lanbelor.hl7v3.ws.interfaces.Custodian;
import com.lanbelor.hl7v3.ws.interfaces.Organization;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class CustodianCreatorTest {
    
    // add new implementations in this list to be tested
    private static final List<Class<? extends Custodian>> IMPLEMENTATIONS = Arrays.asList(
        MFMIMT700701UV01Custodian.class,
        MFMIMT700711UV01Custodian.class
    );

    @Test
    public void testCreateCustodian() {
        try {
            Custodian cs = CustodianCreator.createCustodian(null, null, null);
            Assert.assertNull(cs);

            II id = IdentifierCreator.createIdentifier("roo", "extension");
            for (Class<? extends Custodian> clazz : IMPLEMENTATIONS) {
                cs = CustodianCreator.createCustodian(id, "name", clazz);
                // Exactly one identifier is expected, and it must match the input by content, not
                // by reference.
                Assert.assertEquals(1L, cs.getAssignedEntity().getId().size());
                Assert.assertTrue(DataTypeComparator.equals(id, cs.getAssignedEntity().getId().get(0)));
                Assert.assertEquals(1L,
                        ((Organization) cs.getAssignedEntity().getAssignedOrganization().getValue()).getName().size());
                Assert.assertEquals("name",
                        ((EN) ((Organization) cs.getAssignedEntity().getAssignedOrganization().getValue()).getName()
                        .get(0)).getValue());
            }
        }
        catch (Exception e) {
            // Any exception becomes a test failure with its message, including one from
            // dereferencing a null result or from a failed cast.
            Assert.fail(e.getMessage());
        }
    }
}
