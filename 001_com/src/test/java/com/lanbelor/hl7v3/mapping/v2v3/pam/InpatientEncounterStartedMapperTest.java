/*
 * Tests the v2-to-v3 admission mapping end to end. Each test parses a literal ADT^A01 string with
 * HL7Utils, maps it with a new InpatientEncounterStartedMapper, reads the encounter back through
 * InpatientEncounterStartedExtractor and asserts on it. The two tests share no state.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pam;

import ca.uhn.hl7v2.model.Message;

import com.lanbelor.hl7v3.mapping.common.HL7Utils;
import com.lanbelor.hl7v3.pam.extractor.InpatientEncounterStartedExtractor;
import com.lanbelor.hl7v3.ws.common.PRPAIN402001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02EncounterEvent;

import org.junit.Assert;
import org.junit.Test;

/**
 * A v2 admission (ADT^A01 with PV1) becomes an inpatient encounter started (PRPA_IN402001UV02):
 * patient class I as IMP, attending (PV1-7) and consulting (PV1-9) doctors each in their own role.
 */
public class InpatientEncounterStartedMapperTest
{
    @Test
    public void testMap() throws Exception
    {
        // Segments end with \r as HL7 v2 requires, and the Java escape \\& yields the encoding
        // characters ^~\&. Counting pipes in PV1 gives PV1-2 = I, PV1-3 = ICU^12^1, PV1-7 =
        // D001^... and PV1-9 = D002^..., with PV1-8 empty.
        Message adt = HL7Utils.convertStringToMessage(
                "MSH|^~\\&|ADT_SRC^1.3.6.1.4.1.21367.2010.1.2.4^ISO|IHEFACILITY^1.3.6.1.4.1.21367.2010.1.2.5^ISO|PAM^1.3.6.1.4.1.21367.2010.1.2.10^ISO|IHE^1.3.6.1.4.1.21367.2010.1.2.3^ISO|20201020120000||ADT^A01^ADT_A01|MSG00401|P|2.5\r"
                + "EVN|A01|20201020120000\r"
                + "PID|||101^^^IHEFACILITY&1.3.6.1.4.1.21367.2010.1.2.300&ISO||FARNSWORTH^STEVE^^^^^L||19781208|M\r"
                + "PV1||I|ICU^12^1||||D001^HOUSE^GREGORY^^^^^^&1.3.6.1.4.1.21367.2010.1.2.11&ISO||D002^WILSON^JAMES^^^^^^&1.3.6.1.4.1.21367.2010.1.2.11&ISO\r");

        PRPAIN402001UV02 v3 = new InpatientEncounterStartedMapper().map_v2v3(adt);

        // MSH-10, the control id MSG00401, must come out as the extension of the v3 message id.
        Assert.assertEquals("MSG00401", v3.getId().getExtension());
        PRPAMT402001UV02EncounterEvent encounter = InpatientEncounterStartedExtractor.extractEncounter(v3);
        Assert.assertEquals("IMP", encounter.getCode().getCode());
        Assert.assertEquals(1, encounter.getAttender().size());
        // The doctor's id is the first component of the PV1-7 XCN and must land in the first id of
        // the assigned person.
        Assert.assertEquals("D001", encounter.getAttender().get(0).getAssignedPerson().getId().get(0).getExtension());
        Assert.assertEquals(1, encounter.getConsultant().size());
        Assert.assertEquals("D002", encounter.getConsultant().get(0).getAssignedPerson().getId().get(0).getExtension());
    }

    @Test
    public void testMapPreadmitTestAndVIPIndicators() throws Exception
    {
        // PV1-12 (preadmit test indicator) and PV1-16 (VIP indicator) set, PV1-11 empty.
        Message adt = HL7Utils.convertStringToMessage(
                "MSH|^~\\&|ADT_SRC^1.3.6.1.4.1.21367.2010.1.2.4^ISO|IHEFACILITY^1.3.6.1.4.1.21367.2010.1.2.5^ISO|PAM^1.3.6.1.4.1.21367.2010.1.2.10^ISO|IHE^1.3.6.1.4.1.21367.2010.1.2.3^ISO|20201020120000||ADT^A01^ADT_A01|MSG00402|P|2.5\r"
                + "EVN|A01|20201020120000\r"
                + "PID|||101^^^IHEFACILITY&1.3.6.1.4.1.21367.2010.1.2.300&ISO||FARNSWORTH^STEVE^^^^^L||19781208|M\r"
                + "PV1||I|ICU^12^1|||||||||Y||||Y\r");

        PRPAMT402001UV02EncounterEvent encounter = InpatientEncounterStartedExtractor.extractEncounter(
                new InpatientEncounterStartedMapper().map_v2v3(adt));
        // A Y in PV1-12 must become a true preadmit test indicator, and a Y in PV1-16 must become
        // VIP as the first special courtesies code.
        Assert.assertTrue(encounter.getPreAdmitTestInd().isValue());
        Assert.assertEquals("VIP", encounter.getSpecialCourtesiesCode().get(0).getCode());
    }
}
