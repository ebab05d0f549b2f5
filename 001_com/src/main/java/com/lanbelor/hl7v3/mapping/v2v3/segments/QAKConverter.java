package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesResponseCreator;
import com.lanbelor.hl7v3.messages.creators.GetIdentifiersResponseCreator;
import com.lanbelor.hl7v3.ws.common.II;

import java.util.Arrays;

/**
 * This class is used to convert the information contained inside QAK segment to V3 fields.<br>
 * 
 *
 */
public class QAKConverter {

	/**
	 * Convert QAK segment of an HL7 v2 message to a PRPA_IN201306UV02 V3 message.
	 * @param seg
	 * @param message
	 * @param defaultQueryDomainRoot query id root used when the message has no sender root
	 * @throws MappingException
	 */
	public static void convertQAK(Segment seg, FindCandidatesResponseCreator message,String defaultQueryDomainRoot) throws MappingException {
		// Only HL7Exception is caught, so the exception from the null check below reaches the
		// caller unwrapped.
		try { 
			// Only the segment and the creator are checked. A null defaultQueryDomainRoot is
			// allowed and only matters when the sender has no root.
			MappingUtils.requireNonNull(Arrays.asList(new Object[]{seg, message}));

			II senderId = MessageExtractor.extractSenderID(message.getMessage());
			II queryId = null;
			
			// The sender device root takes precedence over the default. The default is used only
			// when there is no sender id or its root is null.
			if ((senderId != null) && (senderId.getRoot() != null)) {
				queryId = QAKExtractor.extractQueryId(seg,senderId.getRoot());
			} else {

				// If the default is also null, queryId stays null and the acknowledgement is set
				// without a query id.
				queryId = QAKExtractor.extractQueryId(seg,defaultQueryDomainRoot);
			}
		
			// Missing or non-numeric QAK-4, QAK-5 and QAK-6 values arrive here as 0.
			message.setQueryAck(QAKExtractor.extractQueryResponseCode(seg),
							   queryId,
							   QAKExtractor.extractResultTotalQuantity(seg),
							   QAKExtractor.extractResultCurrentQuantity(seg),
							   QAKExtractor.extractResultRemainingQuantity(seg));

		} catch (HL7Exception e) {
			throw new MappingException(e);
		} 
	}
	
	/**
	 * Convert QAK segment of an HL7 v2 message to a PRPA_IN201310UV02 V3 message.
	 * @param seg
	 * @param message the GetIdentifiersResponseCreator 
	 * @param defaultQueryDomainRoot query id root used when the message has no sender root
	 * @throws MappingException
	 */
	public static void convertQAK(Segment seg, GetIdentifiersResponseCreator message,String defaultQueryDomainRoot) throws MappingException {
		// Same flow as the FindCandidatesResponseCreator overload. Only the creator type differs.
		try { 
			MappingUtils.requireNonNull(Arrays.asList(new Object[]{seg, message}));

			II senderId = MessageExtractor.extractSenderID(message.getMessage());
			II queryId = null;
			
			if ((senderId != null) && (senderId.getRoot() != null)) {
				queryId = QAKExtractor.extractQueryId(seg,senderId.getRoot());
			} else {

				queryId = QAKExtractor.extractQueryId(seg,defaultQueryDomainRoot);
			}
		
			message.setQueryAck(QAKExtractor.extractQueryResponseCode(seg),
					queryId,
					QAKExtractor.extractResultTotalQuantity(seg),
					QAKExtractor.extractResultCurrentQuantity(seg),
					QAKExtractor.extractResultRemainingQuantity(seg));

		} catch (HL7Exception e) {
			throw new MappingException(e);
		} 



	}


}
