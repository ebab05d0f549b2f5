/*
 * Runs the three query continuation extractors on an empty message and on messages from
 * FindCandidatesContinueQueryCreator, expecting 0 or null when parts are absent and the set values
 * back otherwise.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesContinueQueryCreator;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;

import org.junit.Assert;
import org.junit.Test;

public class QueryContinuationExtractorTest {

	@Test
	public void testExtractContinuationQuantity() {
		try {
			
			// A bare message has no control act process, so the null checks stop before any
			// parsing and the default 0 is returned.
			Assert.assertEquals(0, QueryContinuationExtractor.extractContinuationQuantity(new QUQIIN000003UV01Type()));
			
			FindCandidatesContinueQueryCreator creator = new FindCandidatesContinueQueryCreator();
			creator.setContinuationQuantity(10);
			
			// The extractor reads the quantity as text and parses it, so this covers the
			// successful parseInt path.
			Assert.assertEquals(10, QueryContinuationExtractor.extractContinuationQuantity(creator.getMessage()));
			
			// A quantity without a value, e.g. a null flavor, also gives 0.
			creator.getMessage().getControlActProcess().getQueryContinuation().setContinuationQuantity(new INT());
			// Parsing the missing value throws NumberFormatException, which the extractor catches
			// and turns into 0.
			Assert.assertEquals(0, QueryContinuationExtractor.extractContinuationQuantity(creator.getMessage()));
			
			
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractQueryId() {
		try {
			
			Assert.assertEquals(null, QueryContinuationExtractor.extractQueryId(new QUQIIN000003UV01Type()));
			
			FindCandidatesContinueQueryCreator creator = new FindCandidatesContinueQueryCreator();
			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.setQueryId(id);
			
			// Identifiers are checked with DataTypeComparator rather than assertEquals.
			Assert.assertTrue(DataTypeComparator.equals(id, QueryContinuationExtractor.extractQueryId(creator.getMessage())));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractContinuationPointer() {
		try {
			
			Assert.assertEquals(null, QueryContinuationExtractor.extractContinuationPointer(new QUQIIN000003UV01Type()));
			
			FindCandidatesContinueQueryCreator creator = new FindCandidatesContinueQueryCreator();
			String continuationPointer = "pointer";
			creator.setContinuationPointer(continuationPointer);
			
			// The extractor returns this text only from an attention line whose keyword carries
			// the CONTINUATION_POINTER code in its expected code system.
			Assert.assertEquals(continuationPointer, QueryContinuationExtractor.extractContinuationPointer(creator.getMessage()));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	
}
