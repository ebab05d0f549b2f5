/*
 * Copies the query acknowledgement of an HL7 v3 query response into an HL7 v2 QAK segment: the
 * query id extension goes to field 1, the response code to 2, and the total, returned and
 * remaining hit counts to 4, 5 and 6. The two message overloads unwrap the QueryAck from the
 * control act process and delegate to the first method, doing nothing when any link in that chain
 * is null.
 */
package com.lanbelor.hl7v3.mapping.v3v2.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01QueryAck;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;

public class QAKConverter {

	/**
	 * Each field is set only when its source is non-null, so absent values keep whatever the
	 * segment already held. Field 3 is not written by this code.
	 */
	public static void convertQAK(Segment qak, MFMIMT700711UV01QueryAck queryAck) throws MappingException 
	{
		try
		{
			if(queryAck!=null)
			{
				//Query ID
				if(queryAck.getQueryId()!=null && queryAck.getQueryId().getExtension()!=null)
					Terser.set(qak, 1, 0, 1, 1, queryAck.getQueryId().getExtension());

				//Query Status
				if(queryAck.getQueryResponseCode()!=null)
					Terser.set(qak, 2, 0, 1, 1, queryAck.getQueryResponseCode().getCode());

				//Total Hits
				if(queryAck.getResultTotalQuantity()!=null)
					Terser.set(qak, 4, 0, 1, 1, queryAck.getResultTotalQuantity().getValue());

				//Hits returned
				if(queryAck.getResultCurrentQuantity()!=null)
					Terser.set(qak, 5, 0, 1, 1, queryAck.getResultCurrentQuantity().getValue());

				//Hits remaining
				if(queryAck.getResultRemainingQuantity()!=null)
					Terser.set(qak, 6, 0, 1, 1, queryAck.getResultRemainingQuantity().getValue());
			}
		} catch (HL7Exception e) {
			// HL7 errors from the Terser surface to callers only as MappingException.
			throw new MappingException(e);
		}
	}

	public static void convertQAK(Segment qak, PRPAIN201310UV02 msg) throws MappingException 
	{
		if(msg!=null && msg.getControlActProcess()!=null && msg.getControlActProcess().getQueryAck()!=null)
			convertQAK(qak, msg.getControlActProcess().getQueryAck());
	}

	public static void convertQAK(Segment qak, PRPAIN201306UV02 msg) throws MappingException 
	{
		if(msg!=null && msg.getControlActProcess()!=null && msg.getControlActProcess().getQueryAck()!=null)
			convertQAK(qak, msg.getControlActProcess().getQueryAck());
	}
}
