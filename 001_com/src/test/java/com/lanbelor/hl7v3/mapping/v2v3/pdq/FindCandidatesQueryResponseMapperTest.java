/*
 * Checks the v2 to v3 response mapping for each of the four listed HL7 v2 versions, run by the
 * parameterized runner with one version per row from data(). The first test fills MSH-3, MSA-2,
 * QPD-2, QAK-1 and PID-3 of an empty RSP_K22 message. It checks the sender id, the acknowledged
 * message id, the query id in both the query-by-parameter and the query ack, and the first
 * patient's id. The second test maps a reply with no patient and expects no subject in the result.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pdq;

import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.FindCandidatesQueryByParameterExtractor;
import com.lanbelor.hl7v3.extractor.FindCandidatesResponseExtractor;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.mapping.AbstractMapper;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.IdentifierSetter;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Test class for {@link FindCandidatesQueryResponseMapper}
 */
@RunWith( value = Parameterized.class )
public class FindCandidatesQueryResponseMapperTest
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

    public FindCandidatesQueryResponseMapperTest( String version )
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
                new FindCandidatesQueryResponseMapper().map( null, null );
                // The AssertionError from this fail is not caught by either catch, so the test
                // fails if nulls are accepted.
                Assert.fail( "shoudl throw an exception" );
            }
            catch ( IllegalArgumentException e )
            {
                //continue
            }
            String messageStructure = "RSP_K22";
            // The message class is looked up by structure name and version, here RSP_K22, instead
            // of by joining a package name.
            String className =
                new DefaultModelClassFactory().getMessageClass( messageStructure, version, false ).getName();
            Message msg = (Message) Class.forName( className ).newInstance();

            Segment msh = (Segment) msg.get( "MSH" );

            Segment msa = (Segment) msg.get( "MSA" );

            Segment qpd = (Segment) msg.get( "QPD" );

            Segment qak = (Segment) msg.get( "QAK" );

            // Reading QUERY_RESPONSE creates its first repetition, so the mapper later finds one
            // group with a non-empty PID and adds one patient.
            Group queryResponse =
                (Group) msg.get( "QUERY_RESPONSE" );
            Segment pid = (Segment) queryResponse.get( "PID" );

            II sendingID =
                IdentifierCreator.createIdentifier( "SDroot", null, "SAuthority" );
            II queryID =
                IdentifierCreator.createIdentifier( "SDroot", "QExtension" );
            // A null root with extension MSG_ID matches MSA-2 set to MSG_ID, since the
            // acknowledged target id carries no root.
            II targetMsgId =
                IdentifierCreator.createIdentifier( null, "MSG_ID" );
            II patientID =
                IdentifierCreator.createIdentifier( "Proot", "Pextension", "PAuthority" );

            Terser.set( msh, 3, 0, 1, 1, sendingID.getAssigningAuthorityName() );
            Terser.set( msh, 3, 0, 2, 1, sendingID.getRoot() );
            Terser.set( msh, 3, 0, 3, 1, "ISO" );

            Terser.set( msa, 2, 0, 1, 1, targetMsgId.getExtension() );

            Terser.set( qpd, 2, 0, 1, 1, queryID.getExtension() );

            // QAK-1 and QPD-2 both get QExtension, and both end up with root SDroot from MSH-3.2,
            // so the one queryID matches in the query ack and in the query-by-parameter.
            Terser.set( qak, 1, 0, 1, 1, queryID.getExtension() );

            // The first repetition of PID-3 carries root, extension and authority; the first id of
            // patient 0 must equal patientID.
            IdentifierSetter.setId( pid, 3, 0, patientID );

            PRPAIN201306UV02 v3Msg =
                new FindCandidatesQueryResponseMapper().map( msg,
                    AbstractMapper.getDefaultMapperConfiguration() );

            Assert.assertTrue( DataTypeComparator.equals( sendingID,
                MessageExtractor.extractSenderID( v3Msg ) ) );

            Assert.assertTrue( DataTypeComparator.equals( targetMsgId, ( v3Msg.getAcknowledgement()
                .get( 0 ) )
                .getTargetMessage()
                .getId() ) );

            Assert.assertTrue( DataTypeComparator.equals( queryID, FindCandidatesQueryByParameterExtractor.extractQueryId( FindCandidatesResponseExtractor.extractQueryByParameter( v3Msg ) ) ) );

            Assert.assertTrue( DataTypeComparator.equals( queryID,
                v3Msg.getControlActProcess()
                    .getQueryAck()
                    .getQueryId() ) );

            Assert.assertTrue( DataTypeComparator.equals( patientID,
                FindCandidatesResponseExtractor.extractPatient( v3Msg, 0 )
                    .getId()
                    .get( 0 ) ) );
        }
        catch ( Exception e )
        {
            Assert.fail( e.getMessage() );
        }
    }

    @Test
    public void testNoPatientFound() throws Exception
    {
        // An answer without patients (QAK NF, no PID). HAPI holds one empty QUERY_RESPONSE group
        // once the group is read or the message encoded, as PdqV2Consumer does before mapping.
        Message msg = (Message) Class.forName( new DefaultModelClassFactory().getMessageClass( "RSP_K22", version, false )
            .getName() ).newInstance();
        // Only QAK-2 is set. MSH-3 stays empty, so the mapper takes the query root from the
        // default configuration.
        Terser.set( (Segment) msg.get( "QAK" ), 2, 0, 1, 1, "NF" );
        // The returned group is discarded. The call is there so the mapper meets one group with an
        // empty PID and skips it, which yields zero subjects.
        msg.get( "QUERY_RESPONSE" );

        PRPAIN201306UV02 v3Msg =
            new FindCandidatesQueryResponseMapper().map( msg, AbstractMapper.getDefaultMapperConfiguration() );

        Assert.assertEquals( 0, v3Msg.getControlActProcess().getSubject().size() );
    }

}
