/*
 * Builds a v2.5 QBP^Q23 query (structure QBP_Q21) from a v3 PRPAIN201309UV02 get-identifiers
 * query. An empty QBP_Qnn message is created by reflection, and its MSH, QPD and RCP segments are
 * fetched. Each is filled in place from the same v3 message, and the filled message is returned.
 * Unlike the find-candidates query, this mapper never reads the mapper configuration. HL7 and
 * reflection failures are rethrown as MappingException with the original cause and stack trace.
 */
package com.lanbelor.hl7v3.mapping.v3v2.pix;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;

import com.lanbelor.hl7v3.mapping.AbstractV3V2Mapper;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.v3v2.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.QPDConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.RCPConverter;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;

public class GetIdentifiersQueryMapper extends AbstractV3V2Mapper<PRPAIN201309UV02> {
    private static Message map(PRPAIN201309UV02 msg) throws MappingException {
        try {
            String version = "2.5";
            // Resolves to ca.uhn.hl7v2.model.v25.message.QBP_Qnn, the same class the
            // find-candidates query uses. Only the trigger passed to convertMSH tells the two
            // apart.
            String rspClassName = DefaultModelClassFactory.getVersionPackageName(version) + "message.QBP_Qnn";
            Class<?> rspClass = Class.forName(rspClassName);
            // newInstance needs an accessible no-argument constructor. Otherwise
            // InstantiationException or IllegalAccessException is raised and caught below.
            Message in = (Message) rspClass.newInstance();
            // Each get returns the message's first repetition of that segment, and the converters
            // write into these same objects.
            Segment msh = (Segment) in.get("MSH");
            Segment qpd = (Segment) in.get("QPD");
            Segment rcp = (Segment) in.get("RCP");

            /// MSH processing
            MSHConverter.convertMSH(msh, msg, "QBP", "Q23", "QBP_Q21");
            // End of MSH processing

            /// QPD
            QPDConverter.convertQPD(qpd, msg);
            // End of QPD processing

            RCPConverter.convertRCP(rcp, msg);
            //// End of RCP processing

            return in;
        } catch (HL7Exception e) {
            // The wrapper keeps the cause and copies the stack trace, so logs point at the failing
            // line.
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
    }

    @Override
    public Message map_v3v2(PRPAIN201309UV02 msg) throws MappingException {
        // Delegates directly to the static mapping, with no configuration involved.
        return map(msg);
    }
}
