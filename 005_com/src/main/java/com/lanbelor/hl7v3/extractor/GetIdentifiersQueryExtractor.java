package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02QueryByParameter;

import java.util.List;

/**
 * GetIdentifiersExtractor Extension class
 */
public class GetIdentifiersQueryExtractor extends MessageExtractor {
	
	/**
	 * Extracts the QueryByParameter field from a Get Identifier Request message.
	 * 
	 * @param body Get Identifiers Request message
	 * @return PRPAMT201307UV02QueryByParameter of the identifier field
	 */
	public static PRPAMT201307UV02QueryByParameter extractQueryByParameter(PRPAIN201309UV02 body){
		// A null anywhere on the path, or a value that fails the cast, gives null.
		PRPAMT201307UV02QueryByParameter ret = null;
		try {
			ret = body.getControlActProcess().getQueryByParameter().getValue();
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	
	/**
	 * Extracts the message identifier field from a Get Identifier Request message.
	 * 
	 * @param body Get Identifier Request message
	 * @return II value of the identifier field
	 */
	public static II extractQueryIdentifier(PRPAIN201309UV02 body){
		// A null query from the step above passes through the delegate as a null result.
		return GetIdentifiersQueryByParameterExtractor.extractQueryIdentifier(extractQueryByParameter(body));
	}
	
	/**
	 * Extracts the DataSource identifiers field from a Get Identifier Request message.
	 * 
	 * @param body Get Identifier Request message
	 * @return List of II value of the dataSource identifier fields
	 */
	public static List<II> extractDataSource(PRPAIN201309UV02 body){
		// Gives null, not an empty list, when the query or its data source list is absent.
		return GetIdentifiersQueryByParameterExtractor.extractDataSource(extractQueryByParameter(body));
	}
	
	/**
	 * Extracts the PatientIdentifier identifiers field from a Get Identifier Request message.
	 * 
	 * @param body Get Identifier Request message
	 * @return List of II value of the Patient Identifier identifier fields
	 */
	public static List<II> extractPatientIdentifier(PRPAIN201309UV02 body){
		// Only the first PatientIdentifier's values are returned.
		return GetIdentifiersQueryByParameterExtractor.extractPatientIdentifier(extractQueryByParameter(body));
	}
	
	
}
