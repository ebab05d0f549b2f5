/*
 * JUnit 4 tests for GetIdentifiersResponseCreator, which builds a response message. Each test
 * makes a fresh creator and calls one or more of its setters or add methods. It then walks the
 * tree returned by getMessage() and checks the values landed in the expected nested elements. The
 * acknowledgement tests also check how null arguments are handled. Every test wraps its body in
 * try/catch so any exception becomes a failure carrying the exception's message; the class holds
 * no fields, so tests share no state and may run in any order.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02QueryByParameter;

import org.junit.Assert;
import org.junit.Test;

public class GetIdentifiersResponseCreatorTest {
    @Test
    public void testGetIdentifiersResponseCreator() {
        try {
            GetIdentifiersResponseCreator creator = new GetIdentifiersResponseCreator();
            // Nothing but the constructor has run here, so the expected root must be placed in the
            // message id at construction time. The literal must match whatever the creator
            // hard-codes.
            Assert.assertEquals("1.3.6.1.4.1.21998.2.1.10.11",
                    creator.getMessage().getId().getRoot());
        }
        catch (Exception e) {
            // Assert.fail throws an AssertionError. If the caught exception has no message, the
            // failure is reported without text, so the stack trace of e is not shown.
            Assert.fail(e.getMessage());
        }
    }
    @Test
    public void testSetQueryByParameter() {
        try {
            GetIdentifiersResponseCreator creator = new GetIdentifiersResponseCreator();
            PRPAMT201307UV02QueryByParameter value = new PRPAMT201307UV02QueryByParameter();
            creator.setQueryByParameter(value);
            // The query parameter is read back through getValue(), so the creator stores it inside
            // an element wrapper rather than as a plain field of the control act process.
            Assert.assertEquals(value, creator.getMessage().getControlActProcess().getQueryByParameter().getValue());
        }
        catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }
    @Test
    public void testSetPatient() {
        try {
            GetIdentifiersResponseCreator creator = new GetIdentifiersResponseCreator();
            PRPAMT201304UV02Patient value = new PRPAMT201304UV02Patient();
            // The patient gets one blank identifier before it is handed over. The assertion only
            // compares the patient object itself, not its ids.
            value.getId().add(new II());
            creator.setPatient(value);
            // The patient is expected under the first subject of the control act process, nested
            // as registration event, then subject1, then patient. setPatient on a fresh creator
            // therefore produces at least one subject entry.
            Assert.assertEquals(value, creator.getMessage().getControlActProcess()
                    .getSubject().get(0).getRegistrationEvent().getSubject1().getPatient());
        }
        catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }
    @Test
    public void testSetQueryAck() {
        try {
            GetIdentifiersResponseCreator creator = new GetIdentifiersResponseCreator();
            II id = IdentifierCreator.createIdentifier("dRoot", "dExtension");
            CS code = CodeCreator.createCode("code", CS.class);
            // The assertions below fix the meaning of the three integers: 3 becomes the total
            // quantity, 2 the current quantity and 1 the remaining quantity. Swapping them in the
            // creator would break exactly those three checks.
            creator.setQueryAck(code, id, 3, 2, 1);
            Assert.assertEquals(id, creator.getMessage().getControlActProcess().getQueryAck().getQueryId());
            Assert.assertEquals(code, creator.getMessage().getControlActProcess().getQueryAck().getQueryResponseCode());
            // Quantities are compared as strings, so the creator converts each int to its decimal
            // text, for example 2 becomes "2".
            Assert.assertEquals("2", creator.getMessage().getControlActProcess().getQueryAck().getResultCurrentQuantity().getValue());
            Assert.assertEquals("1", creator.getMessage().getControlActProcess().getQueryAck().getResultRemainingQuantity().getValue());
            Assert.assertEquals("3", creator.getMessage().getControlActProcess().getQueryAck().getResultTotalQuantity().getValue());
        }
        catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }
    @Test
    public void testSetSender() {
        try {
            GetIdentifiersResponseCreator creator = new GetIdentifiersResponseCreator();
            // Passing null for both sender arguments must leave the message's sender null, meaning
            // no empty sender element is created.
            creator.setSender(null, null);
            Assert.assertEquals(null, creator.getMessage().getSender());

            II dId = IdentifierCreator.createIdentifier("dRoot", "dExtension");
            II orgId = IdentifierCreator.createIdentifier("oRoot", "oExtension");
            // The receiver is read back through MessageExtractor rather than by walking the tree.
            // The device id and organization id must sit where that extractor looks for them.
            creator.addReceiver(dId, orgId);
            Assert.assertEquals(dId, MessageExtractor.extractReceiverID(creator.getMessage()));
            Assert.assertEquals(orgId, MessageExtractor.extractReceiverOrganizationID(creator.getMessage()));
        }
        catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }
    @Test
    public void testAddReceiver() {
        try {
            GetIdentifiersResponseCreator creator = new GetIdentifiersResponseCreator();
            creator.setSender(null, null);
            // Same null-sender check as the test above. A fresh creator with setSender(null, null)
            // has no sender.
            Assert.assertEquals(null, creator.getMessage().getSender());

            II dId = IdentifierCreator.createIdentifier("dRoot", "dExtension");
            II orgId = IdentifierCreator.createIdentifier("oRoot", "oExtension");
            creator.addReceiver(dId, orgId);
            Assert.assertEquals(dId, MessageExtractor.extractReceiverID(creator.getMessage()));
            Assert.assertEquals(orgId, MessageExtractor.extractReceiverOrganizationID(creator.getMessage()));
        }
        catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }
    @Test
    public void testAddAcknowledgementIIAcknowledgementTypeStringAcknowledgementDetailTypeCEString() {
        try {
            GetIdentifiersResponseCreator creator = new GetIdentifiersResponseCreator();
            // The cast to CE selects the overload that takes a ready-made code object rather than
            // a code string. With every argument null this overload adds nothing, leaving the
            // acknowledgement list empty.
            creator.addAcknowledgement(null, null, null, null, (CE) null, null);
            Assert.assertEquals(0, creator.getMessage().getAcknowledgement().size());

            II id = IdentifierCreator.createIdentifier("root", "extension");
            CE code = CodeCreator.createCode("code", "system", CE.class);
            // One full call is expected to yield exactly one acknowledgement holding one detail
            // with one location, as the three size checks that follow confirm.
            creator.addAcknowledgement(id, AcknowledgementType.AA, "message", AcknowledgementDetailType.I, code, "location");
            Assert.assertEquals(1, creator.getMessage().getAcknowledgement().size());
            Assert.assertEquals(1, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().size());
            Assert.assertEquals(1, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getLocation().size());
            Assert.assertEquals(id, creator.getMessage().getAcknowledgement().get(0).getTargetMessage().getId());
            // The acknowledgement type is stored as a code element whose code text equals the enum
            // constant's name, here "AA". The detail type, in contrast, is kept as the enum
            // itself.
            Assert.assertEquals(AcknowledgementType.AA.name(), creator.getMessage().getAcknowledgement().get(0).getTypeCode().getCode());
            Assert.assertEquals(AcknowledgementDetailType.I, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getTypeCode());
            Assert.assertEquals("message", creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getText().getValue());
            // The CE passed in is expected back as the detail's code. The string overload tested
            // further down builds the code instead.
            Assert.assertEquals(code, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getCode());
            Assert.assertEquals("location", creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getLocation().get(0).getValue());
        }
        catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }
    @Test
    public void testAddINFOAcknowledgementIIStringCEString() {
        try {
            GetIdentifiersResponseCreator creator = new GetIdentifiersResponseCreator();
            // Unlike the general addAcknowledgement, this helper adds an acknowledgement even when
            // every argument is null. It has type AA, no detail and no target message, so a detail
            // and a target are only attached when their inputs are present.
            creator.addINFOAcknowledgement(null, null, null, null);
            Assert.assertEquals(1, creator.getMessage().getAcknowledgement().size());
            Assert.assertEquals(0, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().size());
            Assert.assertEquals(null, creator.getMessage().getAcknowledgement().get(0).getTargetMessage());
            Assert.assertEquals(AcknowledgementType.AA.name(), creator.getMessage().getAcknowledgement().get(0).getTypeCode().getCode());

            II id = IdentifierCreator.createIdentifier("root", "extension");
            CE code = CodeCreator.createCode("code", "system", CE.class);
            // A second call appends rather than replaces, so the new acknowledgement is at index 1
            // and the null-argument one stays at index 0.
            creator.addINFOAcknowledgement(id, "message", code, "location");
            Assert.assertEquals(2, creator.getMessage().getAcknowledgement().size());
            Assert.assertEquals(1, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().size());
            Assert.assertEquals(1, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getLocation().size());
            Assert.assertEquals(id, creator.getMessage().getAcknowledgement().get(1).getTargetMessage().getId());
            Assert.assertEquals(AcknowledgementType.AA.name(), creator.getMessage().getAcknowledgement().get(1).getTypeCode().getCode());
            Assert.assertEquals(AcknowledgementDetailType.I, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getTypeCode());
            Assert.assertEquals("message", creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getText().getValue());
            Assert.assertEquals(code, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getCode());
            Assert.assertEquals("location", creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getLocation().get(0).getValue());
        }
        catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }
    @Test
    public void testAddWARNINGAcknowledgement() {
        try {
            GetIdentifiersResponseCreator creator = new GetIdentifiersResponseCreator();
            // The warning helper behaves like the INFO one for all-null input: one AA
            // acknowledgement with no detail and no target message.
            creator.addWARNINGAcknowledgement(null, null, null, null);
            Assert.assertEquals(1, creator.getMessage().getAcknowledgement().size());
            Assert.assertEquals(0, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().size());
            Assert.assertEquals(null, creator.getMessage().getAcknowledgement().get(0).getTargetMessage());
            Assert.assertEquals(AcknowledgementType.AA.name(), creator.getMessage().getAcknowledgement().get(0).getTypeCode().getCode());


            II id = IdentifierCreator.createIdentifier("root", "extension");
            CE code = CodeCreator.createCode("code", "system", CE.class);
            creator.addWARNINGAcknowledgement(id, "message", code, "location");
            Assert.assertEquals(2, creator.getMessage().getAcknowledgement().size());
            Assert.assertEquals(1, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().size());
            Assert.assertEquals(1, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getLocation().size());
            Assert.assertEquals(id, creator.getMessage().getAcknowledgement().get(1).getTargetMessage().getId());
            Assert.assertEquals(AcknowledgementType.AA.name(), creator.getMessage().getAcknowledgement().get(1).getTypeCode().getCode());
            Assert.assertEquals(AcknowledgementDetailType.W, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getTypeCode());
            Assert.assertEquals("message", creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getText().getValue());
            Assert.assertEquals(code, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getCode());
            Assert.assertEquals("location", creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getLocation().get(0).getValue());
        }
        catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }
    @Test
    public void testAddERRORAcknowledgement() {
        try {
            GetIdentifiersResponseCreator creator = new GetIdentifiersResponseCreator();
            // The error helper differs from the INFO and warning helpers in its outer type, which
            // is AE even when every other argument is null.
            creator.addERRORAcknowledgement(null, null, null, null);
            Assert.assertEquals(1, creator.getMessage().getAcknowledgement().size());
            Assert.assertEquals(0, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().size());
            Assert.assertEquals(null, creator.getMessage().getAcknowledgement().get(0).getTargetMessage());
            Assert.assertEquals(AcknowledgementType.AE.name(), creator.getMessage().getAcknowledgement().get(0).getTypeCode().getCode());

            II id = IdentifierCreator.createIdentifier("root", "extension");
            CE code = CodeCreator.createCode("code", "system", CE.class);
            creator.addERRORAcknowledgement(id, "message", code, "location");
            Assert.assertEquals(2, creator.getMessage().getAcknowledgement().size());
            Assert.assertEquals(1, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().size());
            Assert.assertEquals(1, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getLocation().size());
            Assert.assertEquals(id, creator.getMessage().getAcknowledgement().get(1).getTargetMessage().getId());
            Assert.assertEquals(AcknowledgementType.AE.name(), creator.getMessage().getAcknowledgement().get(1).getTypeCode().getCode());
            // An error acknowledgement pairs outer type AE with detail type E. Its text, code and
            // location are placed as in the other helpers.
            Assert.assertEquals(AcknowledgementDetailType.E, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getTypeCode());
            Assert.assertEquals("message", creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getText().getValue());
            Assert.assertEquals(code, creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getCode());
            Assert.assertEquals("location", creator.getMessage().getAcknowledgement().get(1).getAcknowledgementDetail().get(0).getLocation().get(0).getValue());
        }
        catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }
    @Test
    public void testAddAcknowledgement() {
        try {
            GetIdentifiersResponseCreator creator = new GetIdentifiersResponseCreator();
            // The cast to String selects the overload that takes the code as plain text. As with
            // the CE overload, all-null input adds no acknowledgement.
            creator.addAcknowledgement(null, null, null, null, (String) null, null);
            Assert.assertEquals(0, creator.getMessage().getAcknowledgement().size());

            II id = IdentifierCreator.createIdentifier("root", "extension");
            // The general method takes the acknowledgement type and the detail type independently.
            // Pairing AE with W shows they need not match the fixed pairs the INFO, WARNING and
            // ERROR helpers use.
            creator.addAcknowledgement(id, AcknowledgementType.AE, "message", AcknowledgementDetailType.W, "code", "location");
            Assert.assertEquals(1, creator.getMessage().getAcknowledgement().size());
            Assert.assertEquals(1, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().size());
            Assert.assertEquals(1, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getLocation().size());
            Assert.assertEquals(id, creator.getMessage().getAcknowledgement().get(0).getTargetMessage().getId());
            Assert.assertEquals(AcknowledgementType.AE.name(), creator.getMessage().getAcknowledgement().get(0).getTypeCode().getCode());
            Assert.assertEquals(AcknowledgementDetailType.W, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getTypeCode());
            Assert.assertEquals("message", creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getText().getValue());
            // Here the plain string is wrapped into a code object by the creator, so the test
            // compares that object's code text, "code", rather than the object itself.
            Assert.assertEquals("code", creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getCode().getCode());
            Assert.assertEquals("location", creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getLocation().get(0).getValue());
        }
        catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }
}
