package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.II;

/**
 * This class is used to extract information contained inside QID segment.<br>
 * 
 *
 */
public class QIDExtractor{

	/**
	 * Extract the Query Identifier from QID segment.
	 * Query ID extraction from QID.1.1 Query Tag.<br> 
	 * 
	 * @param qid
	 * @param queryIdRoot 
	 * @return the identifier, or null if QID.1.1 or the root is missing
	 * @throws HL7Exception
	 */
	public static II extractQueryID(Segment qid,String queryIdRoot) throws HL7Exception{
		II id = null;
		// Same rule as for QAK: both the query tag and the root are required, otherwise null is
		// returned.
		if((Terser.get(qid, 1, 0, 1, 1)!=null)&&(queryIdRoot!=null))  {
				id = IdentifierCreator.createIdentifier(queryIdRoot,Terser.get(qid, 1, 0, 1, 1));
		}
		return id;
	}
}
