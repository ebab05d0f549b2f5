/*
 * Builds a v2.5 RSP^K23 (structure RSP_K23) from a v3 PRPAIN201310UV02 get-identifiers response.
 * An empty RSP_K23 is created by reflection. If the control act process has subjects,
 * QUERY_RESPONSE structures are collected first, and the PID converter fills them from the whole
 * response with the mapper configuration. Only then are MSH, MSA and ERR (from the first
 * acknowledgement), QPD and QAK filled. Failures surface as MappingException with the original
 * cause and stack trace.
 */
package com.lanbelor.hl7v3.mapping.v3v2.pix;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.model.Structure;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;

import com.lanbelor.hl7v3.mapping.AbstractV3V2Mapper;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v3v2.segments.ERRConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.MSAConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.PIDConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.QAKConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.QPDConverter;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.interfaces.Acknowledgement;

public class GetIdentifiersQueryResponseMapper extends AbstractV3V2Mapper<PRPAIN201310UV02> {
    private static Message map(PRPAIN201310UV02 rsp, MapperConfiguration mapperConfiguration) throws MappingException {
        // Declared outside the try so it can be returned after it. Every catch rethrows, so a
        // built message is the only value returned.
        Message out = null;

        try {
            String version = "2.5";
            // Resolves to ca.uhn.hl7v2.model.v25.message.RSP_K23.
            String rspClassName = DefaultModelClassFactory.getVersionPackageName(version) + "message.RSP_K23";
            Class<?> rspClass = Class.forName(rspClassName);
            out = (Message) rspClass.newInstance();
            // Each get returns the message's first repetition of that segment, which the
            // converters fill in place.
            Segment msh = (Segment) out.get("MSH");
            Segment msa = (Segment) out.get("MSA");
            Segment qak = (Segment) out.get("QAK");
            Segment qpd = (Segment) out.get("QPD");
            Segment err = (Segment) out.get("ERR");

            /// QUERY_RESPONSE
            if ((rsp.getControlActProcess() != null) && (rsp.getControlActProcess().getSubject() != null)) {
                // Sized by the subject count. For example, 2 subjects give a two-slot array, which
                // is handed to the PID converter as a whole.
                Structure[] queryResponses = new Structure[rsp.getControlActProcess().getSubject().size()];

                for (int i = 0; i < queryResponses.length; i++) {
                    // The group is fetched by name with no repetition index, so each slot receives
                    // the message's first QUERY_RESPONSE group.
                    queryResponses[i] = out.get("QUERY_RESPONSE");
                }

                /// PID processing
                PIDConverter.convertPID(queryResponses, rsp, mapperConfiguration);
                // End of PID processing
            }
            // End of QUERY_RESPONSE

            /// MSH processing
            MSHConverter.convertMSH(msh, rsp, "RSP", "K23", "RSP_K23");
            // End of MSH processing

            /// MSA and ERR processing
            if (rsp.getAcknowledgement().size() > 0) {
                // Only the first acknowledgement feeds MSA and ERR. With an empty list, both
                // segments stay unfilled.
                MSAConverter.convertMSA(msa, (Acknowledgement) rsp.getAcknowledgement().get(0));
                ERRConverter.convertERR(err, (Acknowledgement) rsp.getAcknowledgement().get(0));
            }
            // End of MSA and ERR processing

            /// QPD
            QPDConverter.convertQPD(qpd, rsp);
            // End of QPD processing

            QAKConverter.convertQAK(qak, rsp);
        } catch (HL7Exception e) {
            // The wrapper keeps the cause and copies the stack trace, so callers only handle
            // MappingException.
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
    public Message map_v3v2(PRPAIN201310UV02 msg) throws MappingException {
        // Supplies this instance's mapper configuration, which only the PID converter uses.
        return map(msg, getMapperConfiguration());
    }
}
