/*
 * Parses sample messages from the classpath and runs HL7V3Validator on their root elements. Two
 * unmodified samples must pass, and the feed sample must fail once its creationTime is removed.
 */
package com.lanbelor.hl7v3.validator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Messages are checked against the schema of their interaction found on the classpath.
 */
public class HL7V3ValidatorTest {

	@Test
	public void sampleMessagesAreValid() throws Exception {
		for (String type : new String[] { "PRPA_IN201301UV02", "PRPA_IN402001UV02" }) {
			assertTrue(type, HL7V3Validator.validate(sample(type).getDocumentElement()).isValid());
		}
	}

	@Test
	public void aMessageMissingARequiredElementIsInvalid() throws Exception {
		Document feed = sample("PRPA_IN201301UV02");
		// Only the first creationTime in the document is removed; the test expects the interaction
		// schema to require it.
		Element creationTime = (Element) feed.getElementsByTagNameNS("urn:hl7-org:v3", "creationTime").item(0);
		creationTime.getParentNode().removeChild(creationTime);
		assertFalse(HL7V3Validator.validate(feed.getDocumentElement()).isValid());
	}

	private Document sample(String type) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		// The parser is namespace aware so that the elements carry the urn:hl7-org:v3 namespace,
		// which both the lookup by namespace above and the schema check rely on.
		return dbf.newDocumentBuilder().parse(getClass().getResourceAsStream("/samples/" + type + ".xml"));
	}
}
