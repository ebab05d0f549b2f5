/*
 * JUnit tests for FindCandidatesResponseCreator. Each test builds a response message, changes it
 * through the creator, and reads it back either through the message getters or through
 * FindCandidatesResponseExtractor. Every test body sits in a try block that turns an unexpected
 * exception into a failure carrying its message. The tests pin the default id root, the strict
 * getMessage(true) check, the argument order of the query-ack quantities, and that an all-null
 * acknowledgement call adds nothing.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.exception.MissingParameterException;
import com.lanbelor.hl7v3.extractor.FindCandidatesResponseExtractor;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;

import org.junit.Assert;
import org.junit.Test;

public class FindCandidatesResponseCreatorTest {

	@Test
	public void testFindCandidatesResponseCreator() {
		try {
			FindCandidatesResponseCreator creator = new FindCandidatesResponseCreator();
			// Pins the id root that the constructor sets by default.
			Assert.assertEquals("1.3.6.1.4.1.21998.2.1.10.14",
					creator.getMessage().getId().getRoot());
			Assert.assertNotNull(creator.getMessage().getControlActProcess());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testGetMessageBoolean() {
		try {
			FindCandidatesResponseCreator creator = new FindCandidatesResponseCreator();
			// getMessage(false) returns the message even from a fresh creator with nothing filled
			// in.
			Assert.assertNotNull(creator.getMessage(false));
			
			// On a fresh creator, getMessage(true) must throw MissingParameterException, and the
			// empty catch is the pass path. Assert.fail throws AssertionError, which neither this
			// catch nor the outer catch of Exception handles, so a missing exception still fails
			// the test.
			try {
				creator.getMessage(true);
				Assert.fail("An Exception should be thrown");
			} catch (MissingParameterException e) {}
			
			// A query-by-parameter plus one INFO acknowledgement passes the strict check even
			// though both are empty objects, so the check passes on content-free objects.
			creator.setqueryByParameter(new PRPAMT201306UV02QueryByParameter());
			creator.addINFOAcknowledgement(new II());
			
			Assert.assertNotNull(creator.getMessage(true));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetqueryByParameter() {
		try {
			FindCandidatesResponseCreator creator = new FindCandidatesResponseCreator();
			// A fresh creator holds no query-by-parameter, so the extractor yields null.
			Assert.assertEquals(null, FindCandidatesResponseExtractor.extractQueryByParameter(creator.getMessage()));
			
			PRPAMT201306UV02QueryByParameter queryByParameter = new PRPAMT201306UV02QueryByParameter();
			creator.setqueryByParameter(queryByParameter);
			
			// The object handed to the creator is the one the extractor returns.
			Assert.assertEquals(queryByParameter,
					FindCandidatesResponseExtractor.extractQueryByParameter(creator.getMessage()));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddPatient() {
		try {
			// The extractor returns null for index 0 both for a null message and for a message
			// without patients, instead of throwing.
			Assert.assertEquals(null,
					FindCandidatesResponseExtractor.extractPatient(null, 0));
			Assert.assertEquals(null,
					FindCandidatesResponseExtractor.extractPatient(new PRPAIN201306UV02(), 0));
			
			FindCandidatesResponseCreator creator = new FindCandidatesResponseCreator();
			
			PRPAMT201310UV02Patient patient = new PRPAMT201310UV02Patient();
			creator.addPatient(patient);
			
			// Index 0 addresses the first patient added.
			Assert.assertEquals(patient, FindCandidatesResponseExtractor.extractPatient(
					creator.getMessage(), 0));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetQueryAck() {
		try {
			FindCandidatesResponseCreator creator = new FindCandidatesResponseCreator();
			
			II id = IdentifierCreator.createIdentifier("dRoot", "dExtension");
			CS code = CodeCreator.createCode("code", CS.class);
			
			// Arguments are the response code, the query id, then the total, current and remaining
			// quantities. With 3, 2, 1 the asserts below expect total "3", current "2" and
			// remaining "1", each stored as its decimal string.
			creator.setQueryAck(code, id, 3, 2, 1);
			
			Assert.assertEquals(id, creator.getMessage().
					getControlActProcess().getQueryAck().getQueryId());
			Assert.assertEquals(code, creator.getMessage().
					getControlActProcess().getQueryAck().getQueryResponseCode());
			Assert.assertEquals("2", creator.getMessage().
					getControlActProcess().getQueryAck().getResultCurrentQuantity().getValue());
			Assert.assertEquals("1", creator.getMessage().
					getControlActProcess().getQueryAck().getResultRemainingQuantity().getValue());
			Assert.assertEquals("3", creator.getMessage().
					getControlActProcess().getQueryAck().getResultTotalQuantity().getValue());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddAcknowledgementIIAcknowledgementTypeStringAcknowledgementDetailTypeCEString() {
		try {
			FindCandidatesResponseCreator creator = new FindCandidatesResponseCreator();
			
			// The cast to CE selects the overload under test. An all-null call must add no
			// acknowledgement, leaving the list size at 0.
			creator.addAcknowledgement(null, null, null, null, (CE)null, null);
			
			Assert.assertEquals(0, creator.getMessage().getAcknowledgement().size());
			
			II id = IdentifierCreator.createIdentifier("root", "extension");
			CE code = CodeCreator.createCode("code", "system", CE.class);
			
			// A full call yields one acknowledgement holding one detail with one location. The
			// acknowledgement type is stored as the enum name "AA", while the detail type keeps
			// the enum value itself.
			creator.addAcknowledgement(id, AcknowledgementType.AA, "message",
					AcknowledgementDetailType.I, code, "location");
			
			Assert.assertEquals(1, creator.getMessage().getAcknowledgement().size());
			Assert.assertEquals(1, creator.getMessage().getAcknowledgement()
					.get(0).getAcknowledgementDetail().size());
			Assert.assertEquals(1, creator.getMessage().getAcknowledgement()
					.get(0).getAcknowledgementDetail().get(0).getLocation().size());
			Assert.assertEquals(id, creator.getMessage().getAcknowledgement()
					.get(0).getTargetMessage().getId());
			Assert.assertEquals(AcknowledgementType.AA.name(),
					creator.getMessage().getAcknowledgement().get(0).getTypeCode().getCode());
			Assert.assertEquals(AcknowledgementDetailType.I, creator.getMessage().
					getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getTypeCode());
			Assert.assertEquals("message", creator.getMessage().
					getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getText().getValue());
			Assert.assertEquals(code, creator.getMessage().
					getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getCode());
			Assert.assertEquals("location", creator.getMessage().
					getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getLocation().get(0).getValue());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
}
