package com.lanbelor.hl7v2.clients;

import ca.uhn.hl7v2.app.Connection;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.parser.PipeParser;

import com.lanbelor.hl7v2.protocol.V2ConnectionManager;
import com.lanbelor.hl7v3.clients.HL7ClientException;
import com.lanbelor.hl7v3.clients.PdqV3Consumer;
import com.lanbelor.hl7v3.clients.response.PdqResponse;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.v2v3.pdq.FindCandidatesQueryResponseMapper;
import com.lanbelor.hl7v3.mapping.v3v2.pdq.FindCandidatesQueryMapper;
import com.lanbelor.hl7v3.util.MyStringBuffer;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.QueryResponse;
import com.melvitro.log.audittrail.AuditTrailException;
import com.melvitro.log.audittrail2.PatientQueryPDQ;
import com.melvitro.log.base.ActiveParticipant;
import com.melvitro.log.base.AuditMessage2;
import com.melvitro.log.tables.AuditSourceType;
import com.melvitro.log.tables.General;
import com.melvitro.log.tables.ParticipantObjectIDType;
import com.melvitro.log.util.AuditTrailer;

import jakarta.xml.bind.JAXBException;

/**
 * HL7 V2 PDQ Consumer
 * 
 * Implement a simple PDQ Consumer for HL7 V2 Messages.
 * It extends the PDQ V3 Consumer: the query is built as V3,
 * mapped to V2, sent to host:port, and the V2 response is mapped
 * back to V3 to build the PdqResponse.
 */

public class PdqV2Consumer extends PdqV3Consumer {

	/**
	 * Created in the constructor and renewed at the start of each query, so it holds only the text
	 * of the latest call.
	 */
	private MyStringBuffer log = null;
	
	private String host;

	private int port;

	
	public PdqV2Consumer(){
		log = new MyStringBuffer();		
	}

	
	/**
	 * Sends the find candidates query as HL7 V2 and maps the response.
	 * On any error an AE response carrying the exception is returned.
	 */
	@Override
	public PdqResponse findCandidatesQuery() {
		// The log is copied into the response on both success and failure, so text appended before
		// an error is still returned.
		log = new MyStringBuffer();
		try {
			Message outgoing = findCandidatesQueryParseV2();
			Message incoming = findCandidatesQuerySendV2(outgoing);
			PdqResponse resp = findCandidatesQueryPrepareResponse(incoming); 
			resp.setLog(log.toString());
			return resp;
		} catch (Exception e) {
			
			// Any failure while building, sending or mapping gives an AE acknowledgement with the
			// exception attached instead of throwing.
			CS ack = CodeCreator.createCode(
					QueryResponse.AE.name(), CS.class);
			PdqResponse errorResp = new PdqResponse(null,ack, null, null,null,null);  
			errorResp.setLog(log.toString());
			errorResp.setThrowable(e);
			return errorResp;
		}
	}

	/**
	 * Prepare response
	 * map hl7 v2 response to object
	 * 
	 * @param incoming
	 * @return
	 * @throws MappingException
	 */
	public PdqResponse findCandidatesQueryPrepareResponse(Message incoming)
			throws MappingException {

		
		// Mapping back to V3 lets the parent build the response the same way as for a V3 reply.
		// The raw V3 form is stored first.
		PRPAIN201306UV02 v3Response = 
				new FindCandidatesQueryResponseMapper().map_v2v3(incoming);
		
		this.setRawIncomingMessage(v3Response);
		
		return super.findCandidatesQueryPrepareResponse(v3Response);
	}

	/**
	 * Send hl7 V2
	 * 
	 * @param outgoing
	 * @return
	 * @throws HL7ClientException
	 */
	public Message findCandidatesQuerySendV2(Message outgoing)
			throws HL7ClientException {
		// Transfer to string

		PipeParser parser = new PipeParser();

		Message incoming = null;

		String intxt = null, outtxt = null;

		try {

			// Encoding happens before the connection is requested, so a message that cannot be
			// encoded fails without contacting the host.
			outtxt = parser.encode(outgoing);

			Connection c = V2ConnectionManager.getConnection(this.getHost(),
					this.getPort());

			log.appendLineAndNewLine(
					"SENT PDQ V2 QUERY to " + this.getHost() + ":" + this.getPort()+System.getProperty("line.separator")+outtxt);

			// Blocks until the reply for this message arrives or the initiator gives up.
			incoming = c.getInitiator().sendAndReceive(outgoing);

			intxt = parser.encode(incoming);

			log.appendLineAndNewLine(
					"RECEIVED PDQ V2 RESPONSE from " + this.getHost() + ":" + this.getPort()+System.getProperty("line.separator")+intxt);

		} catch (Throwable e) {
			
			// Every Throwable, Errors included, becomes an HL7ClientException carrying host:port
			// and the original message. The original stack trace is copied over, but the cause is
			// not chained.
			HL7ClientException ex = new HL7ClientException(
					"Connection Error to host:"
							+ this.getHost() + ":" + this.getPort()
							+ " ["+e.getMessage()+"]");
			ex.setStackTrace(e.getStackTrace());
			throw ex;
		}

		//keep a reference
		this.setIncomingMessage(intxt);

		//keep a reference
		this.setOutgoingMessage(outtxt);
		
		// Reached only after a successful exchange, so the stored message texts never come from a
		// failed attempt.
		return incoming;
	}

	/**
	 * Parse request HL7 V2
	 * 
	 * @return
	 * @throws JAXBException
	 * @throws HL7ClientException
	 * @throws MappingException 
	 * @throws InvalidFieldException 
	 */
	public Message findCandidatesQueryParseV2() throws JAXBException,
			HL7ClientException, MappingException, InvalidFieldException {

		// The query is built by the V3 parent and its V3 form kept, then mapped to V2.
		PRPAIN201305UV02 V3Message = super.findCandidatesQueryParse();
		
		this.setRawOutgoingMessage(V3Message);
		return new FindCandidatesQueryMapper().map_v3v2(V3Message);
	}

	@Override
	public void sendAudit(General.EventOutcomeIndicator outcome, String auditSourceID, String auditEnterpriseSiteID, String localURL, String remoteURL, String userName, AuditTrailer trailer) throws AuditTrailException{
		// A user participant is added only when userName is not null. Both device participants use
		// their URL for two fields.
		AuditMessage2 auditMessage = new PatientQueryPDQ(
				outcome.getCode(), auditSourceID, auditEnterpriseSiteID,  AuditSourceType.IHE_PDQ_CONSUMER,
				new ActiveParticipant(this.getSenderDevice().getRoot(), "Sender Device ID", localURL, localURL,"2"), 
				new ActiveParticipant(this.getReceiverDevice().getRoot(), "Receiver Device ID", remoteURL, remoteURL,"2"), 
				(userName==null ? null :new ActiveParticipant(userName,"User ID")),null, null, ParticipantObjectIDType.IHE_TRANSACTION_PDQQUERY,null);			
		auditMessage.send(this.getSenderDevice().getRoot());
	}


	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @param host the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param port the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * The parent's check may throw. Its return value is ignored, so this returns true whenever the
	 * parent does not throw.
	 */
	@Override
	public boolean valid() throws HL7ClientException {
		super.valid();
		return true;
	}

	
	
}
