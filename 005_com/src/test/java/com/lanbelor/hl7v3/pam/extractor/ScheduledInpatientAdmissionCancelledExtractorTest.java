/*
 * Checks that ScheduledInpatientAdmissionCancelledExtractor returns the appointment holding the
 * encounter id added on a ScheduledInpatientAdmissionCancelledCreator message.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.pam.creator.ScheduledInpatientAdmissionCancelledCreator;
import com.lanbelor.hl7v3.ws.common.II;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ScheduledInpatientAdmissionCancelledExtractorTest {
  @org.junit.Test
  public void testExtractEncounter() {
    try {
      ScheduledInpatientAdmissionCancelledCreator obj = new ScheduledInpatientAdmissionCancelledCreator();
      II expected = IdentifierCreator.createIdentifier("root", "extension");
      obj.addEncounterId(expected);
      // The appointment's getId() yields a single identifier, so no get(0) is needed here.
      II actual = ScheduledInpatientAdmissionCancelledExtractor
          .extractEncounter(obj.getMessage()).getId();
      assertEquals(expected, actual);
    } catch (Exception e) {
      fail(e.getMessage());
    }
  }
}
