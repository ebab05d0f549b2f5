package com.lanbelor.hl7v3.mapping.v3v2.xpid;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.SegmentFinder;
import ca.uhn.hl7v2.util.Terser;
import ca.uhn.hl7v2.validation.ValidationContext;

import com.lanbelor.hl7v3.extractor.DuplicatesResolvedExtractor;
import com.lanbelor.hl7v3.mapping.AbstractV3V2Mapper;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v3v2.segments.EVNConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.MRGConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.PIDConverter;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

/**
 * Maps a PRPAIN201304UV02 message to an ADT_A43 message.
 *
 *
 */
public class XPIDNotificationMapper extends AbstractV3V2Mapper<PRPAIN201304UV02> 
{
    // default constructor is enough
    /**
     * Maps an XPID notification to an ADT_A43 message
     *
     * @param iti93Message         The XPID notification message
     * @param mapperConfiguration  The mapper configuration
     * @return                     The converted ADT A43 message
     * @throws MappingException
     */
    private static Message map(PRPAIN201304UV02 iti93Message, MapperConfiguration mapperConfiguration) throws MappingException 
    {
        // Any HL7Exception from the segment lookups or Terser calls is rethrown as a
        // MappingException that keeps the cause and its stack trace.
        try 
        {
            String v2Version = "2.5";
            // The message class is loaded by name from the HAPI package for v2Version, so changing
            // the version string changes which ADT_A43 structure is built.
            String msgClassName = DefaultModelClassFactory.getVersionPackageName(v2Version) + "message.ADT_A43";
            Message v2Message = null;
            //try to get the message from the model class factory. Fail if we can't
            try {            	
            	// Any reflection failure, such as a missing class or one that cannot be
            	// instantiated, ends the mapping with a MappingException that carries the original
            	// stack trace.
            	Class<?> msgClass = Class.forName(msgClassName);
            	v2Message = (Message) msgClass.newInstance();
            }
            catch (Exception e) {
              MappingException eb = new MappingException("Can't instantiate MSG of class " + msgClassName + ": " + e.getClass().getName(), e);
              eb.setStackTrace(e.getStackTrace());
              throw eb; 
			}
            // create a segment finder to get the required fields
            SegmentFinder finder = new SegmentFinder(v2Message);
            // Repetition index 0 selects the first occurrence of each segment in the freshly
            // created message.
            Segment v2MSH = finder.findSegment("MSH",0);
            Segment v2EVN = finder.findSegment("EVN",0);            
            Segment v2PID = finder.findSegment("PID",0);
            Segment v2MRG = finder.findSegment("MRG",0);
            // extract the v3 patient and convert
            Patient iti93Patient = DuplicatesResolvedExtractor.extractPatient(iti93Message);
            // convert the MSH segment
            MSHConverter.convertMSH(v2MSH, iti93Message, "ADT", "A43", "ADT_A43");            
            // convert the EVN segment
            EVNConverter.convertEVN(v2EVN, iti93Message, "A43", mapperConfiguration);
            // convert the PID segment
            if (iti93Patient != null) {
              // Without an extracted patient, PID is left unconverted, and the name handling below
              // then writes a single blank PID-5.
              PIDConverter.convertPID(v2PID, iti93Patient, mapperConfiguration);
            }
            // convert the MRG segment
            MRGConverter.convertMRG(v2MRG, iti93Message);
            // Fixing optional fields (according to old model of HL7-XPID)
            Terser.set(v2EVN, 4, 0, 1, 1, null);
            // Ignoring validation before removing optional name fields
            ValidationContext vc = v2Message.getValidationContext();
        	// Validation is turned off so that Terser can write blanks and nulls, and it is
        	// switched back on before the message is returned.
        	v2Message.setValidationContext(null);      
            // Fixing unsupported nicknames (according to old model of HL7-XPID)
            int namesNumber = v2PID.getField(5).length;
            // Any patient name found?
            if (namesNumber > 0) {
                // Blanking component 1 and clearing components 2-7 of each patient name (PID-5)
                for(int nameField = 0; nameField < namesNumber; nameField++) {
                	// Component 1 gets a single space rather than null, so that each name
                	// repetition keeps a value.
                	Terser.set(v2PID, 5, nameField, 1, 1, " ");
                	Terser.set(v2PID, 5, nameField, 2, 1, null);
                	Terser.set(v2PID, 5, nameField, 3, 1, null);
                	Terser.set(v2PID, 5, nameField, 4, 1, null);
                	Terser.set(v2PID, 5, nameField, 5, 1, null);
                	Terser.set(v2PID, 5, nameField, 6, 1, null);
                	Terser.set(v2PID, 5, nameField, 7, 1, null);
                }    
            }
            else {
            	// With no names present, one blank repetition is written so that PID-5 is never
            	// left empty.
            	Terser.set(v2PID, 5, 0, 1, 1, " ");
            }
            // restoring v2Message validation context
            v2Message.setValidationContext(vc);      
            return v2Message;
    	  } catch (HL7Exception e) {
      		MappingException e1 = new MappingException(e.getMessage(), e);
      		e1.setStackTrace(e.getStackTrace());
      		throw e1;
          }
    }

    @Override
    public Message map_v3v2(PRPAIN201304UV02 iti93Message) throws MappingException {
        // The configuration comes from the base mapper and is passed to the EVN and PID
        // converters.
        return map(iti93Message, getMapperConfiguration());
    }

}
