/*
 * Exercises AcknowledgementCreator with JUnit tests. Each test builds a fresh creator, calls its
 * setters or add methods, and reads the result back through getMessage() or getValidatedMessage().
 * One test follows the validation path: getValidatedMessage() checks the receiver, sender and
 * acknowledgement sections in that order and throws MissingParameterException until all three are
 * filled. The other tests compare what the INFO, WARNING and ERROR shortcuts and the general
 * addAcknowledgement store: type code, detail type, text, code and location. Each test wraps its
 * body in a broad catch, so any unexpected exception becomes an Assert.fail with the exception's
 * message.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.exception.MissingParameterException;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;
import org.junit.Test;

public class AcknowledgementCreatorTest {

    @Test
    public void testAcknowledgmentCreator() {

        try {
            AcknowledgementCreator acknowledgmentCreator = new AcknowledgementCreator();
            // The constructor calls setId with the current time in milliseconds as the extension,
            // so only the root is stable enough to assert. The extension changes on every run.
            Assert.assertEquals("1.3.6.1.4.1.21998.2.1.10.11", acknowledgmentCreator.getMessage().getId().getRoot());
        }
        catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testGetValidatedMessage() {

        try {
            // One creator is reused for every step below, so each step keeps the sections filled
            // by the earlier ones. Reordering the steps changes which check fails and can make a
            // step pass when it should throw.
            AcknowledgementCreator acknowledgementCreator = new AcknowledgementCreator();

            try {
                // No section is set yet, so validate() stops at its first check: the receiver list
                // is empty.
                acknowledgementCreator.getValidatedMessage();
                Assert.fail("An exception should have been thrown");
            } catch (MissingParameterException e) {
                // Success
            }

            try {
                // The sender is now set, but validate() checks receivers before the sender, so the
                // empty receiver list still throws.
                acknowledgementCreator.setSender(new II(),new II());
                acknowledgementCreator.getValidatedMessage();
                Assert.fail("An exception should have been thrown");
            } catch (MissingParameterException e) {
                // Success
            }

            try {
                // Sender and receiver are now in place, so the empty acknowledgement list is the
                // check expected to fail.
                acknowledgementCreator.addReceiver(new II(),new II());
                acknowledgementCreator.getValidatedMessage();
                Assert.fail("An exception should have been thrown");
            } catch (MissingParameterException e) {
                // Success
            }

            // Once an acknowledgement is added, all three checks in validate() pass and
            // getValidatedMessage() returns the message instead of throwing.
            acknowledgementCreator.addINFOAcknowledgement(new II());

            // Success
            Assert.assertNotNull(acknowledgementCreator.getValidatedMessage());

        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testAddAcknowledgementIIAcknowledgementTypeStringAcknowledgementDetailTypeCEString() {
        try {
            AcknowledgementCreator creator = new AcknowledgementCreator();

            // The explicit CE cast selects the overload that takes the detail code as a CE. A bare
            // null would also match the String overload used in testAddAcknowledgement, so the
            // call would not compile without the cast. The type code is null here as well, and the
            // assertion below expects nothing to be appended.
            creator.addAcknowledgement(null, null, null, null, (CE)null, null);

            // Didn't work (all params are null)
            Assert.assertEquals(0L, creator.getMessage().getAcknowledgement().size());

            II target = IdentifierCreator.createIdentifier("root", "extension");
            CE detailCode = CodeCreator.createCode("code", "system", CE.class);

            // Should work
            creator.addAcknowledgement(
                    target,
                    AcknowledgementType.AA,
                    "message",
                    AcknowledgementDetailType.I,
                    detailCode,
                    "location");

            // Only the populated call adds an entry, so it sits at index 0 and the list size is 1.
            Assert.assertEquals(1L, creator.getMessage().getAcknowledgement().size());

            // One call with a non-null detail type, text, code and location is expected to yield
            // exactly one detail holding exactly one location.
            Assert.assertEquals(1L, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().size());
            Assert.assertEquals(1L, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getLocation().size());

            // Target id and detail code are compared with the very objects passed in. The type
            // code is compared through its code string, which is expected to equal the enum
            // constant's name, so AA becomes "AA".
            Assert.assertEquals(target, creator.getMessage().getAcknowledgement().get(0).getTargetMessage().getId());
            Assert.assertEquals(AcknowledgementType.AA.name(), creator.getMessage().getAcknowledgement().get(0).getTypeCode().getCode());
            Assert.assertEquals(AcknowledgementDetailType.I, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getTypeCode());
            Assert.assertEquals("message", creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getText().getValue());
            Assert.assertEquals(detailCode, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getCode());
            Assert.assertEquals("location", creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getLocation().get(0).getValue());

        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testAddINFOAcknowledgementIIStringCEString() {
        try {
            AcknowledgementCreator creator = new AcknowledgementCreator();

            creator.addINFOAcknowledgement(null, null, null, null);

            // Works (all params are null)
            Assert.assertEquals(1L, creator.getMessage().getAcknowledgement().size());
            // With null text, code and location the entry is expected to carry no detail, and the
            // null target leaves targetMessage null.
            Assert.assertEquals(0L, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().size());
            Assert.assertEquals(null, creator.getMessage().getAcknowledgement().get(0).getTargetMessage());
            // The type code comes from the fixed CA inside addINFOAcknowledgement, not from any
            // argument, which is why it is present even here.
            Assert.assertEquals(AcknowledgementType.CA.name(), creator.getMessage().getAcknowledgement().get(0).getTypeCode().getCode());

            II target = IdentifierCreator.createIdentifier("root", "extension");
            CE detailCode = CodeCreator.createCode("code", "system", CE.class);

            // Should work
            creator.addINFOAcknowledgement(
                    target,
                    "message",
                    detailCode,
                    "location");

            // The first null-argument entry stays in the list, so the populated entry lands at
            // index 1 and the size becomes 2.
            Assert.assertEquals(2L, creator.getMessage().getAcknowledgement().size());

            Assert.assertEquals(1L, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().size());
            Assert.assertEquals(1L, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getLocation().size());

            Assert.assertEquals(target, creator.getMessage().getAcknowledgement().get(1).getTargetMessage().getId());
            Assert.assertEquals(AcknowledgementType.CA.name(), creator.getMessage().getAcknowledgement().get(1).getTypeCode().getCode());
            // The INFO shortcut maps to detail type I, while the entry's type code stays CA, as
            // checked above.
            Assert.assertEquals(AcknowledgementDetailType.I, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getTypeCode());
            Assert.assertEquals("message", creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getText().getValue());
            Assert.assertEquals(detailCode, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getCode());
            Assert.assertEquals("location", creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getLocation().get(0).getValue());

        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testAddWARNINGAcknowledgement() {
        try {
            AcknowledgementCreator creator = new AcknowledgementCreator();

            // addWARNINGAcknowledgement also fixes the type code to CA, so this all-null call adds
            // one entry just as the INFO shortcut did.
            creator.addWARNINGAcknowledgement(null, null, null, null);

            // Works (all params are null)
            Assert.assertEquals(1L, creator.getMessage().getAcknowledgement().size());

            Assert.assertEquals(0L, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().size());
            Assert.assertEquals(null, creator.getMessage().getAcknowledgement().get(0).getTargetMessage());
            Assert.assertEquals(AcknowledgementType.CA.name(), creator.getMessage().getAcknowledgement().get(0).getTypeCode().getCode());

            II target = IdentifierCreator.createIdentifier("root", "extension");
            CE detailCode = CodeCreator.createCode("code", "system", CE.class);

            // Should work
            creator.addWARNINGAcknowledgement(
                    target,
                    "message",
                    detailCode,
                    "location");

            Assert.assertEquals(2L, creator.getMessage().getAcknowledgement().size());

            Assert.assertEquals(1L, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().size());
            Assert.assertEquals(1L, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getLocation().size());

            Assert.assertEquals(target, creator.getMessage().getAcknowledgement().get(1).getTargetMessage().getId());
            Assert.assertEquals(AcknowledgementType.CA.name(), creator.getMessage().getAcknowledgement().get(1).getTypeCode().getCode());
            // The detail type W is the only stored value that sets this entry apart from one made
            // by addINFOAcknowledgement with the same arguments.
            Assert.assertEquals(AcknowledgementDetailType.W, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getTypeCode());
            Assert.assertEquals("message", creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getText().getValue());
            Assert.assertEquals(detailCode, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getCode());
            Assert.assertEquals("location", creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getLocation().get(0).getValue());

        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testAddERRORAcknowledgement() {

        try {
            AcknowledgementCreator creator = new AcknowledgementCreator();

            // addERRORAcknowledgement is the only shortcut whose type code is CE rather than CA,
            // and it pairs that with detail type E. The all-null call still yields one entry.
            creator.addERRORAcknowledgement(null, null, null, null);

            Assert.assertEquals(1L, creator.getMessage().getAcknowledgement().size());
            Assert.assertEquals(0L, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().size());
            Assert.assertEquals(null, creator.getMessage().getAcknowledgement().get(0).getTargetMessage());
            // An entry built from null arguments still records the fixed CE type code, checked
            // through its name.
            Assert.assertEquals(AcknowledgementType.CE.name(), creator.getMessage().getAcknowledgement().get(0).getTypeCode().getCode());

            II target = IdentifierCreator.createIdentifier("root", "extension");
            CE detailCode = CodeCreator.createCode("code", "system", CE.class);

            // Should work
            creator.addERRORAcknowledgement(
                    target,
                    "message",
                    detailCode,
                    "location");

            Assert.assertEquals(2L, creator.getMessage().getAcknowledgement().size());

            Assert.assertEquals(1L, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().size());
            Assert.assertEquals(1L, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getLocation().size());

            Assert.assertEquals(target, creator.getMessage().getAcknowledgement().get(1).getTargetMessage().getId());
            // Both the type code CE and the detail type E differ from the INFO and WARNING entries
            // built from identical arguments.
            Assert.assertEquals(AcknowledgementType.CE.name(), creator.getMessage().getAcknowledgement().get(1).getTypeCode().getCode());
            Assert.assertEquals(AcknowledgementDetailType.E, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getTypeCode());
            Assert.assertEquals("message", creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getText().getValue());
            Assert.assertEquals(detailCode, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getCode());
            Assert.assertEquals("location", creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getLocation().get(0).getValue());

        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testAddAcknowledgement() {

        try {
            AcknowledgementCreator creator = new AcknowledgementCreator();

            // The String cast selects the overload that takes the detail code as plain text. As
            // with the CE variant, an all-null call is expected to append nothing.
            creator.addAcknowledgement(null, null, null, null, (String)null, null);

            // Didn't work (all params are null)
            Assert.assertEquals(0L, creator.getMessage().getAcknowledgement().size());

            II target = IdentifierCreator.createIdentifier("root", "extension");

            // Should work
            creator.addAcknowledgement(
                    target,
                    AcknowledgementType.CE,
                    "message",
                    AcknowledgementDetailType.W,
                    "code",
                    "location");

            // This call passes CE with detail type W, a pairing that none of the shortcuts
            // produces. It shows that the general method stores whatever combination it is given.
            Assert.assertEquals(1L, creator.getMessage().getAcknowledgement().size());

            Assert.assertEquals(1L, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().size());
            Assert.assertEquals(1L, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getLocation().size());

            Assert.assertEquals(target, creator.getMessage().getAcknowledgement().get(0).getTargetMessage().getId());
            Assert.assertEquals(AcknowledgementType.CE.name(), creator.getMessage().getAcknowledgement().get(0).getTypeCode().getCode());
            Assert.assertEquals(AcknowledgementDetailType.W, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getTypeCode());
            Assert.assertEquals("message", creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getText().getValue());
            // With the String overload the test cannot compare against a CE instance it created.
            // Instead it expects the given text to appear as the code value of the stored detail
            // code.
            Assert.assertEquals("code", creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getCode().getCode());
            Assert.assertEquals("location", creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getLocation().get(0).getValue());

        } catch (Exception e) {
            // Anything that escapes the assertions, including a MissingParameterException, is
            // reported here as a plain failure with the exception's message.
            Assert.fail(e.getMessage());
        }
    }
}
