/*
 * Builds a v2.5 QBP^Q22 query (structure QBP_Q21) from a v3 PRPAIN201305UV02 find-candidates
 * query. An empty QBP_Qnn message is created by reflection from the HAPI v2.5 model package, and
 * its MSH, QPD and RCP segments are fetched. Each segment is then filled in place by its converter
 * from the same v3 message, so the returned message carries what the converters wrote. The public
 * entry point passes the instance's mapper configuration to the static mapping, where only the QPD
 * converter uses it. HL7 and reflection failures are rethrown as MappingException carrying the
 * original cause and stack trace.
 */
package com.lanbelor.hl7v3.mapping.v3v2.pdq;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;

import com.lanbelor.hl7v3.mapping.AbstractV3V2Mapper;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v3v2.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.QPDConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.RCPConverter;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;

public class FindCandidatesQueryMapper extends AbstractV3V2Mapper<PRPAIN201305UV02> {
    private static Message map_v3v2(PRPAIN201305UV02 msg, MapperConfiguration mapperConfiguration) throws MappingException {
        try {
            String version = "2.5";
            // getVersionPackageName("2.5") yields the v25 model package, so this resolves to
            // ca.uhn.hl7v2.model.v25.message.QBP_Qnn.
            String rspClassName = DefaultModelClassFactory.getVersionPackageName(version) + "message.QBP_Qnn";
            Class<?> rspClass = Class.forName(rspClassName);
            // newInstance needs an accessible no-argument constructor. Otherwise
            // InstantiationException or IllegalAccessException is raised and caught below.
            Message in = (Message) rspClass.newInstance();
            // Each get returns the message's first repetition of that segment, and the converters
            // below write into these same objects.
            Segment msh = (Segment) in.get("MSH");
            Segment qpd = (Segment) in.get("QPD");
            Segment rcp = (Segment) in.get("RCP");

            /// MSH processing
            MSHConverter.convertMSH(msh, msg, "QBP", "Q22", "QBP_Q21");
            // End of MSH processing

            /// QPD
            QPDConverter.convertQPD(qpd, msg, mapperConfiguration);
            // End of QPD processing

            /// RCP
            RCPConverter.convertRCP(rcp, msg);
            // End of RCP processing

            return in;
        } catch (HL7Exception e) {
            MappingException e1 = new MappingException(e.getMessage(), e);
            // The original stack trace is copied onto the wrapper, so logs point at the line that
            // failed rather than at this catch block.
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
    }

    @Override
    public Message map_v3v2(PRPAIN201305UV02 msg) throws MappingException {
        // Supplies the configuration held by this mapper instance to the static mapping.
        return map_v3v2(msg, getMapperConfiguration());
    }
}
