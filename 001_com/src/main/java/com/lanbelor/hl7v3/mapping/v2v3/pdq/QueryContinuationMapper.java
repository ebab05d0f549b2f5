/*
 * Maps an HL7 v2 query that carries a DSC segment into a v3 query continuation
 * QUQIIN000003UV01Type. MSH, QPD, RCP and DSC are read from the message, and each is converted
 * into one shared FindCandidatesContinueQueryCreator, with MSH first. The creator's message is
 * then returned. The query root comes from MSH-3.2 and falls back to the mapper configuration when
 * that is null.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pdq;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.AbstractV2V3Mapper;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.segments.DSCConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.QPDConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.RCPConverter;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesContinueQueryCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.MessageCreator;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;

import java.util.Arrays;

/**
 * This class is used to create a FindCandidates Query Continuation v3 HL7
 * message from an HL7 v2.x query message carrying a DSC segment, specified
 * by the parameters it will be created.
 *
 */
public class QueryContinuationMapper
    extends AbstractV2V3Mapper<QUQIIN000003UV01Type>
{

    @Override
    protected QUQIIN000003UV01Type map( Message msg,
        MapperConfiguration mapperConfiguration )
        throws Exception
    {
        // A null message or configuration is rejected before any segment is read; the sibling
        // mapper tests expect an IllegalArgumentException for this.
        MappingUtils.requireNonNull( Arrays.asList( msg, mapperConfiguration ) );

        FindCandidatesContinueQueryCreator creator =
            new FindCandidatesContinueQueryCreator();

        Segment msh = (Segment) msg.get( "MSH" );
        Segment qpd = (Segment) msg.get( "QPD" );
        Segment rcp = (Segment) msg.get( "RCP" );
        Segment dsc = (Segment) msg.get( "DSC" );

        MSHConverter.convertMSH( msh, (MessageCreator) creator, "T", "AL" );

        String pdqQueryRoot = Terser.get( msh, 3, 0, 2, 1 );
        if ( pdqQueryRoot == null )
        {
            pdqQueryRoot = mapperConfiguration.getPdqQueryRoot();
        }

        // Unlike the find-candidates query mapper, QPD here goes through the overload without the
        // mapper configuration; only the query root is passed on.
        QPDConverter.convertQPD( qpd, creator, pdqQueryRoot );
        RCPConverter.convertRCP( rcp, creator );
        DSCConverter.convertDSC( dsc, creator );

        return creator.getMessage();
    }

}
