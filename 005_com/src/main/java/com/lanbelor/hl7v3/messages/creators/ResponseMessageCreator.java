package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.exception.HL7v3ApplicationException;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.extractor.FindCandidatesExtractor;
import com.lanbelor.hl7v3.extractor.GetIdentifiersQueryExtractor;
import com.lanbelor.hl7v3.extractor.RecordRevisedExtractor;
import com.lanbelor.hl7v3.messages.creators.interfaces.ResponderMessageCreator;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN302011UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN302012UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402007UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN412001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN412002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRSCIN020101UV01;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;
import com.lanbelor.hl7v3.ws.common.QueryResponse;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.Hashtable;
import java.util.function.BiFunction;

/**
 * Response message creator. Used for create acknowledgment and query response messages.
 * 
 */
public class ResponseMessageCreator {

	/**
	 * Keyed by the exact runtime class of the received message, because lookup uses
	 * body.getClass(). A subclass or any unlisted type finds no entry, and the caller gets null.
	 * The map is filled once in the static block and only read afterwards.
	 */
	private static Hashtable<Class<? extends Message>, BiFunction<Message, Boolean, ResponderMessageCreator<?>>> MESSAGE_CREATOR_HASH;
	
	static {
		// Ignores both arguments. BiFunction cannot throw checked exceptions, so a failing
		// AcknowledgementCreator constructor surfaces as IllegalArgumentException.
		BiFunction<Message, Boolean, ResponderMessageCreator<?>> feedAck = (m, k) ->  { try {
			return new AcknowledgementCreator();} catch (Exception e) { throw new IllegalArgumentException(e);}};
		// Each cast matches the key this lambda is registered under below. Registering it under
		// another class would throw ClassCastException on apply, outside getCreator's try.
		BiFunction<Message, Boolean, ResponderMessageCreator<?>> PIXQAck = (m, k) ->  getCreator((PRPAIN201309UV02)m, k);
		BiFunction<Message, Boolean, ResponderMessageCreator<?>> PDQAck = (m, k) ->  getCreator((PRPAIN201305UV02)m, k);
		BiFunction<Message, Boolean, ResponderMessageCreator<?>> PDQContAck = (m, k) ->  getCreator((QUQIIN000003UV01Type)m, k);

		MESSAGE_CREATOR_HASH = new Hashtable<Class<? extends Message>, BiFunction<Message, Boolean, ResponderMessageCreator<?>>>();
		// Feed and notification messages all get a plain acknowledgement. Only PRPAIN201309UV02,
		// PRPAIN201305UV02 and QUQIIN000003UV01Type get query responses.
		MESSAGE_CREATOR_HASH.put(PRPAIN201301UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN201302UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN201303UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN201304UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN201309UV02.class, PIXQAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN401001UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN401002UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN401003UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN401004UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN401006UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN402001UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN402002UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN402003UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN402004UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN402006UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN402007UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN403001UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN403002UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN403003UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN403004UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN403006UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN302011UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN302012UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN412001UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN412002UV02.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRSCIN020101UV01.class, feedAck);
		MESSAGE_CREATOR_HASH.put(PRPAIN201305UV02.class, PDQAck);
		MESSAGE_CREATOR_HASH.put(QUQIIN000003UV01Type.class, PDQContAck);

	}
	
