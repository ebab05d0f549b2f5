/*
 * Checks that ConsultantCreator.createConsultant returns null on all-null input. For each
 * consultant class it handles, it also checks that the given identifier and name reach the
 * assigned person. The loop reuses one identifier and one name across all nine classes and
 * compares them with DataTypeComparator.
 */
package com.lanbelor.hl7v3.pam.datatype.creator;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT401002UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT401003UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT402002UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Consultant;
import com.lanbelor.hl7v3.ws.interfaces.OperatorPerson;
import com.lanbelor.hl7v3.ws.pam.interfaces.Consultant;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test case for {@link ConsultantCreator}
 * 
 *
 */
public class ConsultantCreatorTest {

    /**
     * Nine classes, each matching one instanceof branch in createConsultant, so every branch runs
     * once.
     */
    private static final List<Class<? extends Consultant>> IMPLEMENTATIONS = Arrays.asList(
            PRPAMT401001UV02Consultant.class, 
            PRPAMT401002UV02Consultant.class, 
            PRPAMT401003UV02Consultant.class, 
            PRPAMT402001UV02Consultant.class, 
            PRPAMT402002UV02Consultant.class, 
            PRPAMT403001UV02Consultant.class, 
            PRPAMT403002UV02Consultant.class, 
            PRPAMT403003UV02Consultant.class, 
            PRPAMT412001UV02Consultant.class
            );
    
    @Test
    public void testCreateConsultant() {
        try {
            // With clazz null, the creator returns null before looking at the id or the name.
            Consultant rr = ConsultantCreator.createConsultant(null, null, null);
            Assert.assertNull(rr);
            EN name = NameCreator.createName("family", "given", "suffix", "prefix", Arrays.asList("use"), EN.class);
            II id = IdentifierCreator.createIdentifier("root", "extension");
            for (Class<? extends Consultant> clazz: IMPLEMENTATIONS) {
                // Both id and name are set, so the creator instantiates the class on every pass.
                rr = ConsultantCreator.createConsultant(id, name, clazz);
                // Exactly one identifier is expected on the assigned person, the one passed in.
                Assert.assertEquals(rr.getAssignedPerson().getId().size(), 1L);
                Assert.assertTrue(DataTypeComparator.equals(id, rr.getAssignedPerson().getId().get(0)));
                // The assigned person value is cast to OperatorPerson to reach its name list,
                // which must hold exactly the one name passed in.
                Assert.assertEquals(((OperatorPerson) rr.getAssignedPerson().getAssignedPerson().getValue()).getName().size(), 1L);
                Assert.assertTrue(DataTypeComparator.equals(name, ((OperatorPerson) rr.getAssignedPerson().getAssignedPerson().getValue()).getName().get(0)));
            }
        } catch (Exception e) {
            // Any exception, including the unchecked wrapper around a failed newInstance, becomes
            // a test failure carrying its message.
            Assert.fail(e.getMessage());
        }
    }
}
