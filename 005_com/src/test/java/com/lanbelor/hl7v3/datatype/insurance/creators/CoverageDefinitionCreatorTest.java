/*
 * Checks that a null id list with a null title gives a null definition. It then checks that one
 * identifier and a title come back on the built definition, with the identifier compared through
 * DataTypeComparator and the title through the ST value.
 */
package com.lanbelor.hl7v3.datatype.insurance.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06CoverageDefinition;
import com.lanbelor.hl7v3.ws.common.II;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class CoverageDefinitionCreatorTest {
    @Test
    public void testCreateCoverageDefinition() {
        COCTMT510000UV06CoverageDefinition def = CoverageDefinitionCreator.createCoverageDefinition(null, null);
        Assert.assertNull(def);

        II id = IdentifierCreator.createIdentifier("root", "extension");
        def = CoverageDefinitionCreator.createCoverageDefinition(Arrays.asList(id), "title");
        Assert.assertEquals(1, def.getId().size());
        Assert.assertTrue(DataTypeComparator.equals(id, def.getId().get(0)));
        Assert.assertEquals("title", def.getTitle().getValue());
    }
}
