/*
 * Runs both QAKConverter.convertQAK overloads once per HL7 v2 version in SUPPORTED_VERSIONS, with
 * JUnit's Parameterized runner handing each version to the constructor. Each test first checks
 * that null arguments are rejected. It then builds an empty RSP_K22 message for that version and
 * fills its QAK segment. Next it converts the segment into a fresh response creator and compares
 * every field of the resulting query acknowledgement. The conversion runs twice, once with a
 * sender that has no root and once with the sender root set, so both ways of picking the query id
 * root are covered.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesResponseCreator;
import com.lanbelor.hl7v3.messages.creators.GetIdentifiersResponseCreator;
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
public class QAKConverterTest {
	
	
	/**
	 * Every version listed must have a structure class for RSP^K22 and QCN_J01 on the test classpath.
	 */
	private static List<String> SUPPORTED_VERSIONS = Arrays.asList(new String[] {
			"2.4",
			"2.5",
			"2.5.1",
			"2.6"
			});
    /**
     * Each Object[] becomes the constructor arguments of one test instance, and the name pattern
     * puts the version into the test report.
     */
    @Parameterized.Parameters(name = "{index}: hl7version={0}")
    public static Collection<Object[]> data() {

        List<Object[]> ret = new ArrayList<Object[]>();
        
        for (String version:SUPPORTED_VERSIONS) {
        	ret.add(new Object[]{version});
        }
        return ret;

    }
    
    /**
     * Set by the runner for each instance, this value chooses which version's structure classes
     * the tests load.
     */
    private String version =null;
	public QAKConverterTest(String version) {
		this.version = version;
	}
	
	

	/**
	 * Test method for {@link com.lanbelor.hl7v3.mapping.v2v3.segments.QAKConverter#convertQAK(ca.uhn.hl7v2.model.Segment, com.lanbelor.hl7v3.messages.creators.FindCandidatesResponseCreator, java.lang.String)}.
	 */
	@Test
	public void testConvertQAKSegmentFindCandidatesResponseCreatorString() {
		
		FindCandidatesResponseCreator creator = null;
		II queryID =null;
		try {
			try {
				// The cast picks the FindCandidatesResponseCreator overload, since a bare null
				// would be ambiguous between the two. Assert.fail throws AssertionError, which
				// neither catch block handles, so a missing exception fails the test.
				QAKConverter.convertQAK(null, (FindCandidatesResponseCreator)null, null);
				Assert.fail("shoudl throw an exception");
				
			}catch (IllegalArgumentException e) {
				
			}
			
			// Resolves the RSP_K22 structure class for this version and instantiates it by
			// reflection, so the QAK segment has that version's field types.
			String className = new DefaultModelClassFactory().getMessageClass("RSP_K22", version, false).getName();
			Segment QAK = (Segment)((Message)Class.forName(className).newInstance()).get("QAK");
			
			
			
			queryID = IdentifierCreator.createIdentifier("1.2.3.4.5","QUERY_ID");
			
			// Terser indexes are field, repetition, component and subcomponent. This writes
			// QAK-1.1, the query tag that the extractor reads back as the identifier extension.
			Terser.set(QAK, 1, 0, 1, 1,queryID.getExtension());
			Terser.set(QAK, 2, 0, 1, 1,"OK");			
			// The quantities go in as the text 5, 4 and 1. The extractor parses them to int, and
			// the assertions below expect them back as the strings "5", "4" and "1".
			Terser.set(QAK, 4, 0, 1, 1,"5");
			Terser.set(QAK, 5, 0, 1, 1,"4");
			Terser.set(QAK, 6, 0, 1, 1,"1");
			
	
			
			
			creator = new FindCandidatesResponseCreator();
			// The sender ids are fresh II objects with no root set here, so this pass drives
			// QAKConverter to the fallback root, 1.2.3.4.5 from the third argument.
			creator.setSender(new II(), new II());
			QAKConverter.convertQAK(QAK, creator, queryID.getRoot());
			
			Assert.assertTrue(DataTypeComparator.equals(queryID, creator.getMessage().getControlActProcess().getQueryAck().getQueryId()));
			Assert.assertEquals("OK",creator.getMessage().getControlActProcess().getQueryAck().getQueryResponseCode().getCode());
			Assert.assertEquals("5",creator.getMessage().getControlActProcess().getQueryAck().getResultTotalQuantity().getValue());
			Assert.assertEquals("4",creator.getMessage().getControlActProcess().getQueryAck().getResultCurrentQuantity().getValue());
			Assert.assertEquals("1",creator.getMessage().getControlActProcess().getQueryAck().getResultRemainingQuantity().getValue());
			
			
			creator = new FindCandidatesResponseCreator();
			// In the second pass the first device id carries the same root as the default, so the
			// sender-root branch must produce the same 1.2.3.4.5 / QUERY_ID identifier.
			creator.getMessage().getSender().getDevice().getId().get(0).setRoot(queryID.getRoot());
			QAKConverter.convertQAK(QAK, creator, queryID.getRoot());
			
			Assert.assertTrue(DataTypeComparator.equals(queryID, creator.getMessage().getControlActProcess().getQueryAck().getQueryId()));
		}catch (Exception e) {
			Assert.fail(e.getMessage());
		}
		
		
	}
	
	/**
	 * Test method for {@link com.lanbelor.hl7v3.mapping.v2v3.segments.QAKConverter#convertQAK(ca.uhn.hl7v2.model.Segment, com.lanbelor.hl7v3.messages.creators.GetIdentifiersResponseCreator, java.lang.String)}.
	 */
	@Test
	public void testConvertQAKSegmentGetIdentifiersResponseCreatorString() {
		
		GetIdentifiersResponseCreator creator = null;
		II queryID =null;
		try {
			try {
				// The same null check applies to the GetIdentifiersResponseCreator overload, again
				// selected by the cast.
				QAKConverter.convertQAK(null, (GetIdentifiersResponseCreator)null, null);
				Assert.fail("shoudl throw an exception");
				
			}catch (IllegalArgumentException e) {
				
			}
			
			String className = new DefaultModelClassFactory().getMessageClass("RSP_K22", version, false).getName();
			Segment QAK = (Segment)((Message)Class.forName(className).newInstance()).get("QAK");
			
			
			
			queryID = IdentifierCreator.createIdentifier("1.2.3.4.5","QUERY_ID");
			
			Terser.set(QAK, 1, 0, 1, 1,queryID.getExtension());
			Terser.set(QAK, 2, 0, 1, 1,"OK");			
			Terser.set(QAK, 4, 0, 1, 1,"5");
			Terser.set(QAK, 5, 0, 1, 1,"4");
			Terser.set(QAK, 6, 0, 1, 1,"1");
			
	
			
			
			creator = new GetIdentifiersResponseCreator();
			creator.setSender(new II(), new II());
			// This mirrors the FindCandidates test, because both overloads use the same
			// QAKExtractor calls and so share identical expectations.
			QAKConverter.convertQAK(QAK, creator, queryID.getRoot());
			
			Assert.assertTrue(DataTypeComparator.equals(queryID, creator.getMessage().getControlActProcess().getQueryAck().getQueryId()));
			Assert.assertEquals("OK",creator.getMessage().getControlActProcess().getQueryAck().getQueryResponseCode().getCode());
			Assert.assertEquals("5",creator.getMessage().getControlActProcess().getQueryAck().getResultTotalQuantity().getValue());
			Assert.assertEquals("4",creator.getMessage().getControlActProcess().getQueryAck().getResultCurrentQuantity().getValue());
			Assert.assertEquals("1",creator.getMessage().getControlActProcess().getQueryAck().getResultRemainingQuantity().getValue());
			
			
			creator = new GetIdentifiersResponseCreator();
			creator.getMessage().getSender().getDevice().getId().get(0).setRoot(queryID.getRoot());
			QAKConverter.convertQAK(QAK, creator, queryID.getRoot());
			
			Assert.assertTrue(DataTypeComparator.equals(queryID, creator.getMessage().getControlActProcess().getQueryAck().getQueryId()));
		}catch (Exception e) {
			Assert.fail(e.getMessage());
		}
		
		
	}

}
