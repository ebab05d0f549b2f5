/*
 * Checks that HL7V3Validator works when loaded from a jar rather than from a class directory. The
 * test first asserts that the validator's code source ends in ".jar", then builds a PIX
 * identifiers query with PixV3Consumer and expects the validator to report it valid.
 */
package com.lanbelor.hl7v3.validator;

import static org.junit.Assert.assertTrue;

import com.lanbelor.hl7v3.clients.PixV3Consumer;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;

import org.junit.Test;

/**
 * The validator as the other parts use it: from 005's jar, whose schemas include each other by
 * relative names.
 */
public class HL7V3ValidatorFromJarTest {

	@Test
	public void aPixQueryIsValidWithTheValidatorFromTheJar() throws Exception {
		// The code source location is where the class loader found HL7V3Validator, so a build that
		// puts plain class directories on the class path fails here before any validation runs.
		String from = HL7V3Validator.class.getProtectionDomain().getCodeSource().getLocation().toString();
		assertTrue("005 is not on the class path as its jar: " + from, from.endsWith(".jar"));
		PixV3Consumer consumer = new PixV3Consumer();
		consumer.setSenderDevice(IdentifierCreator.createIdentifier("1.2.3.10", null));
		consumer.setReceiverDevice(IdentifierCreator.createIdentifier("1.2.3.20", null));
		PRPAIN201309UV02 query = consumer.getIdentifiersQueryParse(IdentifierCreator.createIdentifier("1.2.3.1", "P1"), null);

		ValidationReport valid = HL7V3Validator.validate(query);
		// On failure the report's string form becomes the assertion message, so the validation
		// errors appear in the test output.
		assertTrue(String.valueOf(valid), valid.isValid());
	}
}
