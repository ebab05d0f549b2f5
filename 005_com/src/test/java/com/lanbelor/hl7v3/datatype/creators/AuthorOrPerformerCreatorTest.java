/*
 * Checks both AuthorOrPerformerCreator factory methods against the same six AuthorOrPerformer
 * classes. Null arguments must yield null. For each class, the built instance must carry the given
 * identifier as the one id of its nested assigned person or device. Each test wraps its whole body
 * so that any thrown exception fails it with that exception's message.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.QUQIMT000001UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.QUQIMT021001UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.common.QUQIMT120001UV01AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.interfaces.AssignedDevice;
import com.lanbelor.hl7v3.ws.interfaces.AssignedPerson;
import com.lanbelor.hl7v3.ws.interfaces.AuthorOrPerformer;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class AuthorOrPerformerCreatorTest {

	/**
	 * The six classes match the creator's instanceof chain one for one, so each gets its child
	 * set; a class outside that chain would come back without one.
	 */
	private static final List<Class<? extends AuthorOrPerformer>> IMPLEMENTATIONS = 
					Arrays.asList(MCAIMT700201UV01AuthorOrPerformer.class,
									MFMIMT700701UV01AuthorOrPerformer.class,
									MFMIMT700711UV01AuthorOrPerformer.class,
									QUQIMT000001UV01AuthorOrPerformer.class,
									QUQIMT021001UV01AuthorOrPerformer.class,
									QUQIMT120001UV01AuthorOrPerformer.class);

	@Test
	public void testCreateAuthorOrPerformerAssignedPerson () {
		try {

			// A null id alone is enough for the creator to return null without instantiating the
			// class.
			AuthorOrPerformer ap = AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(null, null);

			Assert.assertNull(ap);

			II id = IdentifierCreator.createIdentifier("root", "extension");

			for (Class<? extends AuthorOrPerformer> clazz : IMPLEMENTATIONS) {
				// The creator builds the nested person with a null name, so only its id is checked
				// here.
				ap = AuthorOrPerformerCreator.createAuthorOrPerformerAssignedPerson(id, clazz);

				// Exactly one id is expected, because the creator adds the given II once to a new
				// person.
				Assert.assertEquals(1, ((AssignedPerson) ap.getAssignedPerson().getValue()).getId().size());
				Assert.assertTrue(DataTypeComparator.equals(id,
								((AssignedPerson) ap.getAssignedPerson().getValue()).getId().get(0)));
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testCreateAuthorOrPerformerAssignedDevice () {
		try {

			AuthorOrPerformer ap = AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(null, null);

			Assert.assertNull(ap);

			II id = IdentifierCreator.createIdentifier("root", "extension");

			for (Class<? extends AuthorOrPerformer> clazz : IMPLEMENTATIONS) {
				// The device comes from AssignedDeviceCreator and is wrapped by the same factory
				// method whatever the outer class.
				ap = AuthorOrPerformerCreator.createAuthorOrPerformerAssignedDevice(id, clazz);

				Assert.assertEquals(1, ((AssignedDevice) ap.getAssignedDevice().getValue()).getId().size());
				// Equality is checked by value, so a copy of the identifier would pass as well as
				// the same object.
				Assert.assertTrue(DataTypeComparator.equals(id,
								((AssignedDevice) ap.getAssignedDevice().getValue()).getId().get(0)));
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
}
