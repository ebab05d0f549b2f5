/*
 * Unit tests that walk every HL7V3Action constant, checking that its name, description and
 * response action are non-null, and that forName and forResponse round-trip.
 */
package com.lanbelor.hl7v3.messages;

import org.junit.Assert;
import org.junit.Test;

public class HL7V3ActionTest {

	@Test
	public void testActionName() {
		for (HL7V3Action action : HL7V3Action.values()) {
			Assert.assertNotNull(action.name());
		}
	}

	@Test
	public void testDescription() {
		for (HL7V3Action action : HL7V3Action.values()) {
			Assert.assertNotNull(action.description());
		}
	}

	@Test
	public void testResponseAction() {
		for (HL7V3Action action : HL7V3Action.values()) {
			Assert.assertNotNull(action.responseAction());
		}
	}

	@Test
	public void testForName() {
		Assert.assertNull(HL7V3Action.forName(null));

		for (HL7V3Action action : HL7V3Action.values()) {
			Assert.assertEquals(action, HL7V3Action.forName(action.actionName()));
		}
	}

	@Test
	public void testForResponse() {
		Assert.assertNull(HL7V3Action.forResponse(null));

		for (HL7V3Action action : HL7V3Action.values()) {
			// Compares response actions rather than constants, because a shared response action
			// can resolve to a different constant than the one it came from.
			Assert.assertEquals(action.responseAction(), HL7V3Action.forResponse(action.responseAction()).responseAction());
		}
	}

}
