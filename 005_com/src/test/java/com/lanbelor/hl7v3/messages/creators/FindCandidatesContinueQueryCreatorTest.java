/*
 * Exercises FindCandidatesContinueQueryCreator: the id root and query continuation set by the
 * constructor, the string conversion in the int setters, setQueryId with null and with a value,
 * and how setContinuationPointer adds attention lines.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;
import org.junit.Test;

public class FindCandidatesContinueQueryCreatorTest {

	@Test
	public void testFindCandidatesContinueQueryCreator() {
		try {
			FindCandidatesContinueQueryCreator creator = new FindCandidatesContinueQueryCreator();

			Assert.assertEquals("1.3.6.1.4.1.21998.2.1.10.15", creator.getMessage().getId().getRoot());

			Assert.assertNotNull(creator.getMessage().getControlActProcess().getQueryContinuation());
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetContinuationQuantity() {
		try {
			FindCandidatesContinueQueryCreator creator = new FindCandidatesContinueQueryCreator();

			creator.setContinuationQuantity(5);
			// The int 5 must come back as the text "5" because INT stores its value as a string.
			Assert.assertEquals("5", creator.getMessage().getControlActProcess().getQueryContinuation().getContinuationQuantity().getValue());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetStartResultNumber() {
		try {
			FindCandidatesContinueQueryCreator creator = new FindCandidatesContinueQueryCreator();

			creator.setStartResultNumber(5);
			// The start result number is unset before this call; the setter creates it.
			Assert.assertEquals("5", creator.getMessage().getControlActProcess().getQueryContinuation().getStartResultNumber().getValue());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetQueryId() {
		try {
			FindCandidatesContinueQueryCreator creator = new FindCandidatesContinueQueryCreator();

			creator.setQueryId(null);
			Assert.assertEquals(null, creator.getMessage().getControlActProcess().getQueryContinuation().getQueryId());

			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.setQueryId(id);
			Assert.assertEquals(id, creator.getMessage().getControlActProcess().getQueryContinuation().getQueryId());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetContinuationPointer() {
		try {
			FindCandidatesContinueQueryCreator creator = new FindCandidatesContinueQueryCreator();

			creator.setContinuationPointer(null);
			// A null pointer must leave the attention line list empty, because the method returns
			// without creating a line.
			Assert.assertEquals(0L, creator.getMessage().getAttentionLine().size());

			creator.setContinuationPointer("1234567890");
			// On a fresh creator, a non-null pointer creates exactly one line, which carries the
			// CONTINUATION_POINTER code and the given value.
			Assert.assertEquals(1L, creator.getMessage().getAttentionLine().size());
			Assert.assertEquals("CONTINUATION_POINTER", creator.getMessage().getAttentionLine().get(0).getKeyWordText().getCode());
			Assert.assertEquals("1234567890", creator.getMessage().getAttentionLine().get(0).getValue().getValue());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
}
