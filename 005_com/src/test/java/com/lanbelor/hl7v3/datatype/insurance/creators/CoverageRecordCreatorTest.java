/*
 * Checks that a coverage record built from two nulls is null. It then builds a full policy or
 * program from identifier, code, coverage definition, payor, sponsor, date, name and address
 * creators. A record with priority 5 must expose both the priority and that policy in its first
 * component. Any exception inside the test is turned into a failure carrying the exception's
 * message.
 */
package com.lanbelor.hl7v3.datatype.insurance.creators;

import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06CoverageRecord;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06PolicyOrProgram;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PN;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class CoverageRecordCreatorTest {
    @Test
    public void testCreateCoverageRecord() {
        try {
            Assert.assertEquals(null, CoverageRecordCreator.createCoverageRecord(null, null));

            // Only non-nullness of this policy is asserted. The payor gets null telecom and
            // contact-name lists, so its invoice payor organization stays unset.
            COCTMT510000UV06PolicyOrProgram policy =
                    PolicyOrProgramCreator.createPolicyOrProgram(
                            Arrays.asList(IdentifierCreator.createIdentifier("root", "extension")),
                            CodeCreator.createCode("code"),
                            CodeCreator.createCode("code"),
                            CoverageDefinitionCreator.createCoverageDefinition(
                                    Arrays.asList(IdentifierCreator.createIdentifier("root", "extension")),
                                    "title"
                            ),
                            PayorCreator.createPayor(
                                    Arrays.asList(IdentifierCreator.createIdentifier("root", "extension")),
                                    Arrays.asList(NameCreator.createName("name", null, ON.class)),
                                    Arrays.asList(AddressCreator.createAddress(
                                            "streetAddressLine", "city", "state", "stalCode", "country")
                                    ),
                                    null,
                                    null
                            ),
                            SponsorCreator.createSponsor(
                                    Arrays.asList(IdentifierCreator.createIdentifier("root", "extension")),
                                    Arrays.asList(NameCreator.createName("name", null, ON.class))
                            ),
                            "19801010",
                            "19901010",
                            Arrays.asList(NameCreator.createName("family", "given", "suffix", "prefix", null, PN.class)),
                            "19701010",
                            Arrays.asList(AddressCreator.createAddress(
                                    "streetAddressLine", "city", "state", "stalCode", "country")
                            )
                    );
            Assert.assertNotNull(policy);

            COCTMT510000UV06CoverageRecord coverageRecord = CoverageRecordCreator.createCoverageRecord(5, policy);
            // The priority 5 comes back as the string "5" because the creator stores
            // priorityNumber.toString() in an INT.
            Assert.assertEquals("5",
                    coverageRecord.getComponent().get(0).getPriorityNumber().getValue());
            // The creator stores this same policy object in the component, so the check holds by
            // reflexivity of equals.
            Assert.assertEquals(policy,
                    coverageRecord.getComponent().get(0).getPolicyOrProgram());
        } catch (Exception e) {
            // Assertion failures are AssertionErrors, not Exceptions, so they bypass this catch
            // and report unchanged; only unexpected exceptions reach this call.
            Assert.fail(e.getMessage());
        }
    }
}
