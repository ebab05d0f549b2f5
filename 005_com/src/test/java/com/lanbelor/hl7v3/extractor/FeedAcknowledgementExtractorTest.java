/*
 * Checks the acknowledgement extractors against messages built by AcknowledgementCreator. A
 * message with no acknowledgement added must give 0 or null, and once one acknowledgement is
 * added, the count, the first detail code or the type code must match what was supplied. The first
 * two tests add a warning acknowledgement, and the third adds an AA acknowledgement with an
 * informational detail.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.creators.AcknowledgementCreator;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;
import org.junit.Test;

public class FeedAcknowledgementExtractorTest {

    @Test
    public void testCountAcknowledgementDetails() {
        try {
            AcknowledgementCreator creator = new AcknowledgementCreator();

            // 0 is expected because the extractor falls back to 0 when no first acknowledgement
            // can be read.
            Assert.assertEquals(0,
                    FeedAcknowledgementExtractor.countAcknowledgementDetails(creator.getMessage()));

            creator.addWARNINGAcknowledgement(IdentifierCreator.createIdentifier("root", "extension"),
                    "acknowledgementMessage", CodeCreator.createCode("code", "codeSystem", CE.class), "location");

            // One warning call must produce exactly one detail on the first acknowledgement.
            Assert.assertEquals(1, FeedAcknowledgementExtractor.countAcknowledgementDetails(creator.getMessage()));

        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testExtractAcknowledgementDetails() {
        try {
            AcknowledgementCreator creator = new AcknowledgementCreator();

            Assert.assertEquals(null,
                    FeedAcknowledgementExtractor.extractAcknowledgementDetails(creator.getMessage()));

            II id = IdentifierCreator.createIdentifier("root", "extension");
            CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
            creator.addWARNINGAcknowledgement(id, "acknowledgementMessage", code, "location");

            // Only the code string is compared, because the code system is not part of the
            // extracted value.
            Assert.assertEquals(code.getCode(),
                    FeedAcknowledgementExtractor.extractAcknowledgementDetails(creator.getMessage()));

        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testExtractAcknowledgementTypeCode() {
        try {
            AcknowledgementCreator creator = new AcknowledgementCreator();

            Assert.assertEquals(null, FeedAcknowledgementExtractor.extractAcknowledgementTypeCode(creator.getMessage()));

            II id = IdentifierCreator.createIdentifier("root", "extension");
            CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
            creator.addAcknowledgement(id, AcknowledgementType.AA, "ack", AcknowledgementDetailType.I, code, "location");

            // The enum name is expected, so this passes only while the stored type code string
            // equals the name of the AA constant.
            Assert.assertEquals(AcknowledgementType.AA.name(),
                    FeedAcknowledgementExtractor.extractAcknowledgementTypeCode(creator.getMessage()));

        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }
}
