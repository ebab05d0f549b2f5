/*
 * Tests each of the three RCP conversion overloads against every listed HL7 v2 version using
 * JUnit's Parameterized runner. Each test first passes nulls and expects IllegalArgumentException.
 * It then takes the RCP segment from a freshly created QBP_Qnn message of that version and
 * converts it empty to check the defaults. It converts it again after setting fields with Terser,
 * checking that each value reaches the HL7 v3 query held by the creator. Concrete creators stand
 * in where the overloads take interfaces.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.messages.creators.FindCandidatesContinueQueryCreator;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesCreator;
import com.lanbelor.hl7v3.messages.creators.GetIdentifiersCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.FindCandidatesQueryCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.GetIdentifiersQueryCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class RCPConverterTest {

    /**
     * Adding a version here adds one run of every test, provided HAPI has a QBP_Qnn for it.
     */
    private static List<String> SUPPORTED_VERSIONS = Arrays.asList("2.4", "2.5", "2.5.1", "2.6");

    private String version;

    @Parameterized.Parameters(name= "{index}: hl7version={0}")
    public static Collection<Object[]> data() {
        List<Object[]> ret = new ArrayList<>();
        for(String version : SUPPORTED_VERSIONS)
            ret.add(new Object[] {version});
        return ret;
    }

    public RCPConverterTest(String version) {
        this.version = version;
    }

    @Test
    public void testConvertRCPSegmentFindCandidatesQueryCreator() {
        try {
            try {
                // The cast selects the overload, because a bare null would match all three and
                // fail to compile as ambiguous.
                RCPConverter.convertRCP(null, (FindCandidatesQueryCreator) null);
                Assert.fail("shoudl throw an exception");
            } catch (IllegalArgumentException e) {}

            // The version's HAPI package name ends with a dot, so appending message.QBP_Qnn gives
            // a full class name for Class.forName.
            String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.QBP_Qnn";
            // The cast to Segment relies on the RCP structure in QBP_Qnn being a segment and not a
            // group.
            Segment RCP = (Segment) ((Message) Class.forName(className).newInstance()).get("RCP");
            FindCandidatesCreator creator = new FindCandidatesCreator();
            RCPConverter.convertRCP(RCP, creator);
            Assert.assertEquals("I", creator.getMessage().getControlActProcess().getQueryByParameter().getValue().getResponsePriorityCode().getCode());
            Assert.assertEquals("RD", creator.getMessage().getControlActProcess().getQueryByParameter().getValue().getInitialQuantityCode().getCode());
            Assert.assertEquals("R", creator.getMessage().getControlActProcess().getQueryByParameter().getValue().getResponseModalityCode().getCode());
            // The creator is replaced so that values from the default run cannot satisfy the next
            // assertions.
            creator = new FindCandidatesCreator();
            Terser.set(RCP, 1, 0, 1, 1, "D");
            // Field 2 is set to "5^TKN", so the quantity 5 and the code TKN should replace the RD
            // default.
            Terser.set(RCP, 2, 0, 1, 1, "5");
            Terser.set(RCP, 2, 0, 2, 1, "TKN");
            // Field 3 is set to "T", which should override the R modality default.
            Terser.set(RCP, 3, 0, 1, 1, "T");
            Terser.set(RCP, 4, 0, 1, 1, "19010101");
            Terser.set(RCP, 5, 0, 1, 1, "Mod");
            RCPConverter.convertRCP(RCP, creator);
            Assert.assertEquals("D", creator.getMessage().getControlActProcess().getQueryByParameter().getValue().getResponsePriorityCode().getCode());
            Assert.assertEquals("5", creator.getMessage().getControlActProcess().getQueryByParameter().getValue().getInitialQuantity().getValue());
            Assert.assertEquals("TKN", creator.getMessage().getControlActProcess().getQueryByParameter().getValue().getInitialQuantityCode().getCode());
            Assert.assertEquals("T", creator.getMessage().getControlActProcess().getQueryByParameter().getValue().getResponseModalityCode().getCode());
            // The time and modify code are checked as the same text that was set, because the
            // converter passes them through unchanged.
            Assert.assertEquals("19010101", creator.getMessage().getControlActProcess().getQueryByParameter().getValue().getExecutionAndDeliveryTime().getValue());
            Assert.assertEquals("Mod", creator.getMessage().getControlActProcess().getQueryByParameter().getValue().getModifyCode().getCode());
        } catch (Exception e) {
            // The stack trace is printed before failing, so the source of a reflection or
            // conversion error stays visible.
            e.printStackTrace();
            Assert.fail(e.getMessage());
        }
    }


    @Test
    public void testConvertRCPSegmentGetIdentifiersQueryCreator() {
        try {
            try {
                RCPConverter.convertRCP(null, (GetIdentifiersQueryCreator) null);
                Assert.fail("shoudl throw an exception");
            } catch (IllegalArgumentException e) {}

            String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.QBP_Qnn";
            Segment RCP = (Segment) ((Message) Class.forName(className).newInstance()).get("RCP");
            // This overload reads only fields 1, 4 and 5, so only priority, time and modify code
            // are checked.
            GetIdentifiersCreator creator = new GetIdentifiersCreator();
            RCPConverter.convertRCP(RCP, creator);
            Assert.assertEquals("I", creator.getMessage().getControlActProcess().getQueryByParameter().getValue().getResponsePriorityCode().getCode());
            creator = new GetIdentifiersCreator();
            Terser.set(RCP, 1, 0, 1, 1, "D");
            Terser.set(RCP, 4, 0, 1, 1, "19010101");
            Terser.set(RCP, 5, 0, 1, 1, "Mod");
            RCPConverter.convertRCP(RCP, creator);
            Assert.assertEquals("D", creator.getMessage().getControlActProcess().getQueryByParameter().getValue().getResponsePriorityCode().getCode());
            Assert.assertEquals("19010101", creator.getMessage().getControlActProcess().getQueryByParameter().getValue().getExecutionAndDeliveryTime().getValue());
            Assert.assertEquals("Mod", creator.getMessage().getControlActProcess().getQueryByParameter().getValue().getModifyCode().getCode());
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testConvertRCPSegmentFindCandidatesContinueQueryCreator() {
        try {
            try {
                RCPConverter.convertRCP(null, (FindCandidatesContinueQueryCreator) null);
                Assert.fail("shoudl throw an exception");
            } catch (IllegalArgumentException e) {}

            String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.QBP_Qnn";
            Segment RCP = (Segment) ((Message) Class.forName(className).newInstance()).get("RCP");
            FindCandidatesContinueQueryCreator creator = new FindCandidatesContinueQueryCreator();
            // This empty conversion only shows that a missing quantity does not throw, and no
            // assertion follows it.
            RCPConverter.convertRCP(RCP, creator);
            creator = new FindCandidatesContinueQueryCreator();
            // With field 2 set to 5, the continuation quantity should read back as "5".
            Terser.set(RCP, 2, 0, 1, 1, "5");
            RCPConverter.convertRCP(RCP, creator);
            Assert.assertEquals("5", creator.getMessage().getControlActProcess().getQueryContinuation().getContinuationQuantity().getValue());
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }
}
