/*
 * Runs one MSH conversion test per HL7 v2 version in SUPPORTED_VERSIONS, and JUnit's Parameterized
 * runner builds one instance per version from data(). The test creates an empty ADT_A01 of that
 * version and converts its MSH with and without default codes. It then fills MSH fields through
 * Terser and checks that a fresh RecordAddedCreator's message carries the expected sender,
 * receiver, time, identifier and code values. Finally it sets MSH-11.2 and MSH-15 to show that
 * segment values replace the defaults.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.messages.creators.RecordAddedCreator;
import com.lanbelor.hl7v3.ws.common.II;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class MSHConverterTest {

	private static List<String> SUPPORTED_VERSIONS = Arrays.asList("2.3", "2.3.1", "2.4", "2.5", "2.5.1", "2.6");

	private String version;
	
	/**
	 * Each version becomes a one-element parameter array, which the runner passes to the
	 * constructor and shows in the test name.
	 */
	@Parameterized.Parameters(name = "{index}: hl7version={0}")
	public static Collection<Object[]> data() {
		List<Object[]> ret = new ArrayList<>();
		
		for(String version : SUPPORTED_VERSIONS) {
			ret.add(new Object[] { version });
		}
		
		return ret;
	}
	
	public MSHConverterTest(String version) {
		this.version = version;
	}
	
	@Test
	public void testConvertMSH() {
		try {
			try {
				// All-null arguments must raise IllegalArgumentException; reaching the next line
				// fails the test.
				MSHConverter.convertMSH(null, null, null, null);
				Assert.fail("shoudl throw an exception");
			} catch (IllegalArgumentException e) {
				
			}

			// The message class is found by name in the version's package, so the same code serves
			// every listed version.
			String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A01";
			Message msg = (Message)Class.forName(className).newInstance();
			Segment MSH = (Segment)msg.get("MSH");
			
			RecordAddedCreator creator = new RecordAddedCreator();
			// Converting the empty segment, first with null and then with T and NE defaults,
			// checks that missing fields raise no exception.
			MSHConverter.convertMSH(MSH, creator, null, null);
			
			MSHConverter.convertMSH(MSH, creator, "T", "NE");
			
			II SD = IdentifierCreator.createIdentifier("SDroot", null, "SDassigningAuthorityName");
			II SO = IdentifierCreator.createIdentifier("SOroot", null, "SOassigningAuthorityName");
			II RD = IdentifierCreator.createIdentifier("RDroot", null, "RDassigningAuthorityName");
			II RO = IdentifierCreator.createIdentifier("ROroot", null, "ROassigningAuthorityName");
			II messageId = IdentifierCreator.createIdentifier(null, "msgID", null);
			
			// Component 1 carries the assigning authority name and component 2 the root, which is
			// the layout the extractor expects.
			Terser.set(MSH, 3, 0, 1, 1, SD.getAssigningAuthorityName());
			Terser.set(MSH, 3, 0, 2, 1, SD.getRoot());
			Terser.set(MSH, 3, 0, 3, 1, "ISO");

			Terser.set(MSH, 4, 0, 1, 1, SO.getAssigningAuthorityName());
			Terser.set(MSH, 4, 0, 2, 1, SO.getRoot());
			Terser.set(MSH, 4, 0, 3, 1, "ISO");
			
			Terser.set(MSH, 5, 0, 1, 1, RD.getAssigningAuthorityName());
			Terser.set(MSH, 5, 0, 2, 1, RD.getRoot());
			Terser.set(MSH, 5, 0, 3, 1, "ISO");

			Terser.set(MSH, 6, 0, 1, 1, RO.getAssigningAuthorityName());
			Terser.set(MSH, 6, 0, 2, 1, RO.getRoot());
			Terser.set(MSH, 6, 0, 3, 1, "ISO");

			Terser.set(MSH, 7, 0, 1, 1, "20080301115246");
			Terser.set(MSH, 8, 0, 1, 1, "SEC_TEXT");
			Terser.set(MSH, 9, 0, 1, 1, "ADT");
			Terser.set(MSH, 9, 0, 2, 1, "A01");
			Terser.set(MSH, 9, 0, 3, 1, "ADT_A01");
			Terser.set(MSH, 10, 0, 1, 1, messageId.getExtension());
			Terser.set(MSH, 11, 0, 1, 1, "D");
			Terser.set(MSH, 13, 0, 1, 1, "13");
			Terser.set(MSH, 17, 0, 1, 1, "AT");
			Terser.set(MSH, 19, 0, 1, 1, "DE");
			
			// A new creator for each conversion keeps values from earlier runs out of the
			// assertions.
			creator = new RecordAddedCreator();
			MSHConverter.convertMSH(MSH, creator, "T", "NE");
			Assert.assertTrue(DataTypeComparator.equals(SD, MessageExtractor.extractSenderID(creator.getMessage())));
			Assert.assertTrue(DataTypeComparator.equals(SO, MessageExtractor.extractSenderOrganizationID(creator.getMessage())));
			Assert.assertTrue(DataTypeComparator.equals(RD, MessageExtractor.extractReceiverID(creator.getMessage())));
			Assert.assertTrue(DataTypeComparator.equals(RO, MessageExtractor.extractReceiverOrganizationID(creator.getMessage())));
			Assert.assertEquals("20080301115246", creator.getMessage().getCreationTime().getValue());
			Assert.assertEquals("SEC_TEXT", creator.getMessage().getSecurityText().getValue());
			Assert.assertTrue(DataTypeComparator.equals(messageId, creator.getMessage().getId()));
			Assert.assertEquals("SEC_TEXT", creator.getMessage().getSecurityText().getValue());
			Assert.assertEquals("D", creator.getMessage().getProcessingCode().getCode());
			Assert.assertEquals("13", creator.getMessage().getSequenceNumber().getValue());
			// MSH-11.2 and MSH-15 are still empty here, so the T and NE defaults come through.
			Assert.assertEquals("T", creator.getMessage().getProcessingModeCode().getCode());
			Assert.assertEquals("NE", creator.getMessage().getAcceptAckCode().getCode());
			
			// Setting both fields now makes the segment values win over the same T and NE
			// defaults.
			Terser.set(MSH, 11, 0, 2, 1, "OVERLAY");
			Terser.set(MSH, 15, 0, 1, 1, "AL");
			
			creator = new RecordAddedCreator();
			MSHConverter.convertMSH(MSH, creator, "T", "NE");
			Assert.assertEquals("OVERLAY", creator.getMessage().getProcessingModeCode().getCode());
			Assert.assertEquals("AL", creator.getMessage().getAcceptAckCode().getCode());
		} catch (Exception e) {
			// Any other exception is printed and turned into a test failure carrying its message.
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
}
