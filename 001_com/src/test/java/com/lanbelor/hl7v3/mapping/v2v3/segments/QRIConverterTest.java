/*
 * Runs the QRI conversion once for each listed HL7 v2 version through JUnit's Parameterized
 * runner. Each run checks that null arguments are rejected. It then converts an empty QRI from a
 * freshly built RSP_K22 message to exercise the default path. Finally it sets a confidence of 80
 * and checks that the value reaches the patient's first query match observation.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.SegmentFinder;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.messages.patient.creators.FindCandidatesResponsePatientCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class QRIConverterTest {

    /**
     * Each entry becomes one test instance, and its index and version appear in the test name.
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

    public QRIConverterTest(String version) {
        this.version = version;
    }

    @Test
    public void testConvertQRI() {
        try {
            try {
                // The inner catch accepts only IllegalArgumentException, so any other exception
                // reaches the outer catch and fails the test.
                QRIConverter.convertQRI(null, null);
                Assert.fail("should throw an exception");
            } catch (IllegalArgumentException e) {}

            // The message class is looked up for each version through HAPI's model factory and
            // created by reflection, so each version gets its own structure.
            String className = new DefaultModelClassFactory().getMessageClass("RSP_K22", version, false).getName();
            // Index 0 selects the first QRI the finder reaches in the new message.
            Segment QRI = new SegmentFinder((Message) Class.forName(className).newInstance()).findSegment("QRI", 0);
            FindCandidatesResponsePatientCreator creator = new FindCandidatesResponsePatientCreator();
            QRIConverter.convertQRI(QRI, creator);
            Terser.set(QRI, 1, 0, 1, 1, "80");
            // A fresh creator ensures the assertion reads the observation from the 80 run and not
            // one left over from the default run.
            creator = new FindCandidatesResponsePatientCreator();
            QRIConverter.convertQRI(QRI, creator);
            Assert.assertEquals("80", creator.getPatient().getSubjectOf1().get(0).getQueryMatchObservation().getValue().getValue());
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }
}
