/*
 * Checks, for each of the four listed HL7 v2 versions, that a QBP_Qnn query maps to a v3
 * find-candidates query with the right sender id, query id and initial quantity. The parameterized
 * runner builds one row per version from data() and passes it to the constructor. The test rejects
 * null arguments first. It then fills MSH-3, QPD-2 and RCP-2 of an empty message of that version,
 * maps it with the default configuration and reads the values back through the extractors.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pdq;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.FindCandidatesExtractor;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.mapping.AbstractMapper;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Test class for {@link FindCandidatesQueryMapper}
 */
@RunWith( value = Parameterized.class )
public class FindCandidatesQueryMapperTest
{

    private static List<String> SUPPORTED_VERSIONS = Arrays.asList( "2.4",
        "2.5", "2.5.1", "2.6" );

    private String version;

    @Parameterized.Parameters( name = "{index}: hl7version={0}" )
    public static Collection<Object[]> data()
    {
        List<Object[]> ret = new ArrayList<Object[]>();

        for ( String version : SUPPORTED_VERSIONS )
        {
            ret.add( new Object[] { version } );
        }
        return ret;
    }

    public FindCandidatesQueryMapperTest( String version )
    {
        this.version = version;
    }

    @Test
    public void testMapMessageMapperConfiguration()
    {
        try
        {
            try
            {
                new FindCandidatesQueryMapper().map( null, null );
                // Should map accept nulls, the AssertionError raised here escapes both catch
                // blocks and fails the run.
                Assert.fail( "shoudl throw an exception" );
            }
            catch ( IllegalArgumentException e )
            {
                //continue
            }
            String className =
                DefaultModelClassFactory.getVersionPackageName( version )
                    + "message.QBP_Qnn";
            Message msg = (Message) Class.forName( className ).newInstance();
            Segment msh = (Segment) msg.get( "MSH" );
            Segment qpd = (Segment) msg.get( "QPD" );
            Segment rcp = (Segment) msg.get( "RCP" );

            II sendingID =
                IdentifierCreator.createIdentifier( "SDroot", null, "SAuthority" );
            II queryID =
                IdentifierCreator.createIdentifier( "SDroot", "QExtension" );
            int initialQuantity = 5;

            // MSH-3 components 1 to 3 hold the authority name, root and ISO. The sender id read
            // back must equal sendingID, and component 2 also becomes the query root.
            Terser.set( msh, 3, 0, 1, 1, sendingID.getAssigningAuthorityName() );
            Terser.set( msh, 3, 0, 2, 1, sendingID.getRoot() );
            Terser.set( msh, 3, 0, 3, 1, "ISO" );

            // QPD-2 carries only the extension QExtension; the root SDroot expected in queryID
            // comes from MSH-3.2.
            Terser.set( qpd, 2, 0, 1, 1, queryID.getExtension() );

            // RCP-2 is set as the text "5" and must come back as the integer 5 through
            // extractInitialQuantity.
            Terser.set( rcp, 2, 0, 1, 1, Integer.toString( initialQuantity ) );

            PRPAIN201305UV02 v3Msg =
                new FindCandidatesQueryMapper().map( msg,
                    AbstractMapper.getDefaultMapperConfiguration() );

            Assert.assertTrue( DataTypeComparator.equals( sendingID,
                MessageExtractor.extractSenderID( v3Msg ) ) );

            Assert.assertTrue( DataTypeComparator.equals( queryID,
                FindCandidatesExtractor.extractQueryId( v3Msg ) ) );

            Assert.assertEquals( initialQuantity,
                FindCandidatesExtractor.extractInitialQuantity( v3Msg ) );

        }
        catch ( Exception e )
        {
            // Any checked exception from HAPI or the mapper becomes a test failure carrying its
            // message.
            Assert.fail( e.getMessage() );
        }
    }

}
