/*
 * Tests the Find Candidates response extractors by building a request with FindCandidatesCreator,
 * copying its extracted QueryByParameter into a FindCandidatesResponseCreator, and reading values
 * back from the response message. Each test first checks the empty cases, a null message or a
 * freshly constructed PRPAIN201306UV02, where null or zero is expected rather than an exception.
 * Any exception that escapes is caught and turned into Assert.fail with its message. The
 * continuation pointer test uses a private helper that writes the matching attention line straight
 * into the response message before reading it back.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesCreator;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesResponseCreator;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01AttentionLine;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.common.SC;
import com.lanbelor.hl7v3.ws.common.ST;

import java.util.Arrays;
import java.util.Objects;

import org.junit.Assert;
import org.junit.Test;

/**
 * FindCandidatesResponseExtractor test class.
 */
public class FindCandidatesResponseExtractorTest {
	@Test
	public void testExtractOtherIDsScopingOrganizations(){
		try{
			// The cast fixes the static type of the bare null, which decides the parameter type
			// the call is compiled against.
			Assert.assertEquals(null, FindCandidatesResponseExtractor.extractOtherIDsScopingOrganizations((PRPAIN201306UV02)null));
			Assert.assertEquals(null, FindCandidatesResponseExtractor.extractOtherIDsScopingOrganizations(new PRPAIN201306UV02()));
			
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.addOtherIDsScopingOrganization("root");
			creator.addOtherIDsScopingOrganization("root2");
			FindCandidatesResponseCreator rCreator = new FindCandidatesResponseCreator();
			// The response carries only what is copied in here, so the scoping organizations reach
			// it through the request's QueryByParameter.
			rCreator.setqueryByParameter(FindCandidatesExtractor.extractQueryByParameter(creator.getMessage()));
			
			// The roots come back as plain strings in the order they were added, so
			// Objects::equals is enough as the element comparison.
			Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(new String[]{"root", "root2"}), 
					FindCandidatesResponseExtractor.extractOtherIDsScopingOrganizations(rCreator.getMessage()), 
					Objects::equals));
		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractOtherIDsScopingOrganizationsIds(){
		try{
			Assert.assertEquals(null, FindCandidatesResponseExtractor.extractOtherIDsScopingOrganizationsIds((PRPAIN201306UV02)null));
			Assert.assertEquals(null, FindCandidatesResponseExtractor.extractOtherIDsScopingOrganizationsIds(new PRPAIN201306UV02()));
			
			FindCandidatesCreator creator = new FindCandidatesCreator();
			// Only the root is set and the extension is null, because the creator receives just
			// the root strings below; the expected identifiers must match what a root alone can
			// carry.
			II id1 = IdentifierCreator.createIdentifier("root1", null);
			II id2 = IdentifierCreator.createIdentifier("root2", null);
			
			creator.addOtherIDsScopingOrganization(id1.getRoot());
			creator.addOtherIDsScopingOrganization(id2.getRoot());
			
			FindCandidatesResponseCreator rCreator = new FindCandidatesResponseCreator();
			rCreator.setqueryByParameter(FindCandidatesExtractor.extractQueryByParameter(creator.getMessage()));
			
			// The response only ever saw the root strings, so its identifiers are separate objects
			// from id1 and id2 and are compared with DataTypeComparator::equals rather than
			// Objects::equals.
			Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(new II[]{id1, id2}), 
					FindCandidatesResponseExtractor.extractOtherIDsScopingOrganizationsIds(rCreator.getMessage()), 
					DataTypeComparator::equals));
		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractQueryByParameter(){
		try{
			Assert.assertEquals(null, FindCandidatesResponseExtractor.extractQueryByParameter(new PRPAIN201306UV02()));
			II id = IdentifierCreator.createIdentifier("root", "extension");
			
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.setQueryId(id);
			FindCandidatesResponseCreator rCreator = new FindCandidatesResponseCreator();
			rCreator.setqueryByParameter(FindCandidatesExtractor.extractQueryByParameter(creator.getMessage()));
			
			// If extractQueryByParameter returns null here, the getQueryId call throws and the
			// catch reports it as a test failure.
			Assert.assertEquals(id, FindCandidatesResponseExtractor.extractQueryByParameter(rCreator.getMessage()).getQueryId());
		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractMatchAlgorithmPRPAIN201306UV02(){
		try{
			Assert.assertEquals(null, FindCandidatesResponseExtractor.extractMatchAlgorithm((PRPAIN201306UV02)null));
			Assert.assertEquals(null, FindCandidatesResponseExtractor.extractMatchAlgorithm(new PRPAIN201306UV02()));
			
			FindCandidatesCreator creator = new FindCandidatesCreator();
			// The match algorithm is set on the request and must survive the copy of
			// QueryByParameter into the response.
			creator.setMatchAlgorithm("MPI");
			FindCandidatesResponseCreator rCreator = new FindCandidatesResponseCreator();
			rCreator.setqueryByParameter(FindCandidatesExtractor.extractQueryByParameter(creator.getMessage()));
			
			Assert.assertEquals("MPI", FindCandidatesResponseExtractor.extractMatchAlgorithm(rCreator.getMessage()));
		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractMatchAlgorithmPRPAMT201306UV02QueryByParameter(){
		try{
			Assert.assertEquals(null, FindCandidatesResponseExtractor.extractMatchAlgorithm(new PRPAIN201306UV02()));
			
			FindCandidatesCreator creator = new FindCandidatesCreator();
			creator.setMatchAlgorithm("MPI");
			FindCandidatesResponseCreator rCreator = new FindCandidatesResponseCreator();
			rCreator.setqueryByParameter(FindCandidatesExtractor.extractQueryByParameter(creator.getMessage()));			
			
			// Reads the same value in two steps: QueryByParameter is extracted from the response,
			// then passed to FindCandidatesQueryByParameterExtractor.
			Assert.assertEquals("MPI", FindCandidatesQueryByParameterExtractor.extractMatchAlgorithm(FindCandidatesResponseExtractor.extractQueryByParameter(rCreator.getMessage())));
		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testCountPatient(){
		try{
			// countPatient returns a count, so the empty cases expect 0 instead of null.
			Assert.assertEquals(0, FindCandidatesResponseExtractor.countPatient(null));
			Assert.assertEquals(0, FindCandidatesResponseExtractor.countPatient(new PRPAIN201306UV02()));
			
			FindCandidatesResponseCreator creator = new FindCandidatesResponseCreator();
			creator.addPatient(new PRPAMT201310UV02Patient());
			Assert.assertEquals(1, FindCandidatesResponseExtractor.countPatient(creator.getMessage()));
		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractPatient(){
		try{
			// Index 0 is requested on messages with no patients, and null is expected rather than
			// an index error.
			Assert.assertEquals(null, FindCandidatesResponseExtractor.extractPatient(null, 0));
			Assert.assertEquals(null, FindCandidatesResponseExtractor.extractPatient(new PRPAIN201306UV02(), 0));
			
			FindCandidatesResponseCreator creator= new FindCandidatesResponseCreator();
			PRPAMT201310UV02Patient p = new PRPAMT201310UV02Patient();
			creator.addPatient(p);
			// The same instance that was added is expected back at index 0.
			Assert.assertEquals(p, FindCandidatesResponseExtractor.extractPatient(creator.getMessage(), 0));
		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractContinuationPointer(){
		try{
			Assert.assertEquals(null, FindCandidatesResponseExtractor.extractContinuationPointer(new PRPAIN201306UV02()));
			FindCandidatesResponseCreator creator = new FindCandidatesResponseCreator();
			String continuationPointer = "pointer";
			// The pointer is written into the object returned by getMessage(), so the assertion
			// below holds only if getMessage() returns that same message object again.
			setContinuationPointer(continuationPointer, creator.getMessage());		
			Assert.assertEquals(continuationPointer, FindCandidatesResponseExtractor.extractContinuationPointer(creator.getMessage()));
		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Searches the attention lines for one whose keyword text has the fixed code system and the
	 * code CONTINUATION_POINTER, creating and appending one if none matches, then sets its value
	 * to the pointer. An existing line is reused, so a second call overwrites the value instead of
	 * adding a line; if several lines match, the last one wins because the loop does not stop
	 * early.
	 */
	private static void setContinuationPointer(String continuationPointer, PRPAIN201306UV02 body){
		MCCIMT000300UV01AttentionLine responseAttentionLine = null;
		for (int i=0; i<body.getAttentionLine().size(); i++){
			// Keyword text is checked for null before its code system is read, and the constants
			// are the receivers of equals, so a null code or code system simply fails the match.
			if (body.getAttentionLine().get(i).getKeyWordText() != null &&
					"1.3.6.1.4.1.21998.2.1.10.14".equals(body.getAttentionLine().get(i).getKeyWordText().getCodeSystem()) &&
					"CONTINUATION_POINTER".equals(body.getAttentionLine().get(i).getKeyWordText().getCode())){
				responseAttentionLine = body.getAttentionLine().get(i);
			}
		}
		
		if (responseAttentionLine == null){
			// The new line gets the same code and code system the search above looks for, so a
			// later call finds and reuses it.
			responseAttentionLine = new MCCIMT000300UV01AttentionLine();
			SC sc = new SC();
			sc.setCode("CONTINUATION_POINTER");
			sc.setCodeSystem("1.3.6.1.4.1.21998.2.1.10.14");
			sc.setValue("SEQ_SYNCH");
			responseAttentionLine.setKeyWordText(sc);
			body.getAttentionLine().add(responseAttentionLine);
		}
		// Runs for both a found and a new line, replacing any earlier value.
		ST value = new ST();
		value.setValue(continuationPointer);
		responseAttentionLine.setValue(value);
	}
}
