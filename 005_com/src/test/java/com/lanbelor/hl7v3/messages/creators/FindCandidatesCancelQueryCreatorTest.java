/*
 * Checks that a new cancel creator already has the fixed id root and a query continuation, and
 * that setQueryId stores null or a given II as passed.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;
import org.junit.Test;

public class FindCandidatesCancelQueryCreatorTest {

	@Test
	public void testFindCandidatesCancelQueryCreator() {
		try {
			FindCandidatesCancelQueryCreator creator = new FindCandidatesCancelQueryCreator();

			Assert.assertEquals("1.3.6.1.4.1.21998.2.1.10.15", creator.getMessage().getId().getRoot());

			Assert.assertNotNull(creator.getMessage().getControlActProcess().getQueryContinuation());
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including one thrown while constructing the creator, is turned into a
			// test failure carrying its message.
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetQueryId() {
		try {
			FindCandidatesCancelQueryCreator creator = new FindCandidatesCancelQueryCreator();

			creator.setQueryId(null);
			Assert.assertEquals(null, creator.getMessage().getControlActProcess().getQueryContinuation().getQueryId());

			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.setQueryId(id);
			// assertEquals compares using the identifier's equals method, here against the very
			// instance passed in.
			Assert.assertEquals(id, creator.getMessage().getControlActProcess().getQueryContinuation().getQueryId());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
}
