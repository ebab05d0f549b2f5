/*
 * Builds a v2.5 ADT^A40 merge message (structure ADT_A39) from a v3 PRPAIN201304UV02
 * duplicates-resolved message. An empty ADT_A39 is instantiated by reflection, and SegmentFinder
 * locates the first MSH, EVN, PID, PD1 and MRG. The steps then run in order: MSH, then EVN with
 * trigger A40 and the mapper configuration, then PID and PD1 from the extracted patient, and
 * finally MRG from the whole v3 message. Reflection failures are first turned into HL7Exception,
 * so a single outer catch converts every failure into MappingException.
 */
package com.lanbelor.hl7v3.mapping.v3v2.pix;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.SegmentFinder;

import com.lanbelor.hl7v3.extractor.DuplicatesResolvedExtractor;
import com.lanbelor.hl7v3.mapping.AbstractV3V2Mapper;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v3v2.segments.EVNConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.MRGConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.PD1Converter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.PIDConverter;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

public class DuplicatesResolvedMapper extends AbstractV3V2Mapper<PRPAIN201304UV02> {
    private static Message map_v3v2(final PRPAIN201304UV02 prpain201304uv02, MapperConfiguration mapperConfiguration) throws MappingException {
        try {
            String version = "2.5";
            String rspClassName = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A39";
            Message msg = null;
            // Any reflection failure becomes an HL7Exception whose text names the class and the
            // exception type. An example is "Can't instantiate MSG of class
            // ca.uhn.hl7v2.model.v25.message.ADT_A39: java.lang.ClassNotFoundException".
            try {
                Class<?> rspClass = Class.forName(rspClassName);
                msg = (Message) rspClass.newInstance();
            } catch (Exception e) {
                HL7Exception eb = new HL7Exception("Can't instantiate MSG of class " + rspClassName + ": " + e.getClass().getName(), e);
                eb.setStackTrace(e.getStackTrace());
                throw eb;
            }
            // SegmentFinder also searches inside groups. In ADT_A39, PID, PD1 and MRG sit in the
            // PATIENT group, not at the top level of the message.
            SegmentFinder finder = new SegmentFinder(msg);

            // Index 0 takes the first match of each name, so only the first PATIENT group is
            // filled.
            Segment msh = finder.findSegment("MSH", 0);
            Segment evn = finder.findSegment("EVN", 0);
            Segment pid = finder.findSegment("PID", 0);
            Segment pd1 = finder.findSegment("PD1", 0);
            Segment mrg = finder.findSegment("MRG", 0);

            /// MSH processing
            MSHConverter.convertMSH(msh, prpain201304uv02, "ADT", "A40", "ADT_A39");
            // End of MSH processing

            EVNConverter.convertEVN(evn, prpain201304uv02, "A40", mapperConfiguration);

            // When no patient is extracted, PID and PD1 stay empty, while MSH, EVN and MRG are
            // still written.
            Patient patient = DuplicatesResolvedExtractor.extractPatient(prpain201304uv02);
            if (patient != null) {
                /// PID processing
                PIDConverter.convertPID(pid, patient, mapperConfiguration);
                PD1Converter.convertPD1(pd1, patient);
                // End of PID processing
            }

            // MRG is filled from the whole v3 message whether or not a patient was found.
            MRGConverter.convertMRG(mrg, prpain201304uv02);

            return msg;
        } catch (HL7Exception e) {
            // The wrapper keeps the cause and the original stack trace.
            MappingException e1 = new MappingException(e.getMessage(), e);
            e1.setStackTrace(e.getStackTrace());
            throw e1;
        }
    }

    @Override
    public Message map_v3v2(final PRPAIN201304UV02 msg) throws MappingException {
        // Supplies this instance's mapper configuration, which EVN and PID use.
        return map_v3v2(msg, getMapperConfiguration());
    }
}
