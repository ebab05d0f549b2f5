/*
 * Checks that LocationCreator.createLocation returns null on all-null input. For twelve Location
 * classes, it also checks that the identifier, the location code and a place reach the result.
 * Every call passes all five place strings, so the place tree is always built with the building as
 * root.
 */
package com.lanbelor.hl7v3.pam.datatype.creator;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02Location2;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT401002UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT401003UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT401004UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT402002UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT403004UV02Location1;
import com.lanbelor.hl7v3.ws.pam.interfaces.Location;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test case for {@link LocationCreator}
 * 
 *
 */
public class LocationCreatorTest {
    
    /**
     * Each class here has its own instanceof branch in createLocation.
     */
    private static final List<Class<? extends Location>> IMPLEMENTATIONS = Arrays.asList(
            PRPAMT302011UV02Location1.class, 
            PRPAMT302011UV02Location2.class, 
            PRPAMT401001UV02Location1.class, 
            PRPAMT401002UV02Location1.class, 
            PRPAMT401003UV02Location1.class, 
            PRPAMT401004UV02Location1.class, 
            PRPAMT402001UV02Location1.class, 
            PRPAMT402002UV02Location1.class, 
            PRPAMT403001UV02Location1.class, 
            PRPAMT403002UV02Location1.class, 
            PRPAMT403003UV02Location1.class, 
            PRPAMT403004UV02Location1.class
            );
    
    @Test
    public void testCreateLocation() {
        try {
            // clazz is null, which by itself makes createLocation return null.
            Location rr = LocationCreator.createLocation(null, null, null, null, null, null, null, null);
            Assert.assertNull(rr);
            II id = IdentifierCreator.createIdentifier("root", "extension");
            // Built with the two-string CodeCreator overload; only object identity matters for the
            // comparison further down.
            CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
            for (Class<? extends Location> clazz: IMPLEMENTATIONS) {
                rr = LocationCreator.createLocation(code, id, "wing", "room", "bed", "building", "floor", clazz);
                Assert.assertEquals(1L, rr.getId().size());
                // Plain equals is enough because the creator adds the same II object it was given.
                Assert.assertEquals(id, rr.getId().get(0));
                // The code is passed straight to setCode, so the same CE object comes back.
                Assert.assertEquals(code, rr.getServiceDeliveryLocation().getCode());
                // With all place strings set, rootPlace is non-null and every branch calls
                // setLocation, so this value is expected to be non-null.
                Assert.assertNotNull(rr.getServiceDeliveryLocation().getLocationInt());
            }
        } catch (Exception e) {
            // Any exception, including the unchecked wrapper around a failed newInstance, becomes
            // a failure carrying its message.
            Assert.fail(e.getMessage());
        }
    }
}
