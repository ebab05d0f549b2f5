/*
 * Converts a PRPAIN201302UV02 message into an HL7 v2.5 ADT^A31 message in the ADT_A05 structure.
 * It first runs the MSH, EVN and patient-segment conversion. It then overwrites the first seven
 * components of each PID-5 name repetition, leaving a single space as the family name, and sets
 * PV1-2 to N. Validation is switched off on the message only while the names are overwritten. The
 * public map_v3v2 supplies the base mapper's configuration.
 */
package com.lanbelor.hl7v3.mapping.v3v2.pix;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;
import ca.uhn.hl7v2.validation.ValidationContext;

import com.lanbelor.hl7v3.extractor.RecordRevisedExtractor;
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
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientPatientPerson;

/**
 * The Class UpdateNotificationMapper.
 */
public class UpdateNotificationMapper extends AbstractV3V2Mapper<PRPAIN201302UV02> {

	/**
	 * Map v3v2.
	 *
	 * @param msg the msg
	 * @param config the config
	 * @return the message
	 * @throws MappingException the mediation mapping exception
	 */
	private static Message map(
			PRPAIN201302UV02 msg, MapperConfiguration config) throws MappingException {
		// /////////////////////////////////////////////////////////////////////////
		// Normal Flow
		// /////////////////////////////////////////////////////////////////////////
		try {
			// /////////////////////////////////////////////////////////////////////////
			// 0. Instantiate the response message and retrieve the segments
			// /////////////////////////////////////////////////////////////////////////
			String version = "2.5";
			
			// Create the command message with a factory
			String rspClassName = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A05";
			// The class comes from HAPI's package for version "2.5" plus "message.ADT_A05", and it
			// needs a public no-argument constructor.
			Message msg2 = null;
			try {
				Class<?> rspClass = Class.forName(rspClassName);
				msg2 = (Message) rspClass.newInstance();
			}
			catch(Exception e) {
				// This failure is thrown directly as a MappingException, so the HL7Exception catch
				// below does not wrap it a second time.
				MappingException eb = new MappingException("Can't instantiate MSG of class " + rspClassName + ": " + e.getClass().getName(), 
						e);
				eb.setStackTrace(e.getStackTrace());
				throw eb;
			}
	
			// PV1 is fetched here so that its patient class can be set at the end.
			Segment msh = (Segment) msg2.get("MSH");
			Segment pid = (Segment) msg2.get("PID");
			Segment pd1 = (Segment) msg2.get("PD1");
			Segment evn = (Segment) msg2.get("EVN");
			Segment pv1 = (Segment) msg2.get("PV1");
			
			// /////////////////////////////////////////////////////////////////////////
			// 1. Convert segments
			// /////////////////////////////////////////////////////////////////////////

			// MSH
			MSHConverter.convertMSH(msh, msg, "ADT", "A31", "ADT_A05");
			
			// EVN
			EVNConverter.convertEVN(evn, msg, "A31", config);
			
			// Extract the patient from the message
			PRPAMT201302UV02Patient patient = RecordRevisedExtractor.extractPatient(msg);
			
			// If no patient is found, PID-5 has no repetitions and the blanking loop runs zero
			// times, but PV1-2 is still set.
			if (patient != null) {
				// PID, PD1
				PIDConverter.convertPID(pid, patient, config);
				PD1Converter.convertPD1(pd1, patient);
				
				// NK1
				NK1Converter.convertNK1(msg2, patient, config);
				
				// IN1
				IN1Converter.convertIN1(msg2, patient, config);
				
				// GT1
				// From the subject role extract the guarantor
	            PRPAMT201302UV02PatientPatientPerson subjectRole = patient.getPatientPerson()
	            		.getValue();
	            // The guarantor role comes from the patient's person, unwrapped with getValue.
	            GT1Converter.convertGT1(msg2, subjectRole.getGuarantorRole(), config);
			}
			
			// /////////////////////////////////////////////////////////////////////////
			// Blank out every patient name (PID-5) with validation switched off
			// /////////////////////////////////////////////////////////////////////////
			
			// Cache the validation context
			ValidationContext validationContext = msg2.getValidationContext();
			// With the context set to null, Terser.set can write the space and null values without
			// the message's rules checking them. The saved context is restored after the loop. If
			// a set throws, the restore is skipped, but the message is then never returned.
			msg2.setValidationContext(null);
			
			// Counts only the repetitions that convertPID wrote. For example, two names give
			// repetitions 0 and 1; with none, the loop is skipped.
			int namesNumber = pid.getField(5).length;
			for (int repetition = 0; repetition < namesNumber; repetition++) {
				// Component 1, subcomponent 1 becomes a single space and components 2 to 7 are set
				// to null; any component after 7 keeps its converted value.
				Terser.set(pid, 5, repetition, 1, 1, " ");
				Terser.set(pid, 5, repetition, 2, 1, null);
				Terser.set(pid, 5, repetition, 3, 1, null);
				Terser.set(pid, 5, repetition, 4, 1, null);
				Terser.set(pid, 5, repetition, 5, 1, null);
				Terser.set(pid, 5, repetition, 6, 1, null);
				Terser.set(pid, 5, repetition, 7, 1, null);
			}
			
			// Reset the validation context
			msg2.setValidationContext(validationContext);
			
			// PV1-2 - Patient class set to "N"
			Terser.set(pv1, 2, 0, 1, 1, "N");
			
			return msg2;
		}
		// //////////////////////////////////////////////////////////////////////////
		// Error Handling
		// //////////////////////////////////////////////////////////////////////////
		catch (HL7Exception ex) {
			// The copied stack trace points to where the HL7 error arose.
			MappingException e = new MappingException(ex.getMessage(), ex);
			e.setStackTrace(ex.getStackTrace());
			throw e;
		}
	}

	@Override
	public Message map_v3v2(PRPAIN201302UV02 msg) throws MappingException {
		// Supplies the base mapper's configuration to the static conversion.
		return map(msg, getMapperConfiguration());
	}

}