	/**
	 * Create acknowledgment message in response to received message.
	 * 
	 * @param body received message.
	 * @param errorMessage error message.
	 * @return acknowledgment message.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Message> T createResponseMessage(Message body, String errorMessage) {
		return createResponseMessage(body, errorMessage, null, null);
	}

	/**
	 * Create acknowledgment message in response to received message.
	 * 
	 * @param body received message.
	 * @param errorMessage error message.
	 * @param detailCode Code information about the error.
	 * @param location Location of error.
	 * @return acknowledgment message.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Message> T createResponseMessage(Message body, String errorMessage, CE detailCode, String location) {
		Message ret = null;
		// A null body, or a message type missing from the map, yields null rather than an
		// exception.
		if (body != null) {
			try {
				BiFunction<Message, Boolean, ResponderMessageCreator<?>> f = MESSAGE_CREATOR_HASH.get(body.getClass());
				if(f != null) {
					// The flag uses the same test as setHeaderAttributes, so a query ack code of
					// AE always comes with an ERROR acknowledgement. Change both together.
					ResponderMessageCreator<?> creator = f.apply(body, errorMessage != null || detailCode != null || location != null); 
					setHeaderAttributes(creator, body, errorMessage, detailCode, location);
					ret = creator.getMessage();
				}
			} catch (InvalidFieldException e) {
				// Only InvalidFieldException is wrapped here; the IllegalArgumentException thrown
				// by the factories passes through unchanged.
				throw new IllegalArgumentException(e);
			}
		}
		return (T) ret;
	}
	
	/**
	 * Create the response to a received message whose processing failed. An
	 * HL7v3ApplicationException gives its code and location (so a feed's concurrent update, code
	 * "206", answers CE with that detail, which the web tier retries); any other throwable gives
	 * its message.
	 * 
	 * @param body received message.
	 * @param e the failure, a throwable; declared as Object so that a call with a null text still
	 *            takes the text variant above.
	 * @return acknowledgment message.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Message> T createResponseMessage(Message body, Object e) {
		if (e instanceof HL7v3ApplicationException) {
			HL7v3ApplicationException ae = (HL7v3ApplicationException) e;
			return createResponseMessage(body, ae.getMessage(), ae.getCode(), ae.getErrorLocation());
		}
		return createResponseMessage(body, e instanceof Throwable && ((Throwable) e).getMessage() != null ? ((Throwable) e).getMessage() : String.valueOf(e), null, null);
	}

	/**
	 * Create Query Nullify acknowledgment message in response to received message.
	 * 
	 * @param body received message.
	 * @param errorMessage error message.
	 * @param detailCode Code information about the error.
	 * @param location Location of error.
	 * @return acknowledgment message.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Message> T createQueryNullifyResponseMessage(Message body, String errorMessage, CE detailCode, String location) {
		Message ret = null;
		if (body != null) {
			try {
				// Always a plain acknowledgement, whatever the type of the body, unlike
				// createResponseMessage.
				AcknowledgementCreator creator = new AcknowledgementCreator();
				setHeaderAttributes(creator, body, errorMessage, detailCode, location);
				ret = creator.getMessage();
			} catch (InvalidFieldException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return (T) ret;
	}
	
	/**
	 * Setting attributes of acknowledgment message header.
	 * 
	 * @param creator acknowledgment creator.
	 * @param body received message.
	 * @param errorMessage error message.
	 * @param detailCode Code information about the error.
	 * @param location Location of error.
	 * @throws InvalidFieldException of acknowledgment message is not valid.
	 */
	private static void setHeaderAttributes(ResponderMessageCreator<?> creator, Message body, String errorMessage, CE detailCode, String location) throws InvalidFieldException {
		if (creator != null && body != null) {
			// Any one of the three error details makes this an error acknowledgement; the other
			// two may stay null.
			if (errorMessage != null || detailCode != null || location != null) {
				creator.addERRORAcknowledgement(body.getId(), errorMessage, detailCode, location);
			} else {
				creator.addINFOAcknowledgement(body.getId());
			}
			// Sender and receiver are swapped, so the reply goes from the received message's
			// receiver back to its sender. RecordRevisedExtractor is used for every message type.
			creator.setSender(RecordRevisedExtractor.extractReceiverID(body),
					RecordRevisedExtractor.extractReceiverOrganizationID(body));
			creator.addReceiver(RecordRevisedExtractor.extractSenderID(body),
					RecordRevisedExtractor.extractSenderOrganizationID(body));
		}
	}

	/**
	 * Create response creator for Get identifiers query.
	 * 
	 * @param body query by parameter message.
	 * @param isError whether an error response is created.
	 * @return response creator.
	 */
	private static GetIdentifiersResponseCreator getCreator(PRPAIN201309UV02 body, boolean isError) {
		try {
			GetIdentifiersResponseCreator creator = new GetIdentifiersResponseCreator();
			PRPAMT201307UV02QueryByParameter queryByParameter = GetIdentifiersQueryExtractor.extractQueryByParameter(body);
			if(isError) {
				// AE (application error) when any error detail was given, otherwise NF (no data
				// found). All three counts are zero.
				creator.setQueryAck(CodeCreator.createCode(QueryResponse.AE.name(), CS.class), queryByParameter.getQueryId(), 0, 0, 0);
			} else {
				creator.setQueryAck(CodeCreator.createCode(QueryResponse.NF.name(), CS.class), queryByParameter.getQueryId(), 0, 0, 0);
			}
			// Echoes the received query parameters in the response.
			creator.setQueryByParameter(queryByParameter);
			return creator;
		} catch (Exception e) {
			// Any failure, including a null pointer from a missing part of the query, becomes
			// IllegalArgumentException. It escapes createResponseMessage, which catches only
			// InvalidFieldException.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Create response creator for Find candidates query.
	 * 
	 * @param body query by parameter message.
	 * @param isError whether an error response is created.
	 * @return response creator.
	 */
	private static FindCandidatesResponseCreator getCreator(PRPAIN201305UV02 body, boolean isError) {
		try {
			FindCandidatesResponseCreator creator = new FindCandidatesResponseCreator();
			PRPAMT201306UV02QueryByParameter queryByParameter = FindCandidatesExtractor.extractQueryByParameter(body);
			if(isError) {
				creator.setQueryAck(CodeCreator.createCode(QueryResponse.AE.name(), CS.class), queryByParameter.getQueryId(), 0, 0, 0);
			} else {
				creator.setQueryAck(CodeCreator.createCode(QueryResponse.NF.name(), CS.class), queryByParameter.getQueryId(), 0, 0, 0);
			}
			creator.setqueryByParameter(queryByParameter);
			return creator;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Create response creator for Find candidates query continue.
	 * 
	 * @param body query continuation message.
	 * @param isError whether an error response is created.
	 * @return response creator.
	 */
	private static FindCandidatesResponseCreator getCreator(QUQIIN000003UV01Type body, boolean isError) {
		try {
			FindCandidatesResponseCreator creator = new FindCandidatesResponseCreator();
			// A continuation carries no query parameters, so only the query id is taken from it. A
			// missing controlActProcess or queryContinuation throws here and is wrapped below.
			II queryId = body.getControlActProcess().getQueryContinuation().getQueryId();
			if(isError) {
				creator.setQueryAck(CodeCreator.createCode(QueryResponse.AE.name(), CS.class), queryId, 0, 0, 0);
			} else {
				creator.setQueryAck(CodeCreator.createCode(QueryResponse.NF.name(), CS.class), queryId, 0, 0, 0);
			}
			// Unlike the other two responses, this one gets no query parameters.
			return creator;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
