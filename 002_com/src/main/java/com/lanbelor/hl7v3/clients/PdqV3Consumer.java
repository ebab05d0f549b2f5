/*
 * Builds HL7 V3 patient demographics queries from search parameters held in this object's fields,
 * sends them to a PDQ supplier port, and turns the replies into PdqResponse objects. Each of the
 * three operations (find candidates, continuation and cancel) runs the same three steps in order:
 * a parse method checks the fields with valid() and builds the outgoing message, a send method
 * marshals and logs both messages and stores them on the base client, and a prepare method reads
 * the reply. Continuation and cancel need setQueryId to have been given an ID with a non-empty
 * root. Only findCandidatesQuery turns exceptions into an error response, and only the find send
 * step emits audit records.
 */
package com.lanbelor.hl7v3.clients;

import com.lanbelor.hl7v3.audit.creator.AuditUtils;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.audit.creator.PDQQueryAuditCreator;
import com.lanbelor.hl7v3.clients.response.PdqResponse;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesCancelQueryCreator;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesContinueQueryCreator;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.CV;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.MCAIMT900001UV01Requires;
import com.lanbelor.hl7v3.ws.common.MCAIMT900001UV01SourceOf;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01Reason;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;
import com.lanbelor.hl7v3.ws.common.QueryResponse;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.melvitro.log.audittrail.AuditTrailException;
import com.melvitro.log.audittrail2.PatientQueryPDQ;
import com.melvitro.log.base.ActiveParticipant;
import com.melvitro.log.base.AuditMessage2;
import com.melvitro.log.tables.AuditSourceType;
import com.melvitro.log.tables.General;
import com.melvitro.log.tables.ParticipantObjectIDType;
import com.melvitro.log.util.AuditTrailer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.JAXBException;
import jakarta.xml.ws.BindingProvider;

/**
 * One instance holds one set of query parameters in its fields, and every parse method reads them
 * at call time. Changing a field between calls therefore changes the next message built, including
 * continuation and cancel messages.
 */
public class PdqV3Consumer extends V3Client
{

		
	/**
	 * Sets the namespace and service name that the base client keeps for the PDQ supplier service
	 * this consumer talks to.
	 */
	public PdqV3Consumer()
	{
		setNameSpace("urn:ihe:iti:pdqv3:2007");
		setServiceName("PDQSupplier_Service");
	}
	
	/**
	 * Runs parse, send and prepare in that order, then copies the accumulated log text into the
	 * response. Any exception from validation, marshalling or the remote call is caught and
	 * printed. It is then turned into a response whose acknowledgement code is AE and whose other
	 * fields are null, and that response is passed to handleException. The error response gets no
	 * log text from this method.
	 */
	public PdqResponse findCandidatesQuery()
	{
	
		
		try
		{
			PRPAIN201305UV02 outgoing = findCandidatesQueryParse();
			PRPAIN201306UV02 incoming = findCandidatesQuerySend(outgoing);
			PdqResponse resp = findCandidatesQueryPrepareResponse(incoming);
			resp.setLog(this.log.toString());
			return resp;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// The AE code text comes from the name of the QueryResponse enum constant, not from a
			// literal string.
			CS ack = CodeCreator.createCode(QueryResponse.AE.name(), CS.class);
			PdqResponse errorResp = new PdqResponse(null, ack, null, null, null, null);
			this.handleException(e, errorResp, AcknowledgementType.AE);
			return errorResp; 
		}
		
	}
	
	
	
