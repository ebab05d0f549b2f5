/*
 * Round-trip tests for PatientLocationChangedExtractor using PatientLocationChangedCreator
 * messages. Patient and encounter tests add one identifier and expect it back as the first id. The
 * location tests confirm that a null location gives null, then set a LocationCreator-built
 * location and expect an equal one back. Any exception becomes a failure with its message.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.pam.creator.PatientLocationChangedCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.LocationCreator;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02Location2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class PatientLocationChangedExtractorTest {

	@org.junit.Test
	public void testExtractPatient() {
		try {
			PatientLocationChangedCreator obj = new PatientLocationChangedCreator();
			II expected = IdentifierCreator.createIdentifier("root", "extension");
			obj.addPatientId(expected);
      // The first patient id must equal the identifier passed to addPatientId.
      II actual = PatientLocationChangedExtractor.extractPatient(obj.getMessage())
					.getId().get(0);
			assertEquals(expected, actual);
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	@org.junit.Test
	public void testExtractEncounter() {
		try {
			PatientLocationChangedCreator obj = new PatientLocationChangedCreator();
			II expected = IdentifierCreator.createIdentifier("root", "extension");
			obj.addEncounterId(expected);
			II actual = PatientLocationChangedExtractor.extractEncounter(obj.getMessage()).getId()
					.get(0);
			assertEquals(expected, actual);
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	@org.junit.Test
	public void testExtractLocation1() {
		try {

			PatientLocationChangedCreator obj = new PatientLocationChangedCreator();
			// A null first location must come back as null from the extractor.
			obj.setLocation1(null);
			assertEquals(null, PatientLocationChangedExtractor.extractLocation1(obj.getMessage()));

			// Code, identifier, wing, room, bed, building and floor fill the location; the class
			// argument selects Location1.
			PRPAMT302011UV02Location1 expected = LocationCreator
					.createLocation(CodeCreator.createCode("code",
							CE.class), IdentifierCreator
							.createIdentifier("root", "extension"), "wing",
							"room", "bed", "building", "floor",PRPAMT302011UV02Location1.class);
			obj.setLocation1(expected);
			PRPAMT302011UV02Location1 actual = PatientLocationChangedExtractor
					.extractLocation1(obj.getMessage());
			assertEquals(expected, actual);
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	@org.junit.Test
	public void testExtractLocation2() {
		try {
			PatientLocationChangedCreator obj = new PatientLocationChangedCreator();
			// The second location slot gets the same null check before a real value is set.
			obj.setLocation2(null);
			assertEquals(null, PatientLocationChangedExtractor.extractLocation2(obj.getMessage()));

			PRPAMT302011UV02Location2 expected = LocationCreator
					.createLocation(CodeCreator.createCode("code",
							CE.class), IdentifierCreator
							.createIdentifier("root", "extension"), "wing",
							"room", "bed", "building", "floor",PRPAMT302011UV02Location2.class);
			obj.setLocation2(expected);
			PRPAMT302011UV02Location2 actual = PatientLocationChangedExtractor
					.extractLocation2(obj.getMessage());
			// Equality via equals means the extracted second location must match the one set
			// above.
			assertEquals(expected, actual);
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
}
