/*
 * Converts a v3 MCCIIN000002UV01 acknowledgement into a HAPI v2 ACK of a chosen version. The
 * instance entry point defaults to 2.3.1, and static shortcuts cover 2.3.1 and 2.5. The general
 * static method checks the version against a fixed list and instantiates that version's ACK class
 * by reflection. It then fills MSH as ACK^A01^ACK, clears MSH-15 when the version is 2.5, and
 * fills MSA and ERR from the first acknowledgement. Other mappers, such as the cancel-query
 * response and notification mappers, call these static methods and then adjust or reuse the
 * result.
 */
package com.lanbelor.hl7v3.mapping.v3v2.pix;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.AbstractV3V2Mapper;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.v3v2.segments.ERRConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.MSAConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.MSHConverter;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.interfaces.Acknowledgement;

import java.util.ArrayList;
import java.util.List;

public class AcknowledgementMapper extends AbstractV3V2Mapper<MCCIIN000002UV01> {
    /**
     * Versions accepted by map_v3v2(ack, version), matched as exact strings; for example, "2.5.1"
     * or "25" is rejected. The list is filled once in the static block, and the error message
     * below repeats it, so the two must change together.
     */
    private static List<String> SUPPORTED_VERSIONS = new ArrayList<>();
    static {
        SUPPORTED_VERSIONS.add("2.3");
        SUPPORTED_VERSIONS.add("2.3.1");
        SUPPORTED_VERSIONS.add("2.4");
        SUPPORTED_VERSIONS.add("2.5");
        SUPPORTED_VERSIONS.add("2.6");
    }

    @Override
    public Message map_v3v2(final MCCIIN000002UV01 ack) throws MappingException {
        // Without an explicit version, instances of this class produce a 2.3.1 ACK.
        return map_v3v2_3_1(ack);
    }

    public static Message map_v3v2_3_1(final MCCIIN000002UV01 ack) throws MappingException {
        return map_v3v2(ack, "2.3.1");
    }

    public static Message map_v3v2_5(final MCCIIN000002UV01 ack) throws MappingException {
        return map_v3v2(ack, "2.5");
    }

    public static Message map_v3v2(final MCCIIN000002UV01 ack, final String version) throws MappingException {
        // Checking first turns an unsupported version into a MappingException that names the
        // accepted versions. Without the check, the reflection step would fail with
        // ClassNotFoundException.
        if (!SUPPORTED_VERSIONS.contains(version)) {
            throw new MappingException("wrong version. supported versions: 2.3, 2.3.1, 2.4, 2.5, 2.6");
        }

        try {
            // For example, "2.3.1" resolves to ca.uhn.hl7v2.model.v231.message.ACK, and "2.5"
            // resolves to ca.uhn.hl7v2.model.v25.message.ACK.
            String rspClassName = DefaultModelClassFactory.getVersionPackageName(version) + "message.ACK";
            Class<?> rspClass = Class.forName(rspClassName);
            Message msg = (Message) rspClass.newInstance();
            Segment msh = (Segment) msg.get("MSH");
            Segment msa = (Segment) msg.get("MSA");
            Segment err = (Segment) msg.get("ERR");

            /// MSH processing
            MSHConverter.convertMSH(msh, ack, "ACK", "A01", "ACK");
            // The version is read back from the built message. Only in 2.5 is the first component
            // of MSH-15 (accept acknowledgment type) set to null after convertMSH has run.
            if (msh.getMessage().getVersion().equals("2.5")) {
                Terser.set(msh, 15, 0, 1, 1, null);
            }
            // End of MSH processing

            /// MSA and ERR processing
            if (ack.getAcknowledgement().size() > 0) {
                // Only the first acknowledgement is used. With an empty list, MSA and ERR stay
                // unfilled. This MSA call passes true, unlike the calls in the response mappers.
                MSAConverter.convertMSA(msa, (Acknowledgement) ack.getAcknowledgement().get(0), true);
                ERRConverter.convertERR(err, (Acknowledgement) ack.getAcknowledgement().get(0));
            }
            // End of MSA and ERR processing

            return msg;
        } catch (HL7Exception e) {
            // Each wrapper keeps the cause and copies the original stack trace, so callers only
            // handle MappingException.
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
}
