/*
 * Checks that FindCandidatesExtractor reads back what FindCandidatesCreator wrote into a
 * PRPAIN201305UV02 message, and that a null or bare message gives null or 0 rather than an
 * exception. Most tests first assert the empty case, then build a message with the creator, set
 * one field, and compare the extracted value. List results are compared by DataTypeComparator with
 * a comparator for each element. Any exception is turned into a test failure by the catch. The
 * private helper writes a continuation pointer attention line in the form the extractor looks for.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.TimeIntervalCreator;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesCreator;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01AttentionLine;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.SC;
import com.lanbelor.hl7v3.ws.common.ST;

import java.util.Arrays;
import java.util.Objects;

import org.junit.Assert;
import org.junit.Test;

public class FindCandidatesExtractorTest {

    @Test
    public void testExtractOtherIDsScopingOrganizationsPRPAIN201305UV02() {
        try {
            // Both a null body and a message with no controlActProcess must give null, not an
            // empty list; the cast only gives the null literal its parameter type.
            Assert.assertEquals(null, FindCandidatesExtractor.extractOtherIDsScopingOrganizations((PRPAIN201305UV02)null));
            Assert.assertEquals(null, FindCandidatesExtractor.extractOtherIDsScopingOrganizations(new PRPAIN201305UV02()));
        
            FindCandidatesCreator creator = new FindCandidatesCreator();
            creator.addOtherIDsScopingOrganization("root");
            creator.addOtherIDsScopingOrganization("root2");
            // The expected list keeps insertion order, "root" then "root2"; Objects::equals
            // compares the String elements one by one.
            Assert.assertTrue(DataTypeComparator.equals(Arrays.asList("root", "root2"),FindCandidatesExtractor.extractOtherIDsScopingOrganizations(creator.getMessage()),Objects::equals));
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        } 
        
    }

    @Test
    public void testExtractOtherIDsScopingOrganizationsIds() {
        try {
            Assert.assertEquals(null, FindCandidatesExtractor.extractOtherIDsScopingOrganizationsIds((PRPAIN201305UV02)null));
            Assert.assertEquals(null, FindCandidatesExtractor.extractOtherIDsScopingOrganizationsIds(new PRPAIN201305UV02()));
        
            FindCandidatesCreator creator = new FindCandidatesCreator();
            // The extension is null because only the root is handed to the creator, so an expected
            // II with just a root is what the extracted one is compared to.
            II id = IdentifierCreator.createIdentifier("root", null);
            II id2 = IdentifierCreator.createIdentifier("root2", null);
            creator.addOtherIDsScopingOrganization(id.getRoot());
            creator.addOtherIDsScopingOrganization(id2.getRoot());
            Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(id, id2),FindCandidatesExtractor.extractOtherIDsScopingOrganizationsIds(creator.getMessage()),DataTypeComparator::equals));
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        } 
    }

    @Test
    public void testExtractLivingSubjectIdPRPAIN201305UV02() {
        try {
            Assert.assertEquals(null, FindCandidatesExtractor.extractLivingSubjectId((PRPAIN201305UV02)null));
            Assert.assertEquals(null, FindCandidatesExtractor.extractLivingSubjectId(new PRPAIN201305UV02()));
        
            FindCandidatesCreator creator = new FindCandidatesCreator();
            II id = IdentifierCreator.createIdentifier("root", "extension");
            II id2 = IdentifierCreator.createIdentifier("root2", "extension2");
            creator.addLivingSubjectId(id);
            creator.addLivingSubjectId(id2);
            // Here whole identifiers, root and extension, go in, so the extracted II list must
            // match both fields of each entry, in order.
            Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(id, id2),FindCandidatesExtractor.extractLivingSubjectId(creator.getMessage()),DataTypeComparator::equals));
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        } 
    }

    @Test
    public void testExtractQueryByParameter() {
        try {
            // A bare message has no controlActProcess, so the getter chain in
            // extractQueryByParameter throws, the catch sets null, and null comes back.
            Assert.assertEquals(null, FindCandidatesExtractor.extractQueryByParameter(new PRPAIN201305UV02()));
        
            FindCandidatesCreator creator = new FindCandidatesCreator();
            II id = IdentifierCreator.createIdentifier("root", "extension");
            creator.setQueryId(id);
            // The query id is read through the returned query parameter object rather than through
            // extractQueryId, so this checks the getter chain itself.
            Assert.assertEquals(id,FindCandidatesExtractor.extractQueryByParameter(creator.getMessage()).getQueryId());
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testExtractEffectiveTime() {
        try {
            FindCandidatesCreator creator = new FindCandidatesCreator();
            // No effective time has been set on a fresh creator message, so null is expected
            // before the interval is added.
            Assert.assertEquals(null,FindCandidatesExtractor.extractEffectiveTime(creator.getMessage()));
        
            // An interval from 19800101 to 20000101, with a null third argument.
            IVLTS timeInterval = TimeIntervalCreator.createTimeInterval("19800101", "20000101", null);
            creator.setControlActProcessEffectiveTime(timeInterval);
            Assert.assertEquals(timeInterval,FindCandidatesExtractor.extractEffectiveTime(creator.getMessage()));
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testExtractMatchAlgorithmPRPAIN201305UV02() {
        try {
            FindCandidatesCreator creator = new FindCandidatesCreator();
            Assert.assertEquals(null,FindCandidatesExtractor.extractMatchAlgorithm(creator.getMessage()));
        
            creator.setMatchAlgorithm("MPI");
            Assert.assertEquals("MPI",FindCandidatesExtractor.extractMatchAlgorithm(creator.getMessage()));
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        } 
    }

    @Test
    public void testExtractInitialQuantity() {
        try {
            // The result is an int, so an absent quantity is reported as 0, for a null body and
            // for a bare message alike.
            Assert.assertEquals(0,FindCandidatesExtractor.extractInitialQuantity(null));
            Assert.assertEquals(0,FindCandidatesExtractor.extractInitialQuantity(new PRPAIN201305UV02()));
            
            FindCandidatesCreator creator = new FindCandidatesCreator();
            creator.setInitialQuantity(5);
            Assert.assertEquals(5,FindCandidatesExtractor.extractInitialQuantity(creator.getMessage()));
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        } 
    }

    @Test
    public void testExtractQueryId() {
        try {
            Assert.assertEquals(null,FindCandidatesExtractor.extractQueryId(null));
            Assert.assertEquals(null,FindCandidatesExtractor.extractQueryId(new PRPAIN201305UV02()));
            
            FindCandidatesCreator creator = new FindCandidatesCreator();
            II id = IdentifierCreator.createIdentifier("root", "extension");
            creator.setQueryId(id);
            Assert.assertEquals(id,FindCandidatesExtractor.extractQueryId(creator.getMessage()));
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        } 
    }

    @Test
    public void testExtractContinuationPointer() {
        try {
            // With no attention lines, either the loop finds no match or an exception is caught;
            // res stays null in both cases.
            Assert.assertEquals(null,FindCandidatesExtractor.extractContinuationPointer(new PRPAIN201305UV02()));
            
            FindCandidatesCreator creator = new FindCandidatesCreator();
            String continuationPointer = "pointer";
            // The helper changes the message it is given, so the assertion holds only if the next
            // getMessage call returns that same changed message.
            setContinuationPointer(continuationPointer, creator.getMessage());
            Assert.assertEquals(continuationPointer,FindCandidatesExtractor.extractContinuationPointer(creator.getMessage()));
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }
    
    /**
     * Reuses an attention line whose keyword code system and code mark it as CONTINUATION_POINTER,
     * or else appends a new one, then sets its value. Unlike the extractor, the loop does not
     * break, so the last matching line is the one updated.
     */
    private static void setContinuationPointer(String continuationPointer, PRPAIN201305UV02 body) {
        MCCIMT000100UV01AttentionLine responseAttentionLine = null;
        for(int i=0; i < body.getAttentionLine().size(); i++){
            if(
                    body.getAttentionLine().get(i).getKeyWordText() != null &&
                    "1.3.6.1.4.1.21998.2.1.10.14".equals(body.getAttentionLine().get(i).getKeyWordText().getCodeSystem()) &&
                    "CONTINUATION_POINTER".equals(body.getAttentionLine().get(i).getKeyWordText().getCode())
            ){
                responseAttentionLine = body.getAttentionLine().get(i);
            }
        }
        
        if(responseAttentionLine==null){
            responseAttentionLine = new MCCIMT000100UV01AttentionLine();
            SC sc = new SC();
            sc.setCode("CONTINUATION_POINTER");
            sc.setCodeSystem("1.3.6.1.4.1.21998.2.1.10.14");
            // SEQ_SYNCH is stored as the keyword's value, but the extractor matches only on code
            // system and code, so this value plays no part in finding the line.
            sc.setValue("SEQ_SYNCH");
            responseAttentionLine.setKeyWordText(sc);
            body.getAttentionLine().add(responseAttentionLine);
        }
        
        // A new ST replaces any value the reused line already held, so calling the helper twice
        // leaves only the second pointer.
        ST value = new ST();
        value.setValue(continuationPointer);
        
        responseAttentionLine.setValue(value);
    }
}
