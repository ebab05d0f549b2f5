/*
 * Unit test for PolicyOrProgramCreator. It first checks that an all-null call returns null. It
 * then builds a sponsor, a payor and a coverage definition with their own creators, sets every
 * argument, and reads each value back through the nested structure. This makes every optional
 * branch of the creator run once and checks that each input ends up in the expected place.
 */
package com.lanbelor.hl7v3.datatype.insurance.creators;

import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06CoverageDefinition;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Definition3;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Holder;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Payor;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Person;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06PolicyOrProgram;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06PrimaryPerformer;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06ResponsibleParty2;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Sponsor;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.holders.TimeIntervalHolder;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

/**
 * 
 * A unit test class for PolicyOrProgramCreator.
 *
 */
public class PolicyOrProgramCreatorTest {
    /**
     * One test method covers both the empty case and the fully populated case.
     */
    @Test
    public void testCreatePolicyOrProgram() {
        // Any exception in building or reading back becomes a test failure that carries the
        // exception message, instead of an error.
        try {
            //passing null parameters
            Assert.assertEquals(null, PolicyOrProgramCreator.createPolicyOrProgram(null, null, null, null, null, null, null, null, null, null, null));
            
            //construct a sponsor
            COCTMT510000UV06Sponsor sponsor = SponsorCreator.createSponsor(
                    Arrays.asList(IdentifierCreator.createIdentifier("root", "extension")),
                    Arrays.asList(NameCreator.createName("value", null, ON.class)));
            
            //construct a payor
            TEL telecom = new TEL();
            // The payor's contact list only needs a TEL with a value set.
            telecom.setValue("emailto:user@mail.example");
            // The payor gets identifiers, an organisation name, an address, a telecom and an EN
            // contact name, but the test only checks that the same payor object comes back from
            // the performer.
            COCTMT510000UV06Payor payor = PayorCreator.createPayor(
                    Arrays.asList(IdentifierCreator.createIdentifier("root", "extension")),
                    Arrays.asList(NameCreator.createName("value", null, ON.class)),
                    Arrays.asList(AddressCreator.createAddress("streetAddressLine", "city", "state", "stalCode", "country")),
                    Arrays.asList(telecom),
                    Arrays.asList(NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class)));
            
            //construct a coverage definition
            COCTMT510000UV06CoverageDefinition coverageDefinition = CoverageDefinitionCreator.createCoverageDefinition(
                    Arrays.asList(IdentifierCreator.createIdentifier("root", "extension")),
                    "title");
            
            // puts all together
            II id = IdentifierCreator.createIdentifier("pRoot", "pExtension");
            // The policy code and the function code are separate objects built from the same
            // arguments.
            CD policyCode = CodeCreator.createCode("code", "codeSystem");
            CD functionCode = CodeCreator.createCode("code", "codeSystem");
            // The holder name is made as a PN because the creator's name parameter is a PN list.
            PN holderName = NameCreator.createName("hFamily", "hGiven", "hSuffix", "hPrefix", null, PN.class);
            AD holderAddress = AddressCreator.createAddress("streetAddressLine", "city", "state", "stalCode", "country");
            // Every parameter is non-null here, so the definition, performer, responsible party,
            // effective time and holder branches all run in this one call.
            COCTMT510000UV06PolicyOrProgram policy = PolicyOrProgramCreator.createPolicyOrProgram(
                    Arrays.asList(id), 
                    policyCode, 
                    functionCode, 
                    coverageDefinition, 
                    payor, 
                    sponsor,
                    "19801010",
                    "199801010",
                    Arrays.asList(holderName),
                    "19701010",
                    Arrays.asList(holderAddress));
            // The identifier list passes through unchanged: one entry, the same II that was given.
            Assert.assertEquals(1, policy.getId().size());
            Assert.assertEquals(id, policy.getId().get(0));
            Assert.assertEquals(policyCode, policy.getCode());
            // Payor and function code share a single performer, so the list holds exactly one
            // entry.
            Assert.assertEquals(1, policy.getPrimaryPerformer().size());
            Assert.assertEquals(functionCode, policy.getPrimaryPerformer().get(0).getFunctionCode());
            Assert.assertEquals(payor, policy.getPrimaryPerformer().get(0).getPayor());
            // Definition and responsible party are element wrappers, so their contents are read
            // through getValue().
            Assert.assertEquals(coverageDefinition, policy.getDefinition().getValue().getCoverageDefinition());
            Assert.assertEquals(sponsor, policy.getResponsibleParty().getValue().getSponsor());
            // TimeIntervalHolder reads the low and high bounds back from the effective time. The
            // test expects both date strings back exactly as they were passed in.
            TimeIntervalHolder timeIntervalHolder = new TimeIntervalHolder(policy.getEffectiveTime());
            Assert.assertEquals("19801010", timeIntervalHolder.getLow());
            Assert.assertEquals("199801010", timeIntervalHolder.getHigh());
            // The subscriber data sits four levels down: holder wrapper, policy holder, person
            // wrapper, then the person's own fields.
            Assert.assertEquals(1, policy.getHolder().getValue().getPolicyHolder().getPolicyHolderPerson().getValue().getName().size());
            Assert.assertEquals(1, policy.getHolder().getValue().getPolicyHolder().getPolicyHolderPerson().getValue().getAddr().size());
            Assert.assertEquals("19701010", policy.getHolder().getValue().getPolicyHolder().getPolicyHolderPerson().getValue().getBirthTime().getValue());
            Assert.assertEquals(holderName, policy.getHolder().getValue().getPolicyHolder().getPolicyHolderPerson().getValue().getName().get(0));
            Assert.assertEquals(holderAddress, policy.getHolder().getValue().getPolicyHolder().getPolicyHolderPerson().getValue().getAddr().get(0));
            
        } catch (Exception e) {
            // If the exception has no message, the failure message is null.
            Assert.fail(e.getMessage());
        }

    }

}
