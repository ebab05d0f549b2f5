/*
 * Round-trip tests for InpatientEncounterStartedExtractor: each builds a message with
 * InpatientEncounterStartedCreator, sets one element, then reads it back through the extractor and
 * compares. Identifiers come from IdentifierCreator ("root", "extension") and names from
 * NameCreator, so equality rests on the equals of II and EN. Every test wraps its body in
 * try/catch and turns any exception, such as a NullPointerException from a missing element, into a
 * JUnit failure carrying the exception message.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterStartedCreator;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;

public class InpatientEncounterStartedExtractorTest {
  @org.junit.Test
  public void testExtractPatient() {
    // A null from the extractor surfaces as a NullPointerException on getId(), which the catch
    // reports as a failure.
    try {
      InpatientEncounterStartedCreator obj = new InpatientEncounterStartedCreator();
      II expected = IdentifierCreator.createIdentifier("root", "extension");
      obj.addPatientId(expected);
      // The first identifier of the extracted patient must be the very one added through
      // addPatientId.
      II actual = InpatientEncounterStartedExtractor
          .extractPatient(obj.getMessage()).getId().get(0);
      Assert.assertEquals(expected, actual);
    } catch (Exception e) {
      Assert.fail(e.getMessage());
    }
  }

  @org.junit.Test
  public void testExtractEncounter() {
    try {
      InpatientEncounterStartedCreator obj = new InpatientEncounterStartedCreator();
      II expected = IdentifierCreator.createIdentifier("root", "extension");
      obj.addEncounterId(expected);
      // The encounter's own id list is read here, separate from the patient id tested above.
      II actual = InpatientEncounterStartedExtractor
          .extractEncounter(obj.getMessage()).getId().get(0);
      Assert.assertEquals(expected, actual);
    } catch (Exception e) {
      Assert.fail(e.getMessage());
    }
  }

  @org.junit.Test
  public void testCountEncounterAttender() {
    try {
      InpatientEncounterStartedCreator obj = new InpatientEncounterStartedCreator();
      // The test expects that adding an attender with both id and name null leaves the attender
      // count at 0.
      obj.addEncounterAttender(null, null);
      Assert.assertEquals(0,
          InpatientEncounterStartedExtractor
              .countEncounterAttender(obj.getMessage()));
      // An empty II and EN still count, so the count moves from 0 to 1.
      obj.addEncounterAttender(new II(), new EN());
      Assert.assertEquals(1,
          InpatientEncounterStartedExtractor
              .countEncounterAttender(obj.getMessage()));
    } catch (Exception e) {
      Assert.fail(e.getMessage());
    }
  }

  @org.junit.Test
  public void testExtractEncounterAttender() {
    try {
      InpatientEncounterStartedCreator obj = new InpatientEncounterStartedCreator();
      obj.addEncounterAttender(null, null);
      // After only a null/null add, index 0 must come back as null rather than throw.
      Assert.assertEquals(null,
          InpatientEncounterStartedExtractor.extractEncounterAttender(
              obj.getMessage(), 0));
      II id = IdentifierCreator.createIdentifier("root", "extension");
      EN name = NameCreator.createName("family", "given", "suffix",
          "prefix", null, EN.class);
      obj.addEncounterAttender(id, name);
      // Index 0 now holds this attender, which shows the earlier null/null add left no entry ahead
      // of it.
      II actualId = InpatientEncounterStartedExtractor.extractEncounterAttender(
          obj.getMessage(), 0).getAssignedPerson().getId().get(0);
      Assert.assertEquals(id, actualId);
      // The name sits one level deeper than the id: inside the nested assigned person reached
      // through getValue().
      EN actualName = (InpatientEncounterStartedExtractor
          .extractEncounterAttender(obj.getMessage(), 0)
          .getAssignedPerson().getAssignedPerson().getValue()).getName()
          .get(0);
      Assert.assertEquals(name, actualName);
    } catch (Exception e) {
      Assert.fail(e.getMessage());
    }
  }

  @org.junit.Test
  public void testExtractEncounterAdmitter() {
    try {
      InpatientEncounterStartedCreator obj = new InpatientEncounterStartedCreator();
      // Setting the admitter to null/null must leave the extractor returning null; the later set
      // call supplies real values.
      obj.setEncounterAdmitter(null, null);
      Assert.assertEquals(null,
          InpatientEncounterStartedExtractor
              .extractEncounterAdmitter(obj.getMessage()));
      II expectedId = IdentifierCreator.createIdentifier("root", "extension");
      EN expectedName = NameCreator.createName("family", "given",
          "suffix", "prefix", null, EN.class);
      // Unlike attenders and consultants, the admitter is set, not added, so no index is passed
      // when extracting.
      obj.setEncounterAdmitter(expectedId, expectedName);

      II actualId = InpatientEncounterStartedExtractor
          .extractEncounterAdmitter(obj.getMessage()).getAssignedPerson()
          .getId().get(0);
      Assert.assertEquals(expectedId, actualId);
      EN actualName = (InpatientEncounterStartedExtractor
          .extractEncounterAdmitter(obj.getMessage()).getAssignedPerson()
          .getAssignedPerson().getValue()).getName().get(0);
      Assert.assertEquals(expectedName, actualName);
    } catch (Exception e) {
      Assert.fail(e.getMessage());
    }
  }

  @org.junit.Test
  public void testCountEncounterConsultant() {
    try {
      InpatientEncounterStartedCreator obj = new InpatientEncounterStartedCreator();
      // Mirrors the attender count test: the null/null add counts 0 and the empty II/EN add counts
      // 1.
      obj.addEncounterConsultant(null, null);
      Assert.assertEquals(0,
          InpatientEncounterStartedExtractor
              .countEncounterConsultant(obj.getMessage()));
      obj.addEncounterConsultant(new II(), new EN());
      Assert.assertEquals(1,
          InpatientEncounterStartedExtractor
              .countEncounterConsultant(obj.getMessage()));
    } catch (Exception e) {
      Assert.fail(e.getMessage());
    }
  }

  @org.junit.Test
  public void testExtractEncounterConsultant() {
    try {
      InpatientEncounterStartedCreator obj = new InpatientEncounterStartedCreator();
      obj.addEncounterConsultant(null, null);
      Assert.assertEquals(null,
          InpatientEncounterStartedExtractor.extractEncounterConsultant(
              obj.getMessage(), 0));
      II id = IdentifierCreator.createIdentifier("root", "extension");
      EN name = NameCreator.createName("family", "given", "suffix",
          "prefix", null, EN.class);
      // As with attenders, index 0 after a null/null add and this add must return this consultant.
      obj.addEncounterConsultant(id, name);
      II actualId = InpatientEncounterStartedExtractor
          .extractEncounterConsultant(obj.getMessage(), 0)
          .getAssignedPerson().getId().get(0);
      Assert.assertEquals(id, actualId);
      EN actualName = (InpatientEncounterStartedExtractor
          .extractEncounterConsultant(obj.getMessage(), 0)
          .getAssignedPerson().getAssignedPerson().getValue()).getName()
          .get(0);
      Assert.assertEquals(name, actualName);
    } catch (Exception e) {
      Assert.fail(e.getMessage());
    }
  }

  @org.junit.Test
  public void testExtractEncounterReferrer() {
    try {
      InpatientEncounterStartedCreator obj = new InpatientEncounterStartedCreator();
      // A null/null referrer must make extractEncounterReferrer return null.
      obj.setEncounterReferrer(null, null);
      Assert.assertEquals(null,
          InpatientEncounterStartedExtractor
              .extractEncounterReferrer(obj.getMessage()));
      II expectedId = IdentifierCreator.createIdentifier("root", "extension");
      EN expectedName = NameCreator.createName("family", "given",
          "suffix", "prefix", null, EN.class);
      obj.setEncounterReferrer(expectedId, expectedName);

      // The referrer is read through getAssignedEntity, not getAssignedPerson as for admitter,
      // attender and consultant.
      II actualId = InpatientEncounterStartedExtractor
          .extractEncounterReferrer(obj.getMessage())
          .getAssignedEntity().getId().get(0);
      Assert.assertEquals(expectedId, actualId);
      EN actualName = (InpatientEncounterStartedExtractor
          .extractEncounterReferrer(obj.getMessage()).getAssignedEntity()
          .getAssignedPerson().getValue()).getName().get(0);
      Assert.assertEquals(expectedName, actualName);
    } catch (Exception e) {
      Assert.fail(e.getMessage());
    }
  }
}
