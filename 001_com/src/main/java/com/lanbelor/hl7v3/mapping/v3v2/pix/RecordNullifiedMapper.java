/*
 * Converts an HL7 v3 PRPAIN201303UV02 message into an HL7 v2.3.1 ADT^A23 message. The public
 * map_v3v2 takes the base mapper's configuration and passes it to the static overload. That
 * overload creates the empty v2 message by reflection and fills MSH and EVN from the v3 message.
 * It fills PID only when the extractor returns a patient. Any HL7Exception raised along the way,
 * including a failure to create the message, leaves as a MappingException.
 */
package com.lanbelor.hl7v3.mapping.v3v2.pix;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;

import com.lanbelor.hl7v3.extractor.RecordNullifiedExtractor;
import com.lanbelor.hl7v3.mapping.AbstractV3V2Mapper;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v3v2.segments.EVNConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.PIDConverter;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

/**
 * The Class RecordNullifiedMapper.
 */
public class RecordNullifiedMapper extends AbstractV3V2Mapper<PRPAIN201303UV02> {

	/**
	 * Map from v3 to v2.
	 *
	 * @param msg the msg
	 * the message object.
	 * @param config the config
	 * The mapper configuration
	 * @return The message ADT_A23
	 * @throws MappingException 
	 */
	private static Message map_v3v2(
			PRPAIN201303UV02 msg, MapperConfiguration config) throws MappingException {
		// /////////////////////////////////////////////////////////////////////////
		// Normal Flow
		// /////////////////////////////////////////////////////////////////////////
		try {
			// /////////////////////////////////////////////////////////////////////////
			// 0. Instantiate the response message and retrieve the segments
			// /////////////////////////////////////////////////////////////////////////
			String version = "2.3.1";
			
			// Create the command message with a factory
			String rspClassName = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A23";
			// The class name joins HAPI's package for version "2.3.1" with "message.ADT_A23";
			// newInstance needs a public no-argument constructor.
			Message msg2 = null;
			try {
				Class<?> rspClass = Class.forName(rspClassName);
				msg2 = (Message) rspClass.newInstance();
			}
			catch(Exception e) {
				// A reflection failure becomes an HL7Exception that carries the cause and its
				// stack trace, and the outer catch then wraps it as a MappingException.
				HL7Exception eb = new HL7Exception("Can't instantiate MSG of class " + rspClassName + ": " + e.getClass().getName(), 
						e);
				eb.setStackTrace(e.getStackTrace());
				throw eb;
			}
	
			// The converters below write into these segment objects in place.
			Segment msh = (Segment) msg2.get("MSH");
			Segment pid = (Segment) msg2.get("PID");
			Segment evn = (Segment) msg2.get("EVN");
			
			// /////////////////////////////////////////////////////////////////////////
			// 1. Convert segments
			// /////////////////////////////////////////////////////////////////////////
			// MSH
			MSHConverter.convertMSH(msh, msg, "ADT", "A23", "ADT_A23");
			
			// EVN
			EVNConverter.convertEVN(evn, msg, "A23", config);
			
			// Extract the patient from the message
			Patient patient = RecordNullifiedExtractor.extractPatient(msg);
			
			// With no patient, the result still has MSH and EVN filled but PID left empty.
			if (patient != null) {
				// PID
				PIDConverter.convertPID(pid, patient, config);
			}
			
			return msg2;
		}
		// //////////////////////////////////////////////////////////////////////////
		// Error Handling
		// //////////////////////////////////////////////////////////////////////////
		catch (HL7Exception ex) {
			// Copying the stack trace makes the MappingException point to where the HL7 error
			// arose.
			MappingException e = new MappingException(ex.getMessage(), ex);
			e.setStackTrace(ex.getStackTrace());
			throw e;
		}
	}

	@Override
	public Message map_v3v2(PRPAIN201303UV02 msg) throws MappingException {
		// Supplies the configuration held by the base mapper.
		return map_v3v2(msg, getMapperConfiguration());
	}

}
