/*
 * JUnit tests for GetIdentifiersCreator. They check that the constructor sets the id root and
 * attaches a query-by-parameter, and that the forwarding setters reach the message through the
 * query builder. Results are read back with GetIdentifiersQueryExtractor or through the message
 * getters, and any unexpected exception becomes a failure with its message.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.GetIdentifiersQueryExtractor;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ResponseMode;

import org.junit.Assert;
import org.junit.Test;

public class GetIdentifiersQueryCreatorTest {

	@Test
	public void testGetIdentifiersQueryCreator() {
		try {
			GetIdentifiersCreator creator = new GetIdentifiersCreator();
			Assert.assertEquals("1.3.6.1.4.1.21998.2.1.10.12",
					creator.getMessage().getId().getRoot());
			// Non-null without any setter call, because the constructor attaches the builder's
			// object.
			Assert.assertNotNull(GetIdentifiersQueryExtractor.extractQueryByParameter(creator.getMessage()));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetqueryByParameterResponsePriorityCode() {
		try {
			GetIdentifiersCreator creator = new GetIdentifiersCreator();
			creator.setResponsePriorityCode(ResponseMode.I);
			
			// The response mode is stored as a code holding the enum name, so ResponseMode.I reads
			// back as "I".
			Assert.assertEquals(ResponseMode.I.name(),
					(creator.getMessage().getControlActProcess()
							.getQueryByParameter().getValue()).getResponsePriorityCode().getCode());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddPatientIdentifierToParameterList() {
		try {
			GetIdentifiersCreator creator = new GetIdentifiersCreator();
			
			creator.addPatientIdentifierToParameterList(null);
			
			// A null identifier adds nothing. With no patient identifiers present, this extractor
			// returns null rather than an empty list.
			Assert.assertEquals(null, GetIdentifiersQueryExtractor.extractPatientIdentifier(creator.getMessage()));
			
			II id = IdentifierCreator.createIdentifier("dRoot", "dExtension");
			
			creator.addPatientIdentifierToParameterList(id);
			
			Assert.assertEquals(1, GetIdentifiersQueryExtractor.extractPatientIdentifier(creator.getMessage())
					.size());
			Assert.assertEquals(id, GetIdentifiersQueryExtractor.extractPatientIdentifier(creator.getMessage()).get(0));
			
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddDataSourceToParameterList() {
		try {
			GetIdentifiersCreator creator = new GetIdentifiersCreator();
			
			creator.addDataSourceToParameterList(null);
			
			// Unlike extractPatientIdentifier, extractDataSource gives an empty list rather than
			// null when nothing was added, so this test checks size where the patient test checks
			// for null.
			Assert.assertEquals(0, GetIdentifiersQueryExtractor.extractDataSource(creator.getMessage()).size());
			
			II id = IdentifierCreator.createIdentifier("dRoot", "dExtension");
			
			creator.addDataSourceToParameterList(id);
			
			Assert.assertEquals(1, GetIdentifiersQueryExtractor.extractDataSource(creator.getMessage())
					.size());
			Assert.assertEquals(id, GetIdentifiersQueryExtractor.extractDataSource(creator.getMessage()).get(0));
			
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetQueryIdentifier() {
		try {
			GetIdentifiersCreator creator = new GetIdentifiersCreator();
			II id = IdentifierCreator.createIdentifier("dRoot", "dExtension");
			
			creator.setQueryIdentifier(id);
			
			// The identifier passed to the creator is what the extractor returns.
			Assert.assertEquals(id, GetIdentifiersQueryExtractor.extractQueryIdentifier(creator.getMessage()));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

}