	/**
	 * Gathers everything a caller needs from a find reply: the echoed query ID, the patients, the
	 * query acknowledgement counts, the detected-issue codes and the first message
	 * acknowledgement. Every missing part of the reply leaves its value null instead of throwing.
	 */
	public PdqResponse findCandidatesQueryPrepareResponse(PRPAIN201306UV02 incoming)
	{
		
		II returnedqueryID = null;
		// getQueryByParameter returns a wrapper, and its getValue holds the echoed query. Only the
		// wrapper is checked for null here. The ID read from it is what a later continuation or
		// cancel must be given through setQueryId.
		if(incoming.getControlActProcess() != null && incoming.getControlActProcess().getQueryByParameter() != null)
		{
			returnedqueryID = incoming.getControlActProcess().getQueryByParameter().getValue().getQueryId();
		}
		
		// The patient list is always created, so callers get an empty list, never null, when the
		// reply has no usable subjects.
		List<Patient> to_ret = new ArrayList<Patient>();
		
		if(incoming.getControlActProcess() != null && incoming.getControlActProcess().getSubject() != null)
		{
			// A subject is skipped without notice if its registration event, subject1 or patient
			// is missing. For example, with three subjects where one has no patient, the list
			// holds two patients and no error is raised.
			for(int i=0; i<incoming.getControlActProcess().getSubject().size(); i++)
			{
				if(incoming.getControlActProcess().getSubject().get(i).getRegistrationEvent() != null && incoming.getControlActProcess().getSubject().
						get(i).getRegistrationEvent().getSubject1() != null && incoming.getControlActProcess().getSubject().
						get(i).getRegistrationEvent().getSubject1().getPatient() != null)
				{
					to_ret.add(incoming.getControlActProcess().getSubject().get(i).getRegistrationEvent().getSubject1().getPatient());
			
				}
				
			}
		}
		CS queryack = null;
		INT total = null;
		INT current = null;
		INT remaining = null;
		// When there is no queryAck, the response code and all three counts stay null. With a
		// queryAck, for example total 12 and current 5, the remaining 7 can be requested with
		// activateQueryContinue.
		if(incoming.getControlActProcess() != null && incoming.getControlActProcess().getQueryAck() != null)
		{
			queryack = incoming.getControlActProcess().getQueryAck().getQueryResponseCode();
			total = incoming.getControlActProcess().getQueryAck().getResultTotalQuantity();
			current = incoming.getControlActProcess().getQueryAck().getResultCurrentQuantity();
			remaining = incoming.getControlActProcess().getQueryAck().getResultRemainingQuantity();
		}	
		
		// Both lists stay null, not empty, until at least one code is found. Callers must
		// therefore handle null and not only the empty case.
		List<CE> triggers = null;
		List<CD> mitigated = null;
		if(incoming.getControlActProcess() != null && incoming.getControlActProcess().getReasonOf() != null && incoming.getControlActProcess().getReasonOf().size() > 0)
		{
			// Codes from every reason are appended in order into two flat lists. Which trigger
			// belonged to which mitigation is not kept in the result.
			for(MFMIMT700711UV01Reason reason : incoming.getControlActProcess().getReasonOf())
			{
				if(reason.getDetectedIssueEvent() != null && reason.getDetectedIssueEvent().getTriggerFor() != null)
				{
					List<MCAIMT900001UV01Requires> requires = reason.getDetectedIssueEvent().getTriggerFor(); 
					for(MCAIMT900001UV01Requires require : requires)
					{
						if(require.getActOrderRequired() != null && require.getActOrderRequired().getCode() != null)
						{
							if(triggers == null) { triggers = new ArrayList<CE>(); }
							triggers.add(require.getActOrderRequired().getCode());
						}
					}
				}
				
				if(reason.getDetectedIssueEvent() != null && reason.getDetectedIssueEvent().getMitigatedBy() != null)
				{
					// The local name requires is reused here, but this list holds the mitigatedBy
					// entries, not triggerFor entries.
					List<MCAIMT900001UV01SourceOf> requires = reason.getDetectedIssueEvent().getMitigatedBy(); 
					for(MCAIMT900001UV01SourceOf require : requires)
					{
						if(require.getDetectedIssueManagement() != null && require.getDetectedIssueManagement().getCode() != null)
						{
							if(mitigated == null) { mitigated = new ArrayList<CD>(); }
							mitigated.add(require.getDetectedIssueManagement().getCode());
						}
					}
				}
			}
		}
		
		// This is the eight-argument constructor, which also carries the detected-issue lists. The
		// continuation and cancel paths use the six-argument form without them.
		PdqResponse resp = new PdqResponse(to_ret, queryack, total, current, remaining, returnedqueryID, triggers, mitigated);
		// Only the first acknowledgement is applied to the response. Any further acknowledgements
		// in the reply are ignored.
		if(incoming.getAcknowledgement() != null && incoming.getAcknowledgement().size() > 0)
		{
			setResponseAcknowledgement(incoming.getAcknowledgement().get(0), resp);
		}
		return resp;
	}
	
