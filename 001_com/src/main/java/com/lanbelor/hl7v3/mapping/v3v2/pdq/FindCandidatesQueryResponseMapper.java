/*
 * Builds a v2.5 RSP^K22 (structure RSP_K21) from a v3 PRPAIN201306UV02 find-candidates response.
 * An empty RSP_K21 is created by reflection and its top-level segments are filled in this order:
 * MSH, then MSA and ERR from the first acknowledgement if there is one, then QPD with the mapper
 * configuration, then QAK. When the control act process has a subject list, one QUERY_RESPONSE
 * group is built per subject. Each group gets PID, PD1, QRI and NK1 from the patient the extractor
 * returns for that subject's index. The configuration obtained in the public override also reaches
 * PID and NK1. HL7 and reflection failures surface as MappingException with the original cause and
 * stack trace.
 */
package com.lanbelor.hl7v3.mapping.v3v2.pdq;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.model.Structure;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;

import com.lanbelor.hl7v3.extractor.FindCandidatesResponseExtractor;
import com.lanbelor.hl7v3.mapping.AbstractV3V2Mapper;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v3v2.segments.ERRConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.MSAConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.NK1Converter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.PD1Converter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.PIDConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.QAKConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.QPDConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.QRIConverter;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.interfaces.Acknowledgement;

/**
 * Maps a PDQ find-candidates response to a v2.5 RSP^K22 (structure RSP_K21), with one QUERY_RESPONSE group per
 * subject.
 */
public class FindCandidatesQueryResponseMapper extends AbstractV3V2Mapper<PRPAIN201306UV02> {
    private static Message map_v3v2(PRPAIN201306UV02 rsp, MapperConfiguration mapperConfiguration) throws MappingException {
        // Declared outside the try so it can be returned after it. Every catch rethrows, so the
        // return below is reached only once the message has been built.
        Message out = null;

        try {
            String version = "2.5";
            // From v2.5 on, RSP^K22 uses the structure RSP_K21: ca.uhn.hl7v2.model.v25.message.RSP_K21.
            // MSH-9 is later set to RSP^K22^RSP_K21.
            String rspClassName = DefaultModelClassFactory.getVersionPackageName(version) + "message.RSP_K21";
            // A missing class raises ClassNotFoundException. A class that cannot be constructed
            // raises InstantiationException or IllegalAccessException. Each one is handled by its
            // own catch below.
            Class<?> rspClass = Class.forName(rspClassName);
            out = (Message) rspClass.newInstance();
            // Each get returns the message's first repetition of that segment, which the
            // converters fill in place.
            Segment msh = (Segment) out.get("MSH");
            Segment msa = (Segment) out.get("MSA");
            Segment qak = (Segment) out.get("QAK");
            Segment qpd = (Segment) out.get("QPD");
            Segment err = (Segment) out.get("ERR");

            /// MSH processing
            MSHConverter.convertMSH(msh, rsp, "RSP", "K22", "RSP_K21");
            // End of MSH processing

            /// MSA and ERR processing
            if (rsp.getAcknowledgement().size() > 0) {
                // Only the first acknowledgement feeds MSA and ERR, and any later ones are
                // ignored. With an empty list, both segments stay as created and unfilled.
                MSAConverter.convertMSA(msa, (Acknowledgement) rsp.getAcknowledgement().get(0));
                ERRConverter.convertERR(err, (Acknowledgement) rsp.getAcknowledgement().get(0));
            }
            // End of MSA and ERR processing

            /// QPD
            QPDConverter.convertQPD(qpd, rsp, mapperConfiguration);
            // End of QPD processing

            /// QAK
            QAKConverter.convertQAK(qak, rsp);
            // End of QAK processing

            /// QUERY_RESPONSE
            if ((rsp.getControlActProcess() != null) && (rsp.getControlActProcess().getSubject() != null)) {
                // Sized by the number of subjects, which sets how many QUERY_RESPONSE groups the
                // loop builds. For example, 3 subjects give groups 0, 1 and 2.
                Structure[] queryResponses = new Structure[rsp.getControlActProcess().getSubject().size()];
                for (int i = 0; i < queryResponses.length; i++) {
                    // The patient is looked up by the same index as the group being built, so
                    // subject i always lands in QUERY_RESPONSE repetition i.
                    PRPAMT201310UV02Patient patient = FindCandidatesResponseExtractor.extractPatient(rsp, i);

                    // The loop asks for repetitions in ascending order from 0. HAPI can only
                    // create a new repetition directly after the last existing one, so any other
                    // order would fail.
                    Group queryResponse = (Group) out.get("QUERY_RESPONSE", i);
                    Segment pid = (Segment) queryResponse.get("PID");
                    Segment pd1 = (Segment) queryResponse.get("PD1");
                    Segment qri = (Segment) queryResponse.get("QRI");

                    PIDConverter.convertPID(pid, patient, mapperConfiguration);
                    PD1Converter.convertPD1(pd1, patient);
                    QRIConverter.convertQRI(qri, patient);
                    // NK1 is handed the whole group rather than a single segment, so the converter
                    // itself decides which NK1 repetitions inside it to fill.
                    NK1Converter.convertNK1(queryResponse, patient, mapperConfiguration);
                }
            }
            // End of QUERY_RESPONSE
        } catch (HL7Exception e) {
            // Each wrapper keeps the cause and copies its stack trace, so the failing line remains
            // visible in logs.
            MappingException e1 = new MappingException(e.getMessage(), e);
            e1.setStackTrace(e.getStackTrace());
            throw e1;
        } catch (ClassNotFoundException e) {
            MappingException e1 = new MappingException(e.getMessage(), e);
            e1.setStackTrace(e.getStackTrace());
            throw e1;
        } catch (InstantiationException e) {
            MappingException e1 = new MappingException(e.getMessage(), e);
            e1.setStackTrace(e.getStackTrace());
            throw e1;
        } catch (IllegalAccessException e) {
            MappingException e1 = new MappingException(e.getMessage(), e);
            e1.setStackTrace(e.getStackTrace());
            throw e1;
        }

        // Non-null here, because every failure path above has already thrown.
        return out;
    }

    @Override
    public Message map_v3v2(final PRPAIN201306UV02 msg) throws MappingException {
        // Supplies this instance's mapper configuration to the static mapping.
        return map_v3v2(msg, getMapperConfiguration());
    }
}
