/*
 * JUnit 4 tests for CrossGatewayPatientResponseCreator. Each test builds a fresh creator, applies
 * one setter, and reads the value back from the built message through getters or the
 * FindCandidates extractors. Most tests first pass null and check that the field stays null or the
 * list stays empty, then pass a real value and check that the same object comes back. Each test
 * body is wrapped in try/catch, so any unexpected exception becomes an Assert.fail with its
 * message.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.exception.MissingParameterException;
import com.lanbelor.hl7v3.extractor.FindCandidatesQueryByParameterExtractor;
import com.lanbelor.hl7v3.extractor.FindCandidatesResponseExtractor;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02MatchCriterionList;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02ParameterList;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.common.ResponseModality;
import com.lanbelor.hl7v3.ws.common.ResponseMode;

import org.junit.Assert;
import org.junit.Test;

public class CrossGatewayPatientResponseCreatorTest {

	@Test
	public void testCrossGatewayPatientResponseCreator(){
		try {
			CrossGatewayPatientResponseCreator creator = new CrossGatewayPatientResponseCreator();
			// A new creator must already carry a message whose id root is this fixed value, and it
			// must have a control act process.
			Assert.assertEquals("1.3.6.1.4.1.21998.2.1.10.21", creator.getMessage().getId().getRoot());
			Assert.assertNotNull(creator.getMessage().getControlActProcess());
		} catch (Exception e){
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testGetMessageBoolean(){
		try{
			CrossGatewayPatientResponseCreator creator = new CrossGatewayPatientResponseCreator();
			// Passing false returns the message without checking for required parameters. Passing
			// true on a bare creator must throw MissingParameterException, so the empty catch is
			// the expected path.
			Assert.assertNotNull(creator.getMessage(false));
			try{
				creator.getMessage(true);
				Assert.fail("An Exception should be thrown");
			}catch(MissingParameterException mpe){
			
			}
			
			// The test shows that a query id, a parameter list and one INFO acknowledgement are
			// enough for getMessage(true) to stop throwing.
			creator.setqueryByParameterQueryId(new II());
			creator.setqueryByParameterParameterList(new PRPAMT201306UV02ParameterList());
			creator.addINFOAcknowledgement(new II());
			
			Assert.assertNotNull(creator.getMessage(true));
		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testSetqueryByParameterQueryId(){
		try{
			CrossGatewayPatientResponseCreator creator = new CrossGatewayPatientResponseCreator();
			// Setting a null query id must leave the extracted query id null; a real id must come
			// back as the same object.
			creator.setqueryByParameterQueryId(null);
			Assert.assertEquals(null, FindCandidatesQueryByParameterExtractor.extractQueryId(
					FindCandidatesResponseExtractor.extractQueryByParameter(creator.getMessage())));
			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.setqueryByParameterQueryId(id);
			Assert.assertEquals(id, FindCandidatesQueryByParameterExtractor.extractQueryId(
					FindCandidatesResponseExtractor.extractQueryByParameter(creator.getMessage())));
		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testSetqueryByParameterResponsePriorityCodeResponseMode(){
		try{
			CrossGatewayPatientResponseCreator creator = new CrossGatewayPatientResponseCreator();
			// The cast selects the ResponseMode overload of this setter for the null argument.
			creator.setqueryByParameterResponsePriorityCode((ResponseMode)null);
			Assert.assertEquals(null, FindCandidatesQueryByParameterExtractor.extractResponsePriorityCode(
					FindCandidatesResponseExtractor.extractQueryByParameter(creator.getMessage())));
			creator.setqueryByParameterResponsePriorityCode(ResponseMode.I);
			// The stored priority code holds the enum's name as its code string, here "I".
			Assert.assertEquals(ResponseMode.I.name(), FindCandidatesQueryByParameterExtractor.extractResponsePriorityCode(
					FindCandidatesResponseExtractor.extractQueryByParameter(creator.getMessage())).getCode());
		}catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testSetqueryByParameterResponsePriorityCodeResponseModality(){
		try{
			CrossGatewayPatientResponseCreator creator = new CrossGatewayPatientResponseCreator();
			creator.setqueryByParameterResponseModalityCode(null);
			Assert.assertEquals(null, FindCandidatesQueryByParameterExtractor.extractResponseModalityCode(
					FindCandidatesResponseExtractor.extractQueryByParameter(creator.getMessage())));
			creator.setqueryByParameterResponseModalityCode(ResponseModality.T);
			// The modality code is stored the same way, using the name of ResponseModality.T.
			Assert.assertEquals(ResponseModality.T.name(), FindCandidatesQueryByParameterExtractor.extractResponseModalityCode(
					FindCandidatesResponseExtractor.extractQueryByParameter(creator.getMessage())).getCode());
		}catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetqueryByParameterParameterList(){
		try{
			CrossGatewayPatientResponseCreator creator = new CrossGatewayPatientResponseCreator();
			creator.setqueryByParameterParameterList(null);
			Assert.assertEquals(null, FindCandidatesResponseExtractor.extractQueryByParameter(creator.getMessage()).getParameterList());
			PRPAMT201306UV02ParameterList parameterList = new PRPAMT201306UV02ParameterList();
			creator.setqueryByParameterParameterList(parameterList);
			// The parameter list is read back directly. The match criterion list in the next test
			// is read through getValue, because it is stored wrapped.
			Assert.assertEquals(parameterList, FindCandidatesResponseExtractor.extractQueryByParameter(creator.getMessage()).getParameterList());
		}catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}	
	}
	
	@Test
	public void testSetqueryByParameterMatchCriterionList(){
		try{
			CrossGatewayPatientResponseCreator creator = new CrossGatewayPatientResponseCreator();
			creator.setqueryByParameterMatchCriterionList(null);
			Assert.assertEquals(null, FindCandidatesResponseExtractor.extractQueryByParameter(creator.getMessage()).getMatchCriterionList());
			PRPAMT201306UV02MatchCriterionList value = new PRPAMT201306UV02MatchCriterionList();
			creator.setqueryByParameterMatchCriterionList(value);
			Assert.assertEquals(value, FindCandidatesResponseExtractor.extractQueryByParameter(creator.getMessage()).getMatchCriterionList().getValue());
		}catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testAddPatient(){
		try{
			// extractPatient must return null both for a null message and for an empty message at
			// index 0, before any creator is involved.
			Assert.assertEquals(null, FindCandidatesResponseExtractor.extractPatient(null, 0));
			Assert.assertEquals(null, FindCandidatesResponseExtractor.extractPatient(new PRPAIN201306UV02(), 0));
			CrossGatewayPatientResponseCreator creator = new CrossGatewayPatientResponseCreator();
			PRPAMT201310UV02Patient patient = new PRPAMT201310UV02Patient();
			creator.addPatient(patient, "1.2.3.4");
			// The added patient must be the same object found at index 0 of the built message.
			Assert.assertEquals(patient, FindCandidatesResponseExtractor.extractPatient(creator.getMessage(), 0));
		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testAddRequiredAttribute(){
		try{
			CrossGatewayPatientResponseCreator creator = new CrossGatewayPatientResponseCreator();
			// A null code adds nothing. One code adds exactly one reasonOf, whose detected issue
			// event's first triggerFor holds an actOrderRequired carrying that code.
			creator.addRequiredAttribute(null);
			Assert.assertEquals(0, creator.getMessage().getControlActProcess().getReasonOf().size());
			CE code = CodeCreator.createCode("code", CE.class);
			creator.addRequiredAttribute(code);
			Assert.assertEquals(1, creator.getMessage().getControlActProcess().getReasonOf().size());
			Assert.assertEquals(code, creator.getMessage().getControlActProcess().getReasonOf().get(0).
					getDetectedIssueEvent().getTriggerFor().get(0).getActOrderRequired().getCode());
		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testAddMitigatedResponse(){
		try{
			CrossGatewayPatientResponseCreator creator = new CrossGatewayPatientResponseCreator();
			// This mirrors the required-attribute test, but the code is expected under the
			// detected issue event's mitigatedBy as detectedIssueManagement.
			creator.addMitigatedResponse(null);
			Assert.assertEquals(0, creator.getMessage().getControlActProcess().getReasonOf().size());
			CE code = CodeCreator.createCode("code", CE.class);
			creator.addMitigatedResponse(code);
			Assert.assertEquals(1, creator.getMessage().getControlActProcess().getReasonOf().size());
			Assert.assertEquals(code, creator.getMessage().getControlActProcess().getReasonOf().get(0).
					getDetectedIssueEvent().getMitigatedBy().get(0).getDetectedIssueManagement().getCode());
		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testSetQueryAck(){
		try{
			CrossGatewayPatientResponseCreator creator = new CrossGatewayPatientResponseCreator();
			II id = IdentifierCreator.createIdentifier("dRoot", "dExtension");
			CS code = CodeCreator.createCode("code", CS.class);
			// The query id and response code must be stored as given, and the test expects
			// resultCurrentQuantity to be null even though 3, 2 and 1 are passed.
			creator.setQueryAck(code, id, 3, 2, 1);
			Assert.assertEquals(id, creator.getMessage().getControlActProcess().getQueryAck().getQueryId());
			Assert.assertEquals(code, creator.getMessage().getControlActProcess().getQueryAck().getQueryResponseCode());
			Assert.assertEquals(null, creator.getMessage().getControlActProcess().getQueryAck().getResultCurrentQuantity());
		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testAddAcknowledgementIIAcknowledgementTypeStringAcknowledgementDetailTypeCEString(){
		try{
			CrossGatewayPatientResponseCreator creator = new CrossGatewayPatientResponseCreator();
			// An all-null call must add no acknowledgement; the CE cast selects that overload.
			creator.addAcknowledgement(null, null, null, null, (CE)null, null);
			Assert.assertEquals(0, creator.getMessage().getAcknowledgement().size());
			II id = IdentifierCreator.createIdentifier("root", "extension");
			CE code = CodeCreator.createCode("code", "system", CE.class);
			// A full call must yield exactly one acknowledgement with one detail and one location.
			// The acknowledgement type is stored as the name string "AA", while the detail type is
			// stored as the enum value itself.
			creator.addAcknowledgement(id, AcknowledgementType.AA, "message", AcknowledgementDetailType.I, code, "location");
			Assert.assertEquals(1, creator.getMessage().getAcknowledgement().size());
			Assert.assertEquals(1, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().size());
			Assert.assertEquals(1, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getLocation().size());
			Assert.assertEquals(id, creator.getMessage().getAcknowledgement().get(0).getTargetMessage().getId());
			Assert.assertEquals(AcknowledgementType.AA.name(), creator.getMessage().getAcknowledgement().get(0).getTypeCode().getCode());
			Assert.assertEquals(AcknowledgementDetailType.I, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getTypeCode());
			Assert.assertEquals("message", creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getText().getValue());
			Assert.assertEquals(code, creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getCode());
			Assert.assertEquals("location", creator.getMessage().getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getLocation().get(0).getValue());
		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
}
