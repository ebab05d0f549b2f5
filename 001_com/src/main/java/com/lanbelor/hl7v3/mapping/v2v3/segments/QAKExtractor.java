package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;

/**
 * This class is used to extract information contained inside QAK segment.<br>
 * 
 *
 */
public class QAKExtractor{

	/**
	 * Extract the Query Identifier from QAK segment.
	 * Query ID extraction from QAK.1.1 Query Tag.<br> 
	 * @param qak
	 * @param queryIdRoot
	 * @return the identifier, or null if QAK.1.1 or the root is missing
	 * @throws HL7Exception
	 */
	public static II extractQueryId(Segment qak,String queryIdRoot) throws HL7Exception {
		
		II id = null;
		// Both the query tag and a root are required. A missing one yields null, not a partial
		// identifier.
		if((Terser.get(qak, 1, 0, 1, 1)!=null)&&(queryIdRoot!=null))  {
				id = IdentifierCreator.createIdentifier(queryIdRoot,Terser.get(qak, 1, 0, 1, 1));
		}
		return id;
	}

	/**
	 * Extract query response code
	 * @param qak
	 * @return
	 * @throws HL7Exception
	 */
	public static CS extractQueryResponseCode(Segment qak) throws HL7Exception{
		// QAK-2.1 (query response status) becomes the code. A null value is passed on to
		// CodeCreator unchanged.
		return CodeCreator.createCode(Terser.get(qak, 2, 0, 1, 1), CS.class);
		
	}

	/**
	 * Extract result total quantity
	 * @param qak
	 * @return
	 * @throws HL7Exception
	 */
	public static int extractResultTotalQuantity(Segment qak) throws HL7Exception{
		return getInt(Terser.get(qak, 4, 0, 1, 1));		
	}
	

	/**
	 * Extract result current quantity
	 * @param qak
	 * @return
	 * @throws HL7Exception
	 */
	public static int extractResultCurrentQuantity(Segment qak)throws HL7Exception {
		return getInt(Terser.get(qak, 5, 0, 1, 1));
	}

	/**
	 * Extract result remaining quantity
	 * @param qak
	 * @return
	 * @throws HL7Exception
	 */
	public static int extractResultRemainingQuantity(Segment qak) throws HL7Exception{
		return getInt(Terser.get(qak, 6, 0, 1, 1));
	}
	
	// Returns 0 for null or non-numeric values
	private static int getInt(String str) {
		// Unparseable input falls back to 0. Examples: "4" gives 4, "-3" gives -3, " 5" and "12a"
		// give 0, and "3000000000" (above Integer.MAX_VALUE) gives 0.
		int ret =0 ;
		if (str!=null) {
			try {
				ret = Integer.parseInt(str);	
			}catch (Exception e) {	}
		}
		return ret;
	}

}