	/**
	 * Exceptions from marshalling or the remote call go straight to the caller.
	 * findCandidatesQuery is the one caller here that catches them.
	 */
	public PRPAIN201306UV02 findCandidatesQuerySend(PRPAIN201305UV02 outgoing) throws Exception
	{
		// The timer starts before marshalling, so the duration given to the audit covers
		// marshalling, the remote call and the logging of both messages.
		long millis = System.currentTimeMillis();
		
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The message is marshalled into UTF-8 bytes and decoded with the same charset, so the
		// logged text matches the bytes that were produced.
		MarshallerProvider.getPdqSupplierMarshaller().marshal(outgoing, os);
		String out = os.toString(StandardCharsets.UTF_8);
		// The query is logged before the call, so it stays in the log even if the call throws.
		this.log.appendLineAndNewLine("SENT PDQ V3 QUERY to " + getEndpoint() + System.getProperty("line.separator") + out);
		
		// This remote call is where transport and SOAP faults arise. If it throws, the stored
		// incoming and outgoing messages below keep whatever values an earlier call left.
		PRPAIN201306UV02 response = getPDQSupplierPort().pdqSupplierPRPAIN201305UV02(outgoing);

		os = new ByteArrayOutputStream();
		MarshallerProvider.getPdqSupplierMarshaller().marshal(response, os);
		String in = os.toString(StandardCharsets.UTF_8);
		this.log.appendLineAndNewLine("RECEIVED PDQ V3 RESPONSE from " + getEndpoint() + System.getProperty("line.separator") + in);
		
		// The string and raw forms of both messages are stored on the base client only after a
		// reply has arrived.
		setIncomingMessage(in);
		setOutgoingMessage(out);
		
		setRawOutgoingMessage(outgoing);
		setRawIncomingMessage(response);
		
		// Audits are sent only when auditing is enabled and both the audit configuration and its
		// repository configuration exist. Otherwise the query runs without any audit and without
		// an error.
		if(this.isAuditEnabled() && this.getAuditConfiguration() != null && this.getAuditConfiguration().getAuditRepositoryConfiguration() != null)
		{
			// The audit duration is the time elapsed since millis was taken. For example, a start
			// at 1000 ms and a current time of 1350 ms give 350. The message info is read from the
			// port cast to a JAX-WS BindingProvider.
			AuditUtils.sendAudits(	new PDQQueryAuditCreator(this.getAuditConfiguration().getAuditSourceIdentifier(), this.getAuditConfiguration().isUseV2format(), IHEActor.PDC,
						getMessageInfo( (BindingProvider) getPDQSupplierPort()), outgoing, response).getAudits(System.currentTimeMillis() - millis),
						this.getAuditConfiguration().getAuditRepositoryConfiguration());
		}
		
		return response;
	}
	
	/**
	 * Turns the fields into a find-candidates message. Lists are expanded so that each entry
	 * becomes its own query parameter, and all name parts share the exact-match flag.
	 */
	public PRPAIN201305UV02 findCandidatesQueryParse() throws HL7ClientException, JAXBException, InvalidFieldException
	{
		// Validation runs before any builder is made, so a call with no patient parameter fails
		// without building anything.
		valid();

		
		FindCandidatesCreator creator = new FindCandidatesCreator();
		creator.setSender(this.getSenderDevice(), this.getSenderOrganization());
		creator.addReceiver(this.getReceiverDevice(), this.getReceiverOrganization());
		
		// Author and data-enterer parts are added only when their IDs are set. The data enterer
		// gets null as its second argument.
		if(getAuthorOrPerformerPersonId() != null) { creator.setAuthorAssignedPersonId(this.getAuthorOrPerformerPersonId()); }
		if(this.getAuthorOrPerformerDeviceId() != null) { creator.setAuthorAssignedDeviceId(this.getAuthorOrPerformerDeviceId()); }
		if(this.getDataEntererId() != null) { creator.addDataEnterer(this.getDataEntererId(), null); }
		

		// The query ID is used only when its root is non-empty. Otherwise the creator is left to
		// its own handling of the query ID.
		if(getQueryId() != null && getQueryId().getRoot() != null && getQueryId().getRoot().length() > 0)
		{
			creator.setQueryId(getQueryId());
		}
		// The match algorithm is passed even when it is null.
		creator.setMatchAlgorithm(getMatchAlgorithm());
		// Here quantity becomes the initial quantity. On the continuation path the same field is
		// used as the continuation quantity.
		if(getQuantity() != null) { creator.setInitialQuantity(getQuantity()); }
		
		// Each string in a name-part list is added as a separate parameter. isExactMatch() is
		// passed for each one and is true when no flag was set.
		if(getNameFamily() != null) { for (String name : getNameFamily()) { creator.addLivingSubjectNameFamily(name, this.isExactMatch()); } }
		if(getNameGiven() != null) { for (String name : getNameGiven()) { creator.addLivingSubjectNameGiven(name, this.isExactMatch()); } }
		if(getNameSuffix() != null) { for (String name : getNameSuffix()) { creator.addLivingSubjectNameSuffix(name, this.isExactMatch()); } }
		if(getNamePrefix() != null) { for (String name : getNamePrefix()) { creator.addLivingSubjectNamePrefix(name, this.isExactMatch()); } }
		if(getNameUse() != null) { for (String name : getNameUse()) { creator.addLivingSubjectNameUse(name, this.isExactMatch()); } }
		
		// Alternative names are complete PN values built by addAlternativeName, not separate name
		// parts.
		if(getAlternativeNames() != null) { for (PN name : getAlternativeNames()) { creator.addAlternativeLivingSubjectName(name); } }
		
		
		// Primary and alternative IDs are added one by one, in the order they were added to this
		// object.
		if(getId() != null) { for (II id : getId()) { creator.addLivingSubjectId(id); } }
		if(getAlternativeId() != null) { for (II id : getAlternativeId()) { creator.addAlternativeLivingSubjectId(id); } }
		

		// From here on, the values are passed even when they are null. Skipping a missing birth,
		// address, telecom, mother's name, status or date value is left to the creator.
		creator.addLivingSubjectBirthTime(getBirthTime());
		creator.addLivingSubjectBirthPlaceName(getBirthPlace());
		creator.addLivingSubjectAdministrativeGender(getAdministrativeGender());
		
		creator.addPatientAddressStreetAddress(getAddressStreet());
		creator.addPatientAddressCity(getAddressCity());
		creator.addPatientAddressState(getAddressState());
		creator.addPatientAddressPostalCode(getAddressPostalCode());
		creator.addPatientAddressCountry(getAddressCountry());
		creator.addPatientTelecom(getTelecom());
		// The four parts of the mother's maiden name go in together as one name and share the
		// exact-match flag.
		creator.addMothersMaidenName(getMothersNameFamily(), getMothersNameGiven(), getMothersNameSuffix(), getMothersNamePrefix(), this.isExactMatch());
		// statusCode is filled by either setVIPCode or setStatusCode, whichever was called last.
		creator.addPatientStatusCode(this.statusCode);
		
		creator.addDuplicateStartDate(duplicateQueryStartDate);
		creator.addDuplicateEndDate(duplicateQueryEndDate);
		
		// Only the root of each scoping organization ID is sent. Entries with a null root are
		// skipped, and any other part of the ID is not used.
		if(getOtherIDsScopingOrganization() != null && getOtherIDsScopingOrganization().size() > 0) 
		{
			for(int i=0; i<getOtherIDsScopingOrganization().size(); i++)
			{
				if(getOtherIDsScopingOrganization().get(i).getRoot() != null)
				{
					creator.addOtherIDsScopingOrganization(getOtherIDsScopingOrganization().get(i).getRoot());	
				}
			}
		}
		
		
		return creator.getMessage();
	}
	
