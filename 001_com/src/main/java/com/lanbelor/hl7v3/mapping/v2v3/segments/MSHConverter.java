/*
 * Fills the header of a v3 message from an HL7 v2 MSH segment. Each value is read by an
 * MSHExtractor method and handed to the matching creator setter. Only HL7Exception is wrapped in
 * MappingException; an IllegalArgumentException from the null check passes through unchanged.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.messages.creators.interfaces.MessageCreator;
import com.lanbelor.hl7v3.ws.common.CS;

import java.util.Arrays;

public class MSHConverter {
	
	public static void convertMSH(Segment seg, MessageCreator<?> creator, String defaultProcessingModeCode, String defaultAcceptAckCode) throws MappingException{
		try{
			MappingUtils.requireNonNull(Arrays.asList(new Object[]{seg, creator}));
			
			creator.setSender(MSHExtractor.extractSenderDeviceID(seg), MSHExtractor.extractSenderOrganizationID(seg));
			creator.addReceiver(MSHExtractor.extractReceiverDeviceID(seg), MSHExtractor.extractReceiverOrganizationID(seg));
			creator.setCreationTime(MSHExtractor.extractCreationTime(seg));
			creator.setSecurityText(MSHExtractor.extractSecurityText(seg));
			// MSH-10 is the sender's control id: it becomes the id extension, with no root of ours.
			creator.setId(MSHExtractor.extractMessageControlID(seg), null, null);
			creator.setProcessingCode(MSHExtractor.extractProcessingCode(seg));
			// Unlike the other values, the processing mode is set on the message object itself, as
			// a CS built from the extracted value. The caller's default is passed to the extractor
			// along with the segment.
			creator.getMessage().setProcessingModeCode(CodeCreator.createCode(MSHExtractor.extractProcessingModeCodeValue(seg, defaultProcessingModeCode), CS.class));
			creator.setSequenceNumber(MSHExtractor.extractSequenceNumber(seg));
			creator.setAcceptAckCode(MSHExtractor.extractAcceptAckCode(seg, defaultAcceptAckCode));
			creator.setControlActProcessLanguageCode(MSHExtractor.extractLanguageCode(seg));
		}catch(HL7Exception e){
			throw new MappingException(e);
		}
	}
}
