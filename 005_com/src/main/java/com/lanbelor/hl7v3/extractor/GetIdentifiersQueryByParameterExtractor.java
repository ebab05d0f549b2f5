package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02QueryByParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * GetIdentifiersQueryByParameterExtractor Extension class
 * 
 * Involved in both the Get Identifiers Query messages as the getQueryID, getDataSource and getPatientIdentifier behavior is present in both.
 */
public class GetIdentifiersQueryByParameterExtractor {
	
	/**
	 * Extracts the message identifier field from a Get Identifier Query By Parameter.
	 * 
	 * @param queryByParameter Get Identifier Query By Parameter
	 * @return II value of the identifier field
	 */
	public static II extractQueryIdentifier(PRPAMT201307UV02QueryByParameter queryByParameter){
		// Any exception on the path, null input included, gives null.
		II ret = null;
		try {
			ret = queryByParameter.getQueryId();
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	
	/**
	 * Extracts the DataSource identifiers field from a Get Identifier Query By Parameter.
	 * 
	 * @param queryByParameter Get Identifier Query By Parameter
	 * @return List of II value of the dataSource identifier fields
	 */
	public static List<II> extractDataSource(PRPAMT201307UV02QueryByParameter queryByParameter){
		// Null means the input, its parameter list or its data source list is absent. An empty
		// list means data sources are present but none has a value.
		List<II> ret = null;
		
		if (queryByParameter != null && queryByParameter.getParameterList() != null && queryByParameter.getParameterList().getDataSource() != null) {
			ret = new ArrayList<II>();
			for (int i=0; i < queryByParameter.getParameterList().getDataSource().size(); i++) {
				// Only the first value of each DataSource is taken, and sources without values are
				// skipped. For example, sources with values [a, b], [] and [c] give [a, c].
				if (queryByParameter.getParameterList().getDataSource().get(i).getValue().size() > 0) {
					ret.add(queryByParameter.getParameterList().getDataSource().get(i).getValue().get(0));
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Extracts the PatientIdentifier identifiers field from a Get Identifier Query By Parameter.
	 * 
	 * @param queryByParameter Get Identifier Query By Parameter
	 * @return List of II value of the Patient Identifier identifier fields
	 */
	public static List<II> extractPatientIdentifier(PRPAMT201307UV02QueryByParameter queryByParameter){
		List<II> ret = null;
		try {
			// Only the first PatientIdentifier is read, and its value list is returned whole. No
			// PatientIdentifier, or any null on the path, gives null through the catch.
			ret = queryByParameter.getParameterList().getPatientIdentifier().get(0).getValue();
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	
	
}
