package com.lanbelor.hl7v3.mapping.v3v2.pix;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;

import com.lanbelor.hl7v3.extractor.RecordAddedExtractor;
import com.lanbelor.hl7v3.mapping.AbstractV3V2Mapper;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v3v2.segments.EVNConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.GT1Converter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.IN1Converter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.MSHConverter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.NK1Converter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.PD1Converter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.PIDConverter;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Person;

/**
 * The Class RecordAddedMapper.
 */
public class RecordAddedMapper extends AbstractV3V2Mapper<PRPAIN201301UV02> {

	/**
	 * Map from HL7 v3 - PRPAIN201301UV02 to HL7 v2 - ADT_A01.
	 * 
	 * @param msg The HL7 v3 message.
	 * @param config The mapper configuration.
	 * @return The HL7 v2 message.
	 * @throws MappingException Exception that can be thrown when processing
	 * the message.
	 */
	private static Message map_v3v2(
			PRPAIN201301UV02 msg, MapperConfiguration config) throws MappingException {
		// /////////////////////////////////////////////////////////////////////////
		// Normal Flow
		// /////////////////////////////////////////////////////////////////////////
		try {
			// /////////////////////////////////////////////////////////////////////////
			// 0. Instantiate the response message and retrieve the segments
			// /////////////////////////////////////////////////////////////////////////
			String version = "2.5";
			
			// Create the command message with a factory
			String rspClassName = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A01";
			// The ADT_A01 class is looked up by name in the HAPI package for version 2.5 and built
			// through its no-argument constructor.
			Message msg2 = null;
			try {
				Class<?> rspClass = Class.forName(rspClassName);
				msg2 = (Message) rspClass.newInstance();
			}
			catch(Exception e) {
				// Any reflection failure is rewrapped as HL7Exception so the outer catch turns it
				// into a MappingException; the cause's stack trace is copied so it points at the
				// failed lookup.
				HL7Exception eb = new HL7Exception("Can't instantiate MSG of class " + rspClassName + ": " + e.getClass().getName(), 
						e);
				eb.setStackTrace(e.getStackTrace());
				throw eb;
			}
	
			// Each get returns the first repetition of the named segment in the new message; the
			// converters below fill these instances in place.
			Segment msh = (Segment) msg2.get("MSH");
			Segment pid = (Segment) msg2.get("PID");
			Segment evn = (Segment) msg2.get("EVN");
			Segment pd1 = (Segment) msg2.get("PD1");
			
			// /////////////////////////////////////////////////////////////////////////
			// 1. Convert segments
			// /////////////////////////////////////////////////////////////////////////

			// MSH
			MSHConverter.convertMSH(msh, msg, "ADT", "A01", "ADT_A01");
			
			// EVN
			EVNConverter.convertEVN(evn, msg, "A01", config);
			
			// Extract the patient from the message
			PRPAMT201301UV02Patient patient = RecordAddedExtractor.extractPatient(msg);
			
			// Without a patient only MSH and EVN are filled, and the message is still returned.
			if (patient != null) {
				// PID, PD1 and related segments
				PIDConverter.convertPID(pid, patient, config);
				PD1Converter.convertPD1(pd1, patient);
				
				// NK1
				NK1Converter.convertNK1(msg2, patient, config);
				
				// IN1
				IN1Converter.convertIN1(msg2, patient, config);
				
				// GT1
				// From the subject role extract the guarantor
	            PRPAMT201301UV02Person subjectRole = patient.getPatientPerson()
	            		.getValue();
	            // Only HL7Exception is translated below; other runtime exceptions from these calls
	            // propagate unchanged.
	            GT1Converter.convertGT1(msg2, subjectRole.getGuarantorRole(), config);
			}
			
			return msg2;
		}
		// //////////////////////////////////////////////////////////////////////////
		// Error Handling
		// //////////////////////////////////////////////////////////////////////////
		catch (HL7Exception ex) {
			// The message and stack trace of the HL7 exception are carried over so the failure
			// location stays visible.
			MappingException e = new MappingException(ex.getMessage(), ex);
			e.setStackTrace(ex.getStackTrace());
			throw e;
		}
	}

	@Override
	public Message map_v3v2(PRPAIN201301UV02 msg) throws MappingException {
		return map_v3v2(msg, getMapperConfiguration());
	}
}