	/**
	 * Unlike findCandidatesQuery, this has no catch block. Exceptions go to the caller, and the
	 * log text is not copied into the response.
	 */
	public PdqResponse activateQueryContinue() throws HL7ClientException, JAXBException, InvalidFieldException
	{
		QUQIIN000003UV01Type outgoing = activateQueryContinueParse();
		PRPAIN201306UV02 incoming = activateQueryContinueSend(outgoing);
		return activateQueryContinuePrepareResponse(incoming);
	}
	
	
	
	/**
	 * Reads the query ID, patients and queryAck counts the same way as the find path. It does not
	 * gather detected-issue codes and does not apply the reply's acknowledgements.
	 */
	public PdqResponse activateQueryContinuePrepareResponse(PRPAIN201306UV02 incoming)
	{	
		II returnedqueryID = null;
		if(incoming.getControlActProcess() != null && incoming.getControlActProcess().getQueryByParameter() != null)
		{
			returnedqueryID = incoming.getControlActProcess().getQueryByParameter().getValue().getQueryId();
		}
		List<Patient> to_ret = new ArrayList<Patient>();
		if(incoming.getControlActProcess() != null && incoming.getControlActProcess().getSubject() != null)
		{	
			for(int i=0; i<incoming.getControlActProcess().getSubject().size(); i++)
			{
				if(incoming.getControlActProcess().getSubject().get(i).getRegistrationEvent() != null && incoming.getControlActProcess().getSubject().
						get(i).getRegistrationEvent().getSubject1() != null && incoming.getControlActProcess().getSubject().
						get(i).getRegistrationEvent().getSubject1().getPatient() != null)
				{
					to_ret.add(incoming.getControlActProcess().getSubject().get(i).getRegistrationEvent().getSubject1().getPatient());
				}
			}
		}
		CS ack = null;
		INT total = null;
		INT current = null;
		INT remaining = null;
		if(incoming.getControlActProcess() != null && incoming.getControlActProcess().getQueryAck() != null)
		{
			ack = incoming.getControlActProcess().getQueryAck().getQueryResponseCode();
			total = incoming.getControlActProcess().getQueryAck().getResultTotalQuantity();
			current = incoming.getControlActProcess().getQueryAck().getResultCurrentQuantity();
			remaining = incoming.getControlActProcess().getQueryAck().getResultRemainingQuantity();
		}

		return new PdqResponse(to_ret, ack, total, current, remaining, returnedqueryID);
	}
	
	/**
	 * Works like the find send step but keeps no timer and sends no audit. Its log lines use a
	 * different label.
	 */
	public PRPAIN201306UV02 activateQueryContinueSend(QUQIIN000003UV01Type outgoing) throws HL7ClientException, JAXBException
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		MarshallerProvider.getPdqSupplierMarshaller().marshal(outgoing, os);
		String out = os.toString(StandardCharsets.UTF_8);

		this.log.appendLineAndNewLine("SENT PDQ CONTINUATION QUERY to " + getEndpoint() + System.getProperty("line.separator") + out);
		
