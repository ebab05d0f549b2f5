package com.lanbelor.hl7v3.messages.creators.interfaces;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Message;

/**
 * The messages sent from the responder to the requester can contain
 * 
 * <ul>
 *  <li> 0-1 Receiver Responsibilities ( AcceptAckCode and AckDetail )
 *  <li> 1-1 Trigger event control act
 *  <li> 0-* other acts
 * </ul>
 *
 */
public interface ResponderMessageCreator<T extends Message> extends MessageCreator<T> {
	
	/**
	 * Adds the receiver responsibilities to the message. See receiver responsibilities in HL7V3 standard.
	 * <p>
	 * Acknowledgments are used to confirm delivery.  Either errors or informational messages may be provided by a 
	 * receiver as part of an acknowledgment message.
	 * @param targetMessageId formal identifier (message ID) of the Message that is acknowledged.
	 * @param acceptAckCode type of the acknowledgement.
	 * @param acknowledgementMessage  additional textual details about the acknowledgement.
	 * @param acknowledgementDetailType level of receiver responsibility indicated.
	 * @param detailCode coded detail that further stipulates the level of responsibility signaled in <ackDetailTypeCode>.
	 * @param location the code of the location of the node (or entry) that caused the problem.
	 * @throws InvalidFieldException 
	 */
	void addAcknowledgement( final II targetMessageId, final AcknowledgementType acceptAckCode, final String acknowledgementMessage, 
						  final AcknowledgementDetailType acknowledgementDetailType, final CE detailCode, final String location) throws InvalidFieldException;


	/**
	 * Same as {@link ResponderMessageCreator#addAcknowledgement(II, AcknowledgementType, String, AcknowledgementDetailType, CE, String)}
	 * , but the CE detail code is created for you from the given code value.
	 *
	 * @param targetMessageId           formal identifier (message ID) of the Message that is acknowledged.
	 * @param acceptAckCode             type of the acknowledgement.
	 * @param acknowledgementMessage    additional textual details about the acknowledgement.
	 * @param acknowledgementDetailType level of receiver responsibility indicated.
	 * @param detailCode                code value of the detail that further stipulates the level of responsibility.
	 * @param location                  the code of the location of the node (or entry) that caused the problem.
	 */
	default void addAcknowledgement(final II targetMessageId, final AcknowledgementType acceptAckCode, final String acknowledgementMessage,
									final AcknowledgementDetailType acknowledgementDetailType, final String detailCode, final String location) throws InvalidFieldException {
		// The string is turned into a CE without a null check here, so a null detailCode reaches
		// the factory as it is. Both overloads accept null in that position, so a literal null
		// argument has to be cast to String or CE.
		addAcknowledgement(targetMessageId, acceptAckCode, acknowledgementMessage, acknowledgementDetailType, CodeCreator.createCode(detailCode, CE.class), location);
	}

	/**
	 * Adds an informational acknowledgement without message, detail code or location.
	 * @param targetMessageId formal identifier (message ID) of the Message that is acknowledged.
	 */
	default void addINFOAcknowledgement(final II targetMessageId) throws InvalidFieldException {
		// Message, detail code and location are all left null. The typed parameters of the
		// four-argument overload keep this call unambiguous.
		addINFOAcknowledgement(targetMessageId, null, null, null);
	}

	/**
	 * Adds the receiver responsibilities when there is an informational message, i.e. the message was processed
	 * correctly.
	 * acceptAckCode = AA and ackDetailTypeCode = I
	 * @param targetMessageId formal identifier (message ID) of the Message that is acknowledged.
	 * @param acknowledgementMessage  additional textual details about the acknowledgement if they exist.
	 * @param detailCode code for the informational message, if apply.
	 * @param location the code of the location of the node (or entry) that caused the problem, if apply.
	 */
	default void addINFOAcknowledgement( final II targetMessageId, final String acknowledgementMessage,
										 final CE detailCode, final String location ) throws InvalidFieldException {
		// An informational acknowledgement is sent as AA with detail type I; message, detail code
		// and location are passed through unchanged and may be null.
		addAcknowledgement(targetMessageId, AcknowledgementType.AA, acknowledgementMessage, AcknowledgementDetailType.I, detailCode, location);
	}

	/**
	 * Adds the receiver responsibilities when there is a warning, i.e. the message was processed
	 * but with a warning.
	 * acceptAckCode = AA and ackDetailTypeCode = W
	 * @param targetMessageId formal identifier (message ID) of the Message that caused the warning.
	 * @param acknowledgementMessage  additional textual details about the acknowledgement if they exist.
	 * @param detailCode code for the warning message, if apply.
	 * @param location the code of the location of the node (or entry) that caused the problem, if apply.
	 */
	default void addWARNINGAcknowledgement( final II targetMessageId, final String acknowledgementMessage,
											final CE detailCode, final String location ) throws InvalidFieldException {
		// A warning is still accepted with AA, the same as the informational case. Only the detail
		// type W tells the two apart.
		addAcknowledgement(targetMessageId, AcknowledgementType.AA, acknowledgementMessage, AcknowledgementDetailType.W, detailCode, location );
	}

	/**
	 * Adds the receiver responsibilities when there is an error, i.e. the message was NOT processed correctly.
	 * acceptAckCode = AE and ackDetailTypeCode = E
	 *
	 * @param targetMessageId formal identifier (message ID) of the Message that caused the error.
	 * @param acknowledgementMessage  additional textual details about the acknowledgement that indicates the error.
	 * @param detailCode the code for the error.
	 * @param location the code of the location of the node or entry that caused the error.
	 */
	default void addERRORAcknowledgement( final II targetMessageId, final String acknowledgementMessage,
										  final CE detailCode, final String location ) throws InvalidFieldException {
		// Errors use AE together with detail type E. This is the only helper here that does not
		// send AA.
		addAcknowledgement(targetMessageId, AcknowledgementType.AE, acknowledgementMessage, AcknowledgementDetailType.E, detailCode, location);

	}
}
