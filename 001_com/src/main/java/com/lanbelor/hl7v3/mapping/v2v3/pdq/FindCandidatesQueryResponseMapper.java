/*
 * Maps an HL7 v2 RSP_K22 find-candidates response into the v3 PRPAIN201306UV02 response. The
 * message-level segments MSH, QPD, MSA with ERR, and QAK are converted first into a shared
 * FindCandidatesResponseCreator. QPD goes into a separate query-by-parameter creator that the
 * response creator already holds. Each QUERY_RESPONSE group then becomes one patient, built by a
 * fresh patient creator from PID, PD1, QRI and, for some versions, NK1. That patient is added to
 * the response before the built message is returned.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pdq;

import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.model.Structure;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.FindCandidatesQueryByParameterCreator;
import com.lanbelor.hl7v3.mapping.AbstractV2V3Mapper;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MSAConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.NK1Converter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.PD1Converter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.PIDConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.QAKConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.QPDConverter;
import com.lanbelor.hl7v3.mapping.v2v3.segments.QRIConverter;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesResponseCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.MessageCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.ResponderMessageCreator;
import com.lanbelor.hl7v3.messages.patient.creators.FindCandidatesResponsePatientCreator;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;

import java.util.Arrays;

/**
 * This class is used to create a FindCandidatesQuery Response v3 HL7 message
 * from a RSP^K22^RSP_K22 HL7 v2.x message, specified by the parameters
 * it will be created.
 *
 */
public class FindCandidatesQueryResponseMapper
    extends AbstractV2V3Mapper<PRPAIN201306UV02>
{

    @Override
    protected PRPAIN201306UV02 map( Message msg,
        MapperConfiguration mapperConfiguration )
        throws Exception
    {
        MappingUtils.requireNonNull( Arrays.asList( msg, mapperConfiguration ) );

        FindCandidatesResponseCreator creator =
            new FindCandidatesResponseCreator();
        // The query-by-parameter is handed to the response creator before QPD is converted into
        // queryCreator. The test reads the QPD-2 query id back out of the finished response, which
        // relies on both holding the same object.
        FindCandidatesQueryByParameterCreator queryCreator =
            new FindCandidatesQueryByParameterCreator();
        creator.setqueryByParameter( queryCreator.getQueryByParameter() );

        Segment msh = (Segment) msg.get( "MSH" );
        Segment msa = (Segment) msg.get( "MSA" );
        Segment qpd = (Segment) msg.get( "QPD" );
        Segment qak = (Segment) msg.get( "QAK" );
        Segment err = (Segment) msg.get( "ERR" );

        // Once the message was encoded (as PdqV2Consumer does), one without patients (QAK NF) still
        // gives one group, whose PID is empty; such a group adds no patient.
        Structure queryResponses[] = msg.getAll( "QUERY_RESPONSE" );

        //Convert MSH segment
        MSHConverter.convertMSH( msh, (MessageCreator) creator, "T", "NE" );

        // The same query root feeds both the QPD and the QAK conversion, so the query ids in the
        // query-by-parameter and in the query ack share one root.
        String pdqQueryRoot = Terser.get( msh, 3, 0, 2, 1 );
        if ( pdqQueryRoot == null )
        {
            pdqQueryRoot = mapperConfiguration.getPdqQueryRoot();
        }

        //Convert QPD segment
        QPDConverter.convertQPD( qpd, queryCreator, mapperConfiguration, pdqQueryRoot );
        // MSA and ERR are converted together into the acknowledgement part of the response; the
        // test checks that MSA-2 becomes the acknowledged target message id.
        MSAConverter.convertMSA( msa, err, (ResponderMessageCreator) creator );
        QAKConverter.convertQAK( qak, creator, pdqQueryRoot );

        for ( int i = 0; i < queryResponses.length; i++ )
        {
            // A new patient creator for each group keeps one group's PID, PD1, QRI and NK1 data
            // out of the next patient.
            FindCandidatesResponsePatientCreator patientCreator =
                new FindCandidatesResponsePatientCreator();

            Segment pid =
                (Segment) ( (Group) queryResponses[i] ).get( "PID" );
            if ( pid.isEmpty() )
            {
                continue;
            }
            Segment pd1 =
                (Segment) ( (Group) queryResponses[i] ).get( "PD1" );
            Segment qri =
                (Segment) ( (Group) queryResponses[i] ).get( "QRI" );

            PIDConverter.convertPID( pid, (PatientCreator) patientCreator, mapperConfiguration );
            PD1Converter.convertPD1( pd1, (PatientCreator) patientCreator );
            QRIConverter.convertQRI( qri, patientCreator );

            //NK1 segments are only converted for versions 2.5, 2.5.1 and 2.6
            if ( msg.getVersion()
                .equals( "2.5" ) || msg.getVersion()
                    .equals( "2.5.1" ) || msg.getVersion()
                        .equals( "2.6" ) )
            {
                // Version 2.4, the one other version the tests run, skips NK1 entirely. In the
                // listed versions every NK1 repetition in the group goes into the same patient.
                Structure nk1s[] =
                    ( (Group) queryResponses[i] ).getAll( "NK1" );
                for ( Structure nk1 : nk1s )
                {
                    NK1Converter.convertNK1( (Segment) nk1, (PatientCreator) patientCreator, mapperConfiguration );
                }
            }

            creator.addPatient( patientCreator.getPatient() );
        }
        return creator.getMessage();
    }

}