		// The continuation uses the supplier's continue operation, which replies with the same
		// patient-query response type as a find.
		PRPAIN201306UV02  response = this.getPDQSupplierPort().pdqSupplierQUQIIN000003UV01Continue(outgoing);

		os = new ByteArrayOutputStream();
		MarshallerProvider.getPdqSupplierMarshaller().marshal(response, os);
		String in = os.toString(StandardCharsets.UTF_8);

		this.log.appendLineAndNewLine("RECEIVED CONTINUATION RESPONSE from " + getEndpoint() + System.getProperty("line.separator") + in);
		
		setRawOutgoingMessage(outgoing);
		setRawIncomingMessage(response);
		setOutgoingMessage(out);
		setIncomingMessage(in);
		return response;
	}
	
	/**
	 * valid() still runs here, so a continuation also needs at least one patient parameter besides
	 * the query ID.
	 */
	public QUQIIN000003UV01Type activateQueryContinueParse() throws HL7ClientException, JAXBException, InvalidFieldException
	{
		valid();
		
		
		FindCandidatesContinueQueryCreator creator = new FindCandidatesContinueQueryCreator();
		creator.setSender(this.getSenderDevice(), this.getSenderOrganization());
		creator.addReceiver(this.getReceiverDevice(), this.getReceiverOrganization());
		
		if(getAuthorOrPerformerPersonId() != null) { creator.setAuthorAssignedPersonId(this.getAuthorOrPerformerPersonId()); }
		if(this.getAuthorOrPerformerDeviceId() != null) { creator.setAuthorAssignedDeviceId(this.getAuthorOrPerformerDeviceId()); }
		if(this.getDataEntererId() != null) { creator.addDataEnterer(this.getDataEntererId(), null); }
		

		// The quantity is applied only inside this branch, so without a usable query ID the
		// quantity is never used and the method throws.
		if(getQueryId() != null && getQueryId().getRoot() != null && getQueryId().getRoot().length() > 0)
		{
			creator.setQueryId(getQueryId());
			if(getQuantity() != null) { creator.setContinuationQuantity(getQuantity()); }
		}
		else
		{
			// The exception is thrown after the sender, receiver and author parts are set, but
			// before any message is returned.
			throw new HL7ClientException("queryID must be set for continuation");
		}
		
		return creator.getMessage();
	}
	
	
	/**
	 * Cancel gets back a general acknowledgement message, not a query response, so the result
	 * carries no patients or counts.
	 */
	public PdqResponse activateQueryCancel() throws HL7ClientException, JAXBException, InvalidFieldException
	{

		QUQIIN000003UV01Type outgoing = activateQueryCancelParse();
		MCCIIN000002UV01 incoming = activateQueryCancelSend(outgoing);
		return activateQueryCancelPrepareResponse(incoming);
	}
	
	/**
	 * Reads the type code and the target-message ID from the first acknowledgement only. The ID
	 * placed in the query-ID slot of the response is the acknowledged message's ID.
	 */
	public PdqResponse activateQueryCancelPrepareResponse(MCCIIN000002UV01 incoming)
	{
		CS ack = null;
		II queryID = null;
		if(incoming.getAcknowledgement() != null && incoming.getAcknowledgement().size() > 0)
		{
			ack = incoming.getAcknowledgement().get(0).getTypeCode();
			if(incoming.getAcknowledgement().get(0).getTargetMessage() != null)
			{
				queryID = incoming.getAcknowledgement().get(0).getTargetMessage().getId();
			}
		}	
		return new PdqResponse(null, ack, null, null, null, queryID);
	}
	
	
	
	/**
	 * Same marshal, log and store sequence as the continuation send, with its own log labels and
	 * no audit.
	 */
	public MCCIIN000002UV01 activateQueryCancelSend(QUQIIN000003UV01Type outgoing) throws HL7ClientException, JAXBException
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		MarshallerProvider.getPdqSupplierMarshaller().marshal(outgoing, os);
		String out = os.toString(StandardCharsets.UTF_8);
		this.log.appendLineAndNewLine("SENT PDQ CANCEL QUERY to " + getEndpoint() + System.getProperty("line.separator") + out);
		MCCIIN000002UV01  response = this.getPDQSupplierPort().pdqSupplierQUQIIN000003UV01Cancel(outgoing);
		
		os = new ByteArrayOutputStream();
		MarshallerProvider.getPdqSupplierMarshaller().marshal(response, os);
		String in = os.toString(StandardCharsets.UTF_8);
		
		this.log.appendLineAndNewLine("RECEIVED CANCEL RESPONSE from " + getEndpoint() + System.getProperty("line.separator") + in);
		setRawOutgoingMessage(outgoing);
		setRawIncomingMessage(response);
		setOutgoingMessage(out);
		setIncomingMessage(in);
		return response;
	}
	
	/**
	 * Builds a cancel message. It shares the header steps with continuation but has no quantity,
	 * and it also throws when the query ID root is missing or empty.
	 */
	public QUQIIN000003UV01Type activateQueryCancelParse() throws HL7ClientException, JAXBException, InvalidFieldException
	{
		valid();
		
	
		FindCandidatesCancelQueryCreator creator = new FindCandidatesCancelQueryCreator();
		creator.setSender(this.getSenderDevice(), this.getSenderOrganization());
		creator.addReceiver(this.getReceiverDevice(), this.getReceiverOrganization());
		
		if(getAuthorOrPerformerPersonId() != null) { creator.setAuthorAssignedPersonId(this.getAuthorOrPerformerPersonId()); }
		if(this.getAuthorOrPerformerDeviceId() != null) { creator.setAuthorAssignedDeviceId(this.getAuthorOrPerformerDeviceId()); }
		if(this.getDataEntererId() != null) { creator.addDataEnterer(this.getDataEntererId(), null); }
		

		if(getQueryId() != null && getQueryId().getRoot() != null && getQueryId().getRoot().length() > 0)
		{
			creator.setQueryId(getQueryId());
		}
		else
		{
			throw new HL7ClientException("queryID must be set for cancel");
		}
		
		return creator.getMessage();
	}
	
	
	/**
	 * Builds a patient-query audit with sender and receiver participants taken from the device
	 * roots and the given URLs. A user participant is added only when userName is non-null. The
	 * message is sent with the sender device root. This does not look at the audit configuration
	 * used by findCandidatesQuerySend. It needs non-null sender and receiver devices.
	 */
	public void sendAudit(General.EventOutcomeIndicator outcome, String auditSourceID, String auditEnterpriseSiteID, String localURL, String remoteURL, String userName, AuditTrailer trailer) throws AuditTrailException
	{
		AuditMessage2 auditMessage = new PatientQueryPDQ( 	outcome.getCode(), 
				auditSourceID, 
				auditEnterpriseSiteID, 
				AuditSourceType.IHE_PDQ_CONSUMER,
				new ActiveParticipant(this.getSenderDevice().getRoot(), "Sender Device ID", localURL, localURL, "2"),
				new ActiveParticipant(this.getReceiverDevice().getRoot(), "Receiver Device ID", remoteURL, remoteURL, "2"),
				(userName == null) ? null : new ActiveParticipant(userName, "User ID"),
				null,
				null,
				ParticipantObjectIDType.IHE_TRANSACTION_PDQQUERY,
				null );
		auditMessage.send(this.getSenderDevice().getRoot());
	
	}
	

	/**
	 * These four fields shape the query itself, not the patient search. They are not among the
	 * fields valid() accepts as a patient parameter.
	 */
	private String matchAlgorithm;
	private Integer quantity;
	/**
	 * A null here is read as true by isExactMatch().
	 */
	private Boolean exactMatch;
	/**
	 * Continuation and cancel require this ID to have a non-empty root. Find uses it only under
	 * the same condition.
	 */
	private II queryId;
	
	/**
	 * There are no setters for these lists. They are either null or hold at least one non-null ID
	 * added through addId or addAlternativeId.
	 */
	private ArrayList<II> id;
	private ArrayList<II> alternativeId;
	
	
	/**
	 * The setters replace a list with a one-element list, and the add methods append. Calling a
	 * setter with null leaves the existing list as it is instead of clearing it.
	 */
	private List<String> nameFamily;
	private List<String> nameGiven;
	private List<String> nameSuffix;
	private List<String> namePrefix;
	/**
	 * Unlike the other name parts, the getter creates this list on demand and the setter takes a
	 * whole list, which may be null.
	 */
	private List<String> nameUse;
	/**
	 * Filled only by addAlternativeName.
	 */
	private List<PN> alternativeNames;

	/**
	 * Birth, address, telecom, gender and mother's name values are plain strings. Any format
	 * checking is left to the creator.
	 */
	private String birthTime;
	private String birthPlace;
	
	private String addressStreet;
	private String addressCity;
	private String addressState;
	private String addressPostalCode;
	private String addressCountry;
	
	private String telecom;
	
	private String administrativeGender;
	
	private String mothersNameFamily;
	private String mothersNameGiven;
	private String mothersNameSuffix;
	private String mothersNamePrefix;
	/**
	 * Built by setVIPCode or set directly by setStatusCode. It does not count as a patient
	 * parameter in valid().
	 */
	private CV statusCode;
	
	
	/**
	 * Passed on every find as duplicate start and end dates, even when null.
	 */
	private String duplicateQueryStartDate;
	private String duplicateQueryEndDate;
	
	/**
	 * Only null is treated as absent by valid(), so an empty list set here passes validation but
	 * adds nothing to the message.
	 */
	private List<II> otherIDsScopingOrganization;
	
	
	
	public String getMatchAlgorithm() {
		return matchAlgorithm;
	}

	public void setMatchAlgorithm(String matchAlgorithm) {
		this.matchAlgorithm = matchAlgorithm;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public ArrayList<II> getId() {
		return id;
	}

	public ArrayList<II> getAlternativeId() {
		return alternativeId;
	}

	/**
	 * Null IDs are ignored, and the list is created on the first non-null ID.
	 */
	public void addId(II id) {
		if(id != null) 
		{ 
			if(this.id == null) { this.id = new ArrayList<II>(); }
			this.id.add(id); 
		}
	}
	
	public void addAlternativeId(II id) {
		if(id != null) 
		{ 
			if(this.alternativeId == null) { this.alternativeId = new ArrayList<II>(); }
			this.alternativeId.add(id); 
		}
	}
	
	public List<String> getNameFamily() {
		return nameFamily;
	}

	/**
	 * Replaces any earlier family names with this single name. Use addNameFamily to keep the
	 * earlier ones.
	 */
	public void setNameFamily(String nameFamily) {
		if(nameFamily != null) 
		{ 
			this.nameFamily = new ArrayList<String>();
			this.nameFamily.add(nameFamily); 
		}
	}
	
	/**
	 * Appends to the existing family names, creating the list on the first non-null name.
	 */
	public void addNameFamily(String nameFamily) {
		if(nameFamily != null) 
		{ 
			if(this.nameFamily == null) { this.nameFamily = new ArrayList<String>(); }
			this.nameFamily.add(nameFamily); 
		}
	}

	public List<String> getNameGiven() {
		return nameGiven;
	}

	public void setNameGiven(String nameGiven) {
		if(nameGiven != null) 
		{ 
			this.nameGiven = new ArrayList<String>();
			this.nameGiven.add(nameGiven); 
		}
	}
	
	public void addNameGiven(String nameGiven) {
		if(nameGiven != null) 
		{ 
			if(this.nameGiven == null) { this.nameGiven = new ArrayList<String>(); }
			this.nameGiven.add(nameGiven); 
		}
	}

	public List<String> getNameSuffix() {
		return nameSuffix;
	}

	public void setNameSuffix(String nameSuffix) {
		if(nameSuffix != null) 
		{ 
			this.nameSuffix = new ArrayList<String>();
			this.nameSuffix.add(nameSuffix); 
		}
	}
	
	public void addNameSuffix(String nameSuffix) {
		if(nameSuffix != null) 
		{ 
			if(this.nameSuffix == null) { this.nameSuffix = new ArrayList<String>(); }
			this.nameSuffix.add(nameSuffix); 
		}
	}

	public List<String> getNamePrefix() {
		return namePrefix;
	}

	public void setNamePrefix(String namePrefix) {
		if(namePrefix != null) 
		{ 
			this.namePrefix = new ArrayList<String>();
			this.namePrefix.add(namePrefix); 
		}
	}
	
	public void addNamePrefix(String namePrefix) {
		if(namePrefix != null) 
		{ 
			if(this.namePrefix == null) { this.namePrefix = new ArrayList<String>(); }
			this.namePrefix.add(namePrefix); 
		}
	}

	/**
	 * Never returns null. Calling it creates an empty list if none exists, and later callers see
	 * that same list.
	 */
	public List<String> getNameUse() {
		if(nameUse == null) { nameUse = new ArrayList<String>(); }
		return nameUse;
	}

	public void setNameUse(List<String> nameUse) {
		this.nameUse = nameUse;
	}

	
	public void addNameUse(String nameUse) {
		if(nameUse != null) 
		{ 
			if(this.nameUse == null) { this.nameUse = new ArrayList<String>(); }
			this.nameUse.add(nameUse); 
		}
	}

	/**
	 * Returns true when no flag was set, so name parameters default to exact matching.
	 */
	public Boolean isExactMatch() {
		if(this.exactMatch == null) { return true; }
		return exactMatch;
	}
	
	public void setExactMatch(Boolean exactMatch) {
		this.exactMatch = exactMatch;
	}

	/**
	 * The list is created before the null check on the built name. After any call,
	 * getAlternativeNames is therefore non-null, and valid() counts it as a parameter even if no
	 * name was added.
	 */
	public void addAlternativeName(String family, String given, String suffix, String prefix, List<String> use)
	{
		PN name = NameCreator.createName(family, given, suffix, prefix, use, PN.class);
		if(this.alternativeNames == null) { this.alternativeNames = new ArrayList<PN>(); }
		CommandUtils.addIfNotNull(alternativeNames, name);
	}
	
	public List<PN> getAlternativeNames() {
		return alternativeNames;
	}

	
	
	public String getBirthTime() {
		return birthTime;
	}

	public void setBirthTime(String birthTime) {
		this.birthTime = birthTime;
	}

	public String getBirthPlace() {
		return birthPlace;
	}

	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}
	


	public String getAddressStreet() {
		return addressStreet;
	}

	public void setAddressStreet(String addressStreet) {
		this.addressStreet = addressStreet;
	}

	public String getAddressCity() {
		return addressCity;
	}

	public void setAddressCity(String addressCity) {
		this.addressCity = addressCity;
	}

	public String getAddressState() {
		return addressState;
	}

	public void setAddressState(String addressState) {
		this.addressState = addressState;
	}

	public String getAddressPostalCode() {
		return addressPostalCode;
	}

	public void setAddressPostalCode(String addressPostalCode) {
		this.addressPostalCode = addressPostalCode;
	}

	public String getAddressCountry() {
		return addressCountry;
	}

	public void setAddressCountry(String addressCountry) {
		this.addressCountry = addressCountry;
	}

	public String getTelecom() {
		return telecom;
	}

	public void setTelecom(String telecom) {
		this.telecom = telecom;
	}

	public String getAdministrativeGender() {
		return administrativeGender;
	}

	public void setAdministrativeGender(String administrativeGender) {
		this.administrativeGender = administrativeGender;
	}

	public String getMothersNameFamily() {
		return mothersNameFamily;
	}

	public void setMothersNameFamily(String mothersNameFamily) {
		this.mothersNameFamily = mothersNameFamily;
	}

	public String getMothersNameGiven() {
		return mothersNameGiven;
	}

	public void setMothersNameGiven(String mothersNameGiven) {
		this.mothersNameGiven = mothersNameGiven;
	}

	public String getMothersNameSuffix() {
		return mothersNameSuffix;
	}

	public void setMothersNameSuffix(String mothersNameSuffix) {
		this.mothersNameSuffix = mothersNameSuffix;
	}

	public String getMothersNamePrefix() {
		return mothersNamePrefix;
	}

	public void setMothersNamePrefix(String mothersNamePrefix) {
		this.mothersNamePrefix = mothersNamePrefix;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in the next query
	 * built.
	 */
	public List<II> getOtherIDsScopingOrganization() {
		return otherIDsScopingOrganization;
	}

	public void setOtherIDsScopingOrganization(List<II> otherIDsScopingOrganization) {
		this.otherIDsScopingOrganization = otherIDsScopingOrganization;
	}
	

	public String getDuplicateQueryStartDate() {
		return duplicateQueryStartDate;
	}

	public void setDuplicateQueryStartDate(String duplicateQueryStartDate) {
		this.duplicateQueryStartDate = duplicateQueryStartDate;
	}

	public String getDuplicateQueryEndDate() {
		return duplicateQueryEndDate;
	}

	public void setDuplicateQueryEndDate(String duplicateQueryEndDate) {
		this.duplicateQueryEndDate = duplicateQueryEndDate;
	}

	public II getQueryId() {
		return queryId;
	}

	public void setQueryId(II queryId) {
		this.queryId = queryId;
	}

	/**
	 * Builds a coded value with the fixed code system OID written here. A null code clears the
	 * status code.
	 */
	public void setVIPCode(String code)
	{
		if(code != null)
		{
			this.statusCode = CodeCreator.createCode(code, "2.16.840.1.113883.5.1075", CV.class);
		}
		else
		{
			this.statusCode = null;
		}
	}
	
	/**
	 * Replaces whatever setVIPCode stored. The value set last is the one sent.
	 */
	public void setStatusCode(CV statusCode)
	{
		this.statusCode = statusCode;
	}
	
	/**
	 * Runs the base checks first, then requires at least one patient parameter. Every parse method
	 * calls this, so continuation and cancel also fail without one. Name use, status code and the
	 * duplicate dates are not in the list, so they alone never satisfy it, nor does the author
	 * person ID, which describes the sender, not the patient.
	 */
	@Override
	public boolean valid() throws HL7ClientException
	{
		// The base checks run first, so their exceptions are raised before the check for a patient
		// parameter.
		super.valid();
		
		// Each test here is against null only. Any non-null value, even an empty string or an
		// empty list, counts as a patient parameter.
		if(getAddressCity() == null && getAddressCountry() == null && getAddressPostalCode() == null && getAddressState() == null && 
				getAddressStreet() == null && getAdministrativeGender() == null && 
				getBirthPlace() == null && getBirthTime() == null && getId() == null && getNameFamily() == null && getNameGiven() == null && 
				getNamePrefix() == null && getNameSuffix() == null && getOtherIDsScopingOrganization() == null && 
				getTelecom() == null && getMothersNameFamily() == null && getMothersNameGiven() == null && 
				getMothersNamePrefix() == null && getMothersNameSuffix() == null && 
				getAlternativeId() == null && getAlternativeNames() == null)
		{
			throw new HL7ClientException("At least one patient parameter must be not null");
		}
		return true;
	}

	
}
