/*
 * Runs QIDConverter.convertQID for each HL7 v2 version in SUPPORTED_VERSIONS via the Parameterized
 * runner. After checking that nulls are rejected, it loads that version's QCN_J01 class and fills
 * only the query tag. It then converts the QID segment into a cancel-query creator and expects an
 * identifier with the given root and that tag under the query continuation. The check is repeated
 * with the sender root set.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesCancelQueryCreator;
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
public class QIDConverterTest {
	private static List<String> SUPPORTED_VERSIONS = Arrays.asList(new String[] {
			"2.4",
			"2.5",
			"2.5.1",
			"2.6"
			});
    @Parameterized.Parameters(name = "{index}: hl7version={0}")
    public static Collection<Object[]> data() {

        List<Object[]> ret = new ArrayList<Object[]>();
        
        for (String version:SUPPORTED_VERSIONS) {
        	ret.add(new Object[]{version});
        }
        return ret;

    }
    
    private String version =null;
	public QIDConverterTest(String version) {
		this.version = version;
	}

	@Test
	public void testConvertQID() {
		
		FindCandidatesCancelQueryCreator creator = null;
		II queryID =null;
		try {
			try {
				QIDConverter.convertQID(null, null,null);
				Assert.fail("shoudl throw an exception");
				
			}catch (IllegalArgumentException e) {
				
			}
			
			// Builds the class name from the version's model package rather than asking the
			// factory for the message class.
			String className = DefaultModelClassFactory.getVersionPackageName(version)+"message.QCN_J01";
			Segment QID = (Segment)((Message)Class.forName(className).newInstance()).get("QID");
			
			
			
			queryID = IdentifierCreator.createIdentifier("1.2.3.4.5","QUERY_ID");
			
			// Only QID-1.1 is filled, because the extractor reads no other field.
			Terser.set(QID, 1, 0, 1, 1,queryID.getExtension());

			
	
			
			
			creator = new FindCandidatesCancelQueryCreator();
			creator.setSender(new II(), new II());
			// The third argument becomes the identifier root directly, and QIDConverter never
			// reads the sender set just above.
			QIDConverter.convertQID(QID, creator, queryID.getRoot());
			

			Assert.assertTrue(DataTypeComparator.equals(queryID, creator.getMessage().getControlActProcess().getQueryContinuation().getQueryId()));

			
			creator = new FindCandidatesCancelQueryCreator();
			creator.getMessage().getSender().getDevice().getId().get(0).setRoot(queryID.getRoot());
			// In the second pass the sender root is set, and the result must stay the same because
			// only the root argument matters.
			QIDConverter.convertQID(QID, creator, queryID.getRoot());
			
			Assert.assertTrue(DataTypeComparator.equals(queryID, creator.getMessage().getControlActProcess().getQueryContinuation().getQueryId()));
		}catch (Exception e) {
			Assert.fail(e.getMessage());
		}
		
	}

}
