/*
 * Checks two extractors of patient data. One reads the duplicate status and notes from a patient's
 * administrative observation; the other reads back a match confidence written by the find
 * candidates response creator. The patient in the first test is unmarshalled from inline XML with
 * the PIX manager unmarshaller, so it takes the same JAXB path as a message read through that
 * unmarshaller.
 */
package com.lanbelor.hl7v3.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

import com.lanbelor.hl7v3.messages.patient.creators.FindCandidatesResponsePatientCreator;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Patient;
import com.lanbelor.hl7v3.ws.common.RoleStatusNormal;

/**
 * The potential duplicate status and notes of a duplicates resolved patient are read from its
 * administrative observation; the match confidence of a found patient is read back.
 */
public class DuplicatesResolvedPatientExtractorTest {

	@Test
	public void statusAndNotesAreReadFromThePatient() throws Exception {
		// A patient with no subjectOf observation gives a null status rather than an exception.
		assertNull(DuplicatesResolvedPatientExtractor.extractDuplicateStatus(new PRPAMT201303UV02Patient()));
		// The statusCode terminated is expected to come back as RoleStatusNormal.TERMINATED, and
		// the ST value text becomes the notes; the xsi:type attribute is what makes the value
		// element unmarshal as ST.
		String xml = "<patient xmlns='urn:hl7-org:v3' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' classCode='PAT'>"
				+ "<subjectOf typeCode='SBJ'><administrativeObservation classCode='OBS' moodCode='EVN'>"
				+ "<code code='POTENTIAL_DUPLICATE'/><statusCode code='terminated'/><value xsi:type='ST'>same twin</value>"
				+ "</administrativeObservation></subjectOf></patient>";
		PRPAMT201303UV02Patient patient = MarshallerProvider.getPixManagerUnmarshaller()
				.unmarshal(new StreamSource(new StringReader(xml)), PRPAMT201303UV02Patient.class).getValue();
		assertEquals(RoleStatusNormal.TERMINATED, DuplicatesResolvedPatientExtractor.extractDuplicateStatus(patient));
		assertEquals("same twin", DuplicatesResolvedPatientExtractor.extractDuplicateNotes(patient));
	}

	@Test
	public void matchConfidenceIsReadBack() throws Exception {
		FindCandidatesResponsePatientCreator creator = new FindCandidatesResponsePatientCreator();
		// With no confidence added, the call returns 0.0, the same number passed as its second
		// argument; after 0.5 is added through the creator, 0.5 comes back.
		assertEquals(Double.valueOf(0.0), FindCandidatesResponsePatientExtractor.extractMatchDistance(creator.getPatient(), 0.0));
		creator.addMatchConfidence(0.5);
		assertEquals(Double.valueOf(0.5), FindCandidatesResponsePatientExtractor.extractMatchDistance(creator.getPatient(), 0.0));
	}
}
