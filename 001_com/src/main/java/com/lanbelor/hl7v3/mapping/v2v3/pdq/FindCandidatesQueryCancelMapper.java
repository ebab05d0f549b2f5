package com.lanbelor.hl7v3.mapping.v2v3.pdq;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.AbstractV2V3Mapper;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.QIDConverter;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesCancelQueryCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.MessageCreator;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;

import java.util.Arrays;

/**
 * This class is used to create a FindCandidates Query Cancel v3 HL7 message
 * from a QCN^J01^QCN_J01 HL7 v2.x message, specified by the parameters
 * it will be created.
 *
 */
public class FindCandidatesQueryCancelMapper
    extends AbstractV2V3Mapper<QUQIIN000003UV01Type>
{

    @Override
    protected QUQIIN000003UV01Type map( Message msg,
        MapperConfiguration mapperConfiguration )
        throws Exception
    {
        // A null message or configuration is rejected before any segment is read; the test expects
        // an IllegalArgumentException from map(null, null).
        MappingUtils.requireNonNull( Arrays.asList( msg, mapperConfiguration ) );

        FindCandidatesCancelQueryCreator creator =
            new FindCandidatesCancelQueryCreator();

        Segment msh = (Segment) msg.get( "MSH" );
        Segment qid = (Segment) msg.get( "QID" );

        //Convert MSH segment
        MSHConverter.convertMSH( msh, (MessageCreator) creator, "T", "AL" );

        // The query id root comes from MSH-3, first repetition, component 2, subcomponent 1.
        // Terser returns null when that is empty, and the configured PDQ root is used instead.
        // With MSH-3.2 "SDroot" and QID-1 "QExtension", the query id gets root SDroot and
        // extension QExtension.
        String pdqQueryRoot = Terser.get( msh, 3, 0, 2, 1 );
        if ( pdqQueryRoot == null )
        {
            pdqQueryRoot = mapperConfiguration.getPdqQueryRoot();
        }

        //Convert QID segment
        QIDConverter.convertQID( qid, creator, pdqQueryRoot );

        return creator.getMessage();
    }

}
