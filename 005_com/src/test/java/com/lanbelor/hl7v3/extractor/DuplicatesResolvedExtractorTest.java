/*
 * Checks that both extractors return null on an empty message body and, after the creator adds one
 * identifier, return data that matches it. Identifiers are compared with DataTypeComparator rather
 * than with equals.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.creators.DuplicatesResolvedCreator;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;

import org.junit.Assert;
import org.junit.Test;

public class DuplicatesResolvedExtractorTest {

    @Test
    public void testExtractPatient() {
        try {
            // A freshly constructed body carries no subject, so the extractor must fall back to
            // null.
            Assert.assertNull(DuplicatesResolvedExtractor.extractPatient(new PRPAIN201304UV02()));

            DuplicatesResolvedCreator creator = new DuplicatesResolvedCreator();
            II patientId = IdentifierCreator.createIdentifier("root", "extension");
            creator.addPatientId(patientId);


            // The extracted patient must equal the creator's own patient, and its id list must
            // hold exactly the one identifier added.
            Assert.assertEquals(creator.getPatient(), DuplicatesResolvedExtractor.extractPatient(creator.getMessage()));
            Assert.assertEquals(1,
                    DuplicatesResolvedExtractor.extractPatient(creator.getMessage()).getId().size());

            Assert.assertTrue(DataTypeComparator.equals(patientId,
                    DuplicatesResolvedExtractor.extractPatient(creator.getMessage()).getId().get(0)));

        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testExtractReplacementIDs() {
        try {
            Assert.assertNull(DuplicatesResolvedExtractor.extractReplacementIDs(new PRPAIN201304UV02()));

            DuplicatesResolvedCreator creator = new DuplicatesResolvedCreator();
            II patientId = IdentifierCreator.createIdentifier("root", "extension");
            // The identifier added here must come back as the only entry of the replacement list.
            creator.addMegeId(patientId);

            Assert.assertEquals(1,
                    DuplicatesResolvedExtractor.extractReplacementIDs(creator.getMessage()).size());

            Assert.assertTrue(DataTypeComparator.equals(patientId,
                    DuplicatesResolvedExtractor.extractReplacementIDs(creator.getMessage()).get(0)));

        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }
}
