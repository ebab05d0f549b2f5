/*
 * Checks, once for each HL7 v2 version in the list, that a QCN_J01 cancel message maps to a v3
 * query cancel carrying the expected sender and query ids. The parameterized runner calls data()
 * to get one single-element row per version and passes it to the constructor, so the one test
 * method runs four times. The test first checks that null arguments are rejected. It then builds
 * an empty message of that version, fills MSH-3 and QID-1 through Terser, maps it with the default
 * configuration and compares the extracted ids.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pdq;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.mapping.AbstractMapper;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Test class for {@link FindCandidatesQueryCancelMapper}
 */
@RunWith( value = Parameterized.class )
public class FindCandidatesQueryCancelMapperTest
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

    public FindCandidatesQueryCancelMapperTest( String version )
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
                new FindCandidatesQueryCancelMapper().map( null, null );
                // Assert.fail throws an AssertionError, which neither this catch nor the outer
                // catch of Exception takes, so a map call that does not reject nulls fails the
                // test.
                Assert.fail( "shoudl throw an exception" );
            }
            catch ( IllegalArgumentException e )
            {
                //continue
            }
            // The version package name is joined with message.QCN_J01 so that the message class of
            // the version under test is loaded by reflection.
            String className =
                DefaultModelClassFactory.getVersionPackageName( version )
                    + "message.QCN_J01";
            Message msg = (Message) Class.forName( className ).newInstance();
            Segment msh = (Segment) msg.get( "MSH" );
            Segment qid = (Segment) msg.get( "QID" );

            II sendingID =
                IdentifierCreator.createIdentifier( "SDroot", null, "SAuthority" );
            II queryID =
                IdentifierCreator.createIdentifier( "SDroot", "QExtension" );

            Terser.set( msh, 3, 0, 1, 1, sendingID.getAssigningAuthorityName() );
            // MSH-3.2 is the field the mapper reads as query root, so the query id it builds gets
            // root SDroot from here rather than from the configuration.
            Terser.set( msh, 3, 0, 2, 1, sendingID.getRoot() );
            Terser.set( msh, 3, 0, 3, 1, "ISO" );

            Terser.set( qid, 1, 0, 1, 1, queryID.getExtension() );

            QUQIIN000003UV01Type v3Msg =
                new FindCandidatesQueryCancelMapper().map( msg,
                    AbstractMapper.getDefaultMapperConfiguration() );

            Assert.assertTrue( DataTypeComparator.equals( sendingID,
                MessageExtractor.extractSenderID( v3Msg ) ) );

            Assert.assertTrue( DataTypeComparator.equals( queryID, v3Msg.getControlActProcess()
                .getQueryContinuation()
                .getQueryId() ) );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            Assert.fail( e.getMessage() );
        }
    }

}
