/*
 * Builds discovery responses and queries with the message creators and checks that each extractor
 * returns null when the structure is absent and the stored value once it is set. The response
 * tests add one patient together with a community ID and read back the first subject. The assigned
 * device test first sets the device ID to null, then to a root and extension pair, and expects
 * only the root back.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.creators.CrossGatewayPatientDiscoveryCreator;
import com.lanbelor.hl7v3.messages.creators.CrossGatewayPatientResponseCreator;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;

import org.junit.Assert;
import org.junit.Test;

public class CrossGatewayPatientDiscoveryExtractorTest {

    @Test
    public void testExtractPatient() {
        // Any exception, including one thrown by a creator, fails the test with its message.
        try {
            CrossGatewayPatientResponseCreator creator = new CrossGatewayPatientResponseCreator();
            // no subject set
            Assert.assertEquals(null, CrossGatewayPatientDiscoveryExtractor.extractPatient(null));

            PRPAMT201310UV02Patient patient = new PRPAMT201310UV02Patient();

            creator.addPatient(patient, "1.2.3.4.5");

            Assert.assertEquals(patient, CrossGatewayPatientDiscoveryExtractor.extractPatient(creator.getMessage()
                    .getControlActProcess().getSubject().get(0)));

        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testExtractHomeCommunityID() {
        try {
            CrossGatewayPatientResponseCreator creator = new CrossGatewayPatientResponseCreator();
            // no subject set
            Assert.assertEquals(null, CrossGatewayPatientDiscoveryExtractor.extractHomeCommunityID(null));

            PRPAMT201310UV02Patient patient = new PRPAMT201310UV02Patient();

            creator.addPatient(patient, "1.2.3.4.5");

            // Passes only if addPatient writes the community ID as the custodian's first id root
            // and sets a custodian code that the extractor accepts.
            Assert.assertEquals("1.2.3.4.5", CrossGatewayPatientDiscoveryExtractor.extractHomeCommunityID(creator
                    .getMessage().getControlActProcess().getSubject().get(0)));

        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testExtractAssignedDevice() {
        try {
            CrossGatewayPatientDiscoveryCreator creator = new CrossGatewayPatientDiscoveryCreator();
            // Clearing the device ID breaks the getter chain, so null is expected.
            creator.setAuthorAssignedDeviceId(null);
            // no assigned device
            Assert.assertEquals(null, CrossGatewayPatientDiscoveryExtractor.extractAssignedDevice(creator.getMessage()));

            II id = IdentifierCreator.createIdentifier("root", "extension");

            creator.setAuthorAssignedDeviceId(id);

            Assert.assertEquals(id.getRoot(),
                    CrossGatewayPatientDiscoveryExtractor.extractAssignedDevice(creator.getMessage()));

        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

}
