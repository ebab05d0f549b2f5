/*
 * Converts an HL7 v3 PRPAIN201302UV02 message into an HL7 v2.3.1 A08 event carried in the ADT_A01
 * message structure. The public map_v3v2 passes the base mapper's configuration to the static map.
 * That method creates the empty v2 message by reflection and fills MSH and EVN from the v3
 * message. When the extractor finds a patient, it fills PID and PD1, then lets the NK1, IN1 and
 * GT1 converters add their content to the message. Any HL7Exception becomes a MappingException.
 */
package com.lanbelor.hl7v3.mapping.v3v2.pix;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;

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
 * The Class RecordRevisedMapper.
 */
public class RecordRevisedMapper extends AbstractV3V2Mapper<PRPAIN201302UV02> {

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
			String version = "2.3.1";
			
			// Create the command message with a factory
			String rspClassName = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A01";
			// The structure created is ADT_A01 even though the event is A08, and the MSH call
			// below names ADT_A01 as the structure so the two agree.
			Message msg2 = null;
			try {
				Class<?> rspClass = Class.forName(rspClassName);
				msg2 = (Message) rspClass.newInstance();
			}
			catch(Exception e) {
				// Any reflection failure becomes an HL7Exception with the original cause and stack
				// trace, and the outer catch then rewraps it as a MappingException.
				HL7Exception eb = new HL7Exception("Can't instantiate MSG of class " + rspClassName + ": " + e.getClass().getName(), 
						e);
				eb.setStackTrace(e.getStackTrace());
				throw eb;
			}
	
			// PD1 is fetched along with MSH, PID and EVN, and the converters fill these segment
			// objects in place.
			Segment msh = (Segment) msg2.get("MSH");
			Segment pid = (Segment) msg2.get("PID");
			Segment pd1 = (Segment) msg2.get("PD1");
			Segment evn = (Segment) msg2.get("EVN");
			
			// /////////////////////////////////////////////////////////////////////////
			// 1. Convert segments
			// /////////////////////////////////////////////////////////////////////////

			// MSH
			MSHConverter.convertMSH(msh, msg, "ADT", "A08", "ADT_A01");
			
			// EVN
			EVNConverter.convertEVN(evn, msg, "A08", config);
			
			// Extract the patient from the message
			PRPAMT201302UV02Patient patient = RecordRevisedExtractor.extractPatient(msg);
			
			// Without a patient, only MSH and EVN are populated, PID and PD1 stay empty, and
			// nothing is added for NK1, IN1 or GT1.
			if (patient != null) {
				// PID, PD1
				PIDConverter.convertPID(pid, patient, config);
				// The NK1, IN1 and GT1 converters receive the whole message rather than a segment
				// fetched here.
				PD1Converter.convertPD1(pd1, patient);
				
				// NK1
				NK1Converter.convertNK1(msg2, patient, config);
				
				// IN1
				IN1Converter.convertIN1(msg2, patient, config);
				
				// GT1
				// From the subject role extract the guarantor
	            PRPAMT201302UV02PatientPatientPerson subjectRole = patient.getPatientPerson()
	            		.getValue();
	            // The guarantor role is read from the patient's person, unwrapped with getValue.
	            GT1Converter.convertGT1(msg2, subjectRole.getGuarantorRole(), config);
			}
			
			return msg2;
		}
		// //////////////////////////////////////////////////////////////////////////
		// Error Handling
		// //////////////////////////////////////////////////////////////////////////
		catch (HL7Exception ex) {
			// The copied stack trace points to where the HL7 error arose, not to this wrapper.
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
