package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02QueryByParameter;

import java.util.List;

/**
 * GetIdentifiersResponseExtractor Extension class
 */
public class GetIdentifiersResponseExtractor extends MessageExtractor {
	
	/**
	 * Extracts the patient identifiers of the first subject from a Get Identifier Response.
	 * 
	 * @param body Get Identifier Response
	 * @return List of II patient identifiers, or null if the path is not present
	 */
	public static List<II> extractPatientIDs(PRPAIN201310UV02 body){
		// Only the first subject of the control act process is read, and any further subjects are
		// ignored.
		List<II> ret = null;
		
		// Each link is checked before the next is used. Body itself is dereferenced unchecked, so
		// it must be non-null.
		if(body.getControlActProcess() != null &&
				body.getControlActProcess().getSubject() != null &&
				body.getControlActProcess().getSubject().size() > 0 &&
				body.getControlActProcess().getSubject().get(0).getRegistrationEvent() != null &&
				body.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1() != null &&
				body.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient() != null){
			ret = body.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient().getId();
		}
		
		return ret;
	}
	
	/**
	 * Extracts the OtherIDs of the first subject's patient person from a Get Identifier Response.
	 * 
	 * @param body Get Identifier Response
	 * @return List of OtherIDs, or null if the path is not present
	 */
	public static List<PRPAMT201304UV02OtherIDs> extractPatientOtherIDs(PRPAIN201310UV02 body){
		List<PRPAMT201304UV02OtherIDs> ret = null;
		
		// Same path as extractPatientIDs, continuing into the patient person. Its value is cast to
		// a Person; this cast is not guarded, so a value of another type throws instead of giving
		// null.
		if(body.getControlActProcess() != null &&
				body.getControlActProcess().getSubject() != null &&
				body.getControlActProcess().getSubject().size() > 0 &&
				body.getControlActProcess().getSubject().get(0).getRegistrationEvent() != null &&
				body.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1() != null &&
				body.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient() != null &&
				body.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient().getPatientPerson() != null &&
				body.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient().getPatientPerson().getValue() != null &&
				body.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient().getPatientPerson().getValue().getAsOtherIDs() != null){
			ret = body.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient().getPatientPerson().getValue().getAsOtherIDs();
		}
		
		return ret;
	}
	/**
	 * Extracts the QueryByParameter field from a Get Identifier Response.
	 * 
	 * @param body Get Identifiers Response.
	 * @return PRPAMT201307UV02QueryByParameter of the identifier field
	 */
	public static PRPAMT201307UV02QueryByParameter extractQueryByParameter(PRPAIN201310UV02 body){
		PRPAMT201307UV02QueryByParameter ret = null;
		try {
			// This uses a catch instead of null checks, so unlike the two methods above, a null
			// body also gives null here.
			ret = body.getControlActProcess().getQueryByParameter().getValue();
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	
	/**
	 * Extracts the message identifier field from a Get Identifier Response.
	 * 
	 * @param body Get Identifier Response
	 * @return II value of the identifier field
	 */
	public static II extractQueryIdentifier(PRPAIN201310UV02 body){
		// Null when the response carries no query-by-parameter.
		return GetIdentifiersQueryByParameterExtractor.extractQueryIdentifier(extractQueryByParameter(body));
	}
	
	/**
	 * Extracts the DataSource identifiers field from a Get Identifier Response.
	 * 
	 * @param body Get Identifier Response
	 * @return List of II value of the dataSource identifier fields
	 */
	public static List<II> extractQueryDataSource(PRPAIN201310UV02 body){
		// Sources without values are skipped, and only the first value of each is taken.
		return GetIdentifiersQueryByParameterExtractor.extractDataSource(extractQueryByParameter(body));
	}

	/**
	 * Extracts the PatientIdentifier identifiers field from a Get Identifier Response.
	 * 
	 * @param body Get Identifier Response
	 * @return List of II value of the Patient Identifier identifier fields
	 */
	public static List<II> extractQueryPatientIdentifier(PRPAIN201310UV02 body){
		// Only the first PatientIdentifier's values are returned, or null if there is none.
		return GetIdentifiersQueryByParameterExtractor.extractPatientIdentifier(extractQueryByParameter(body));
	}
}
