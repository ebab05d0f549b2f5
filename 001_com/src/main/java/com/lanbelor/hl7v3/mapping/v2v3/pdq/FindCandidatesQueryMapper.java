/*
 * Maps an HL7 v2 query-by-parameter message into the v3 find-candidates query PRPAIN201305UV02.
 * The MSH, QPD and RCP segments are taken from the message, and each is handed to its segment
 * converter. All converters write into one shared FindCandidatesCreator, whose message is returned
 * at the end. MSH is converted first. The query root for QPD comes from the second component of
 * MSH-3, or from the mapper configuration when that is null.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pdq;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.AbstractV2V3Mapper;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.QPDConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.RCPConverter;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.MessageCreator;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;

import java.util.Arrays;

/**
 * This class is used to create a FindCandidates v3 HL7 message from a
 * QBP_Qnn HL7 v2.x message, specified by the parameters it will be
 * created.
 *
 */
public class FindCandidatesQueryMapper
    extends AbstractV2V3Mapper<PRPAIN201305UV02>
{

    @Override
    protected PRPAIN201305UV02 map( Message msg,
        MapperConfiguration mapperConfiguration )
        throws Exception
    {
        MappingUtils.requireNonNull( Arrays.asList( msg, mapperConfiguration ) );

        FindCandidatesCreator creator = new FindCandidatesCreator();

        Segment msh = (Segment) msg.get( "MSH" );
        Segment qpd = (Segment) msg.get( "QPD" );
        Segment rcp = (Segment) msg.get( "RCP" );

        MSHConverter.convertMSH( msh, (MessageCreator) creator, "T", "AL" );

        // In the tests MSH-3.2 is set to "SDroot", so the converted query id takes that root and
        // the configured default is not used.
        String pdqQueryRoot = Terser.get( msh, 3, 0, 2, 1 );
        if ( pdqQueryRoot == null )
        {
            pdqQueryRoot = mapperConfiguration.getPdqQueryRoot();
        }

        QPDConverter.convertQPD( qpd, creator, mapperConfiguration, pdqQueryRoot );
        RCPConverter.convertRCP( rcp, creator );

        return creator.getMessage();
    }

}
