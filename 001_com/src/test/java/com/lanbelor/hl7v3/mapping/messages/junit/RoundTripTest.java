/*
 * Sends sample v2 messages through a v2-to-v3 mapper, an XML marshalling round trip and the
 * matching v3-to-v2 mapper. HAPI's Terser then compares chosen fields of the original and rebuilt
 * messages. One test covers an ADT A01 patient record and the other a Q22 demographics query.
 */
package com.lanbelor.hl7v3.mapping.messages.junit;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.common.HL7Utils;
import com.lanbelor.hl7v3.mapping.common.MarshallingUtils;
import com.lanbelor.hl7v3.mapping.common.TestUtils;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;

import java.util.HashSet;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

/**
 * HL7 v2 -> HL7 v3 (marshalled to XML and read back) -> HL7 v2: what the v2 message carried
 * comes back.
 */
public class RoundTripTest
{
    @Test
    public void testADT_A01ToPRPAIN201301UV02AndBack() throws Exception
    {
        Message in = HL7Utils.convertStringToMessage(
                TestUtils.readHL7File("messages/v2/ADT_A01/IHE_ADT_A01_101_FARNSWORTH_STEVE.hl7"));

        PRPAIN201301UV02 v3 = new com.lanbelor.hl7v3.mapping.v2v3.pix.RecordAddedMapper().map_v2v3(in);
        // Marshalling to a JDOM document and reading it back means only data that the XML form
        // keeps reaches the reverse mapper.
        v3 = MarshallingUtils.getPRPAIN201301UV02FromDocument(MarshallingUtils.getDocumentFromPRPAIN201301UV02(v3));
        Message out = new com.lanbelor.hl7v3.mapping.v3v2.pix.RecordAddedMapper().map_v3v2(v3);

        Terser before = new Terser(in), after = new Terser(out);
        Assert.assertEquals("ADT", after.get("/MSH-9-1"));
        Assert.assertEquals("A01", after.get("/MSH-9-2"));
        // Each entry is a Terser path to a field or component, and it is also the assertion
        // message, so a failed comparison names the field.
        for (String field : new String[] { "/MSH-10", "/PID-3-1", "/PID-3-4-2", "/PID-5-1", "/PID-5-2",
                "/PID-7", "/PID-8", "/PID-11-1", "/PID-11-3", "/PID-11-4", "/PID-11-5", "/PID-11-6" })
        {
            Assert.assertEquals(field, before.get(field), after.get(field));
        }
    }

    @Test
    public void testQBP_Q22ToPRPAIN201305UV02AndBack() throws Exception
    {
        Message in = HL7Utils.convertStringToMessage(
                TestUtils.readHL7File("messages/v2/QBP_Q21/IHE_PDQ_Q22_FARNSWORTH.hl7"));

        PRPAIN201305UV02 v3 = new com.lanbelor.hl7v3.mapping.v2v3.pdq.FindCandidatesQueryMapper().map_v2v3(in);
        v3 = MarshallingUtils.getPRPAIN201305UV02fromDocument(MarshallingUtils.getDocumentFromPRPAIN201305UV02(v3));
        Message out = new com.lanbelor.hl7v3.mapping.v3v2.pdq.FindCandidatesQueryMapper().map_v3v2(v3);

        Terser before = new Terser(in), after = new Terser(out);
        Assert.assertEquals("QBP", after.get("/MSH-9-1"));
        Assert.assertEquals("Q22", after.get("/MSH-9-2"));
        for (String field : new String[] { "/MSH-10", "/QPD-2", "/RCP-1", "/RCP-2-1" })
        {
            Assert.assertEquals(field, before.get(field), after.get(field));
        }
        // The parameters are compared as sets, so their order in QPD-3 may differ between the two
        // messages, but every name=value pair must match.
        Assert.assertEquals(queryParameters(before), queryParameters(after));
    }

    /** The QPD-3 parameters, each as "field=value". */
    private static Set<String> queryParameters(Terser terser) throws Exception
    {
        Set<String> parameters = new HashSet<String>();
        // Repetitions are read from index 0 until the first whose first component is null; with
        // two parameters, indexes 0 and 1 are added and the loop stops at 2.
        for (int i = 0; terser.get("/QPD-3(" + i + ")-1") != null; i++)
        {
            parameters.add(terser.get("/QPD-3(" + i + ")-1") + "=" + terser.get("/QPD-3(" + i + ")-2"));
        }
        return parameters;
    }
}
