/*
 * Checks that a covered party requested with a null class and null record is null. It then builds
 * one coverage record with priority 5 around a full policy or program. For each of the four
 * message types in the class list, the creator must return a non-null party whose CoveredParty
 * getter gives back that same record. This exercises every instanceof branch in
 * CoveredPartyCreator. Exceptions become failures with their message.
 */
package com.lanbelor.hl7v3.datatype.insurance.creators;

import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06CoverageRecord;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02CoveredParty;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02CoveredParty;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02CoveredParty;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02CoveredParty;
import com.lanbelor.hl7v3.ws.interfaces.CoveredParty;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class CoveredPartyCreatorTest {
    /**
     * The four classes match the four instanceof branches in CoveredPartyCreator. A class added
     * here without a branch there would get no record and fail the equality check.
     */
    private static List<Class<? extends CoveredParty>> IMPLENTATIONS = Arrays.asList(
            PRPAMT201301UV02CoveredParty.class,
            PRPAMT201302UV02CoveredParty.class,
            PRPAMT201303UV02CoveredParty.class,
            PRPAMT201310UV02CoveredParty.class
    );

    @Test
    public void testCreateCoveredParty() {
        try {
            // Both arguments are null here, but either one being null alone would also give null.
            Assert.assertEquals(null, CoveredPartyCreator.createCoveredParty(null, null));

            // This is built the same way as in CoverageRecordCreatorTest; the payor's null telecom
            // and contact lists leave its invoice payor organization unset.
            COCTMT510000UV06CoverageRecord coverageRecord = CoverageRecordCreator.createCoverageRecord(
                    5,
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
                    )
            );
            Assert.assertNotNull(coverageRecord);

            // One shared record is attached to all four parties, so each check compares against
            // the same object.
            for (Class<? extends CoveredParty> clazz : IMPLENTATIONS) {
                CoveredParty coveredParty = CoveredPartyCreator.createCoveredParty(clazz, coverageRecord);
                Assert.assertNotNull(coveredParty);
                // The creator sets this very record, so equality holds by reflexivity of equals.
                Assert.assertEquals(coverageRecord, coveredParty.getCoverageRecord());
            }
        } catch (Exception e) {
            // Failed asserts are AssertionErrors and bypass this catch. Only unexpected exceptions
            // reach Assert.fail, including reflection failures rethrown as RuntimeException.
            Assert.fail(e.getMessage());
        }
    }
}
