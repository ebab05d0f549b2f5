/*
 * Sends HL7 v3 PIX messages to a PIX manager web service port: an identifier query, plus patient
 * added, revised, nullified and duplicates-resolved (merge) feeds. Each public operation runs in
 * three steps. A *Parse method builds the JAXB message from the inherited sender, receiver, author
 * and data-enterer settings. A *Send method marshals the request and the reply to UTF-8 XML for
 * the shared log, stores both the raw and the text forms through inherited setters, and sends
 * audit records when auditing is configured. A wrapper then turns the reply into a response
 * object, and it catches any exception and returns an error response instead.
 */
package com.lanbelor.hl7v3.clients;

import com.lanbelor.hl7v3.audit.creator.AuditUtils;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.audit.creator.PIXQueryAuditCreator;
import com.lanbelor.hl7v3.audit.creator.PatientCRUDAuditCreator;
import com.lanbelor.hl7v3.audit.creator.PatientMergeAuditCreator;
import com.lanbelor.hl7v3.clients.response.PixResponse;
import com.lanbelor.hl7v3.clients.response.V3Response;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.extractor.DuplicatesResolvedExtractor;
import com.lanbelor.hl7v3.extractor.RecordAddedExtractor;
import com.lanbelor.hl7v3.extractor.RecordNullifiedExtractor;
import com.lanbelor.hl7v3.extractor.RecordRevisedExtractor;
import com.lanbelor.hl7v3.messages.creators.DuplicatesResolvedCreator;
import com.lanbelor.hl7v3.messages.creators.GetIdentifiersCreator;
import com.lanbelor.hl7v3.messages.creators.RecordAddedCreator;
import com.lanbelor.hl7v3.messages.creators.RecordNullifiedCreator;
import com.lanbelor.hl7v3.messages.creators.RecordRevisedCreator;
import com.lanbelor.hl7v3.messages.patient.creators.DuplicatesResolvedPatientCreator;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT900001UV01Requires;
import com.lanbelor.hl7v3.ws.common.MCAIMT900001UV01SourceOf;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01Reason;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201305UV02Patient;
import com.lanbelor.hl7v3.ws.interfaces.Acknowledgement;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jakarta.xml.bind.JAXBException;
import jakarta.xml.ws.BindingProvider;

/**
 * Builds on V3Client, from which it takes the endpoint, the PIX manager port, the sender and
 * receiver settings, the audit configuration, the log and the exception handling used by every
 * operation below.
 */
public class PixV3Consumer extends V3Client {

	/**
	 * Only getIdentifiersQueryParse sets this field, and valid() requires it. Between queries it
	 * holds the patient identifier from the most recent query.
	 */
	private II patientIdentifier = null;
	/**
	 * The data source identifiers from the most recent query. A null value means the query was
	 * built with no data source parameters.
	 */
	private List<II> dataSource = null;
	
	/**
	 * Fixes the namespace and service name on the base client so that the PIX manager service and
	 * its port can be resolved.
	 */
	public PixV3Consumer() {
		setNameSpace("urn:ihe:iti:pixv3:2007");
		setServiceName("PIXManager_Service");

	}

	/**
	 * Builds and sends the query, then flattens the reply. Patient ids come from the first
	 * subject's patient, other ids from each asOtherIDs entry, the query response code from
	 * queryAck, and trigger and mitigation codes from every reasonOf entry. Nothing is thrown to
	 * the caller: any failure yields a PixResponse with null lists, filled in by handleException
	 * with code AE.
	 */
	public PixResponse getIdentifiersQuery(II patID, List<II> dataSourceIDs) {
		try {
			PRPAIN201309UV02 outgoing = getIdentifiersQueryParse(patID, dataSourceIDs);
			PRPAIN201310UV02 incoming = getIdentifiersQuerySend(outgoing);

            // These two lists start empty rather than null, so a reply with no patient still
            // returns empty id lists when the call itself succeeds.
            List<II> to_ret_patient_ids = new ArrayList<II>();
            List<II> to_ret_other_ids = new ArrayList<II>();

			// responses
			if (incoming.getControlActProcess() != null && incoming.getControlActProcess().getSubject() != null && 
			    incoming.getControlActProcess().getSubject().size() > 0 &&
			    incoming.getControlActProcess().getSubject().get(0).getRegistrationEvent() != null &&
			    incoming.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1() != null &&
			    incoming.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient() != null) {
                // Only the first subject is read; any further subjects in the reply are ignored.
                PRPAMT201304UV02Patient patient = incoming.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient();
                // For example, a patient with ids A and B whose person has two asOtherIDs entries
                // holding C and D gives patient ids [A, B] and other ids [C, D].
                to_ret_patient_ids.addAll(patient.getId());
                if (patient.getPatientPerson() != null && patient.getPatientPerson().getValue() != null &&
                    patient.getPatientPerson().getValue().getAsOtherIDs() != null) {
                    // One other-IDs entry can carry several ids, and they are all appended in the
                    // order the reply lists them.
                    Iterator<PRPAMT201304UV02OtherIDs> i = patient.getPatientPerson().getValue().getAsOtherIDs().iterator();
                    while (i.hasNext()) {
                        to_ret_other_ids.addAll(i.next().getId());
                    }
                }
            }

            // Stays null when the reply has no control act process or no queryAck.
            CS queryAck = null;
            if (incoming.getControlActProcess() != null && incoming.getControlActProcess().getQueryAck() != null) {
                queryAck = incoming.getControlActProcess().getQueryAck().getQueryResponseCode();
            }

            // Both lists stay null unless at least one code is found, so callers see null rather
            // than an empty list when the reply reports no detected issues.
            List<CE> triggers = null;
            List<CD> mitigated = null;
            if (incoming.getControlActProcess() != null && incoming.getControlActProcess().getReasonOf() != null && incoming.getControlActProcess().getReasonOf().size() > 0) {
                Iterator<MFMIMT700711UV01Reason> reasons = incoming.getControlActProcess().getReasonOf().iterator();
                while (reasons.hasNext()) {
                    MFMIMT700711UV01Reason reason = reasons.next();
                    // Trigger codes are collected across every reason; entries whose
                    // actOrderRequired or code is null are skipped.
                    if (reason.getDetectedIssueEvent() != null && reason.getDetectedIssueEvent().getTriggerFor() != null) {
                        List<MCAIMT900001UV01Requires> requires = reason.getDetectedIssueEvent().getTriggerFor();
                        Iterator<MCAIMT900001UV01Requires> i = requires.iterator();
                        while (i.hasNext()) {
                            MCAIMT900001UV01Requires require = i.next();
                            if (require.getActOrderRequired() != null && require.getActOrderRequired().getCode() != null) {
                                if (triggers == null) {
                                    triggers = new ArrayList<CE>();
                                }
                                triggers.add(require.getActOrderRequired().getCode());
                            }
                        }
                    }
                    // Mitigation codes are gathered the same way, from the mitigatedBy entries of
                    // the same detected issue event.
                    if (reason.getDetectedIssueEvent() != null && reason.getDetectedIssueEvent().getMitigatedBy() != null) {
                        List<MCAIMT900001UV01SourceOf> requires = reason.getDetectedIssueEvent().getMitigatedBy();
                        Iterator<MCAIMT900001UV01SourceOf> i = requires.iterator();
                        while (i.hasNext()) {
                            MCAIMT900001UV01SourceOf require = i.next();
                            if (require.getDetectedIssueManagement() != null && require.getDetectedIssueManagement().getCode() != null) {
                                if (mitigated == null) {
                                    mitigated = new ArrayList<CD>();
                                }
                                mitigated.add(require.getDetectedIssueManagement().getCode());
                            }
                        }
                    }
                }
            }

            // The ack code is passed in directly, and the issue codes are attached with setters
            // afterwards because they may be null.
            PixResponse resp = new PixResponse(to_ret_patient_ids, to_ret_other_ids, queryAck);
            resp.setTriggerReason(triggers);
            resp.setMitigatedReason(mitigated);

			// Only the first acknowledgement in the reply is applied to the response; any others
			// are ignored.
			if (incoming.getAcknowledgement() != null && incoming.getAcknowledgement().size() > 0) {
				setResponseAcknowledgement((Acknowledgement)incoming.getAcknowledgement().get(0), resp);
			}
			
			// The response carries the text of the shared log at the time the query finishes.
			resp.setLog(log.toString());
			return resp;
		}
		catch (Exception e) {
			// The stack trace goes to standard error before the error response is built, so the
			// failure shows up even if the caller ignores the response.
			e.printStackTrace();
			// This error response has null lists rather than the empty ones of the normal path;
			// handleException fills in its acknowledgement with code AE.
			PixResponse errorResp = new PixResponse(null, null, null);
			handleException(e, errorResp, AcknowledgementType.AE);
			return errorResp;
		}
	}
	
	/**
	 * Marshals and logs the request, calls the port, then marshals and logs the reply. Afterwards
	 * it stores both messages on the client and sends a PIX query audit. Exceptions propagate to
	 * the caller, so code that uses this directly must handle them.
	 */
	public PRPAIN201310UV02 getIdentifiersQuerySend(PRPAIN201309UV02 outgoing) throws Exception {
		// The start time is taken before marshalling, so the duration passed to the audit covers
		// marshalling, the remote call and the logging.
		long millis = System.currentTimeMillis();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The request is marshalled and logged before the call, so the log still shows what was
		// sent when the call throws.
		MarshallerProvider.getPixManagerMarshaller().marshal(outgoing, os);
		String out = os.toString("UTF-8");
		// The platform line separator puts the XML on its own line, beneath the endpoint header.
		log.appendLineAndNewLine("SENT PIX QUERY to " + this.getEndpoint() + System.getProperty("line.separator") + out);
		

		//
		// send PIX message
		//
		PRPAIN201310UV02 response = getPIXManagerPort().pixManagerPRPAIN201309UV02(outgoing);
		

		// A fresh stream is used so the logged reply does not contain the request bytes.
		os = new ByteArrayOutputStream();
		// The reply is marshalled with the same PIX manager marshaller used for the request.
		MarshallerProvider.getPixManagerMarshaller().marshal(response, os);
		String in = os.toString("UTF-8");
		log.appendLineAndNewLine("RECEIVED PIX RESPONSE from " + this.getEndpoint() + System.getProperty("line.separator") + in);
        // The stored messages are updated only after a successful call; if the port throws, the
        // values from the previous operation remain.
        setIncomingMessage(in);
        setOutgoingMessage(out);
        setRawOutgoingMessage(outgoing);
        setRawIncomingMessage(response);
		
		// Audits are sent only when auditing is enabled and both the audit configuration and its
		// repository configuration are present. The consumer actor is used here, and the elapsed
		// milliseconds are measured at the moment the audits are built.
		if (isAuditEnabled() && getAuditConfiguration() != null && getAuditConfiguration().getAuditRepositoryConfiguration() != null) {
			AuditUtils.sendAudits(
					new PIXQueryAuditCreator(getAuditConfiguration().getAuditSourceIdentifier(), getAuditConfiguration().isUseV2format(), IHEActor.PAT_IDENTITY_CONSUMER, getMessageInfo((BindingProvider)getPIXManagerPort()), outgoing, response).getAudits(System.currentTimeMillis() - millis), 
					getAuditConfiguration().getAuditRepositoryConfiguration());
		}
		
		return response;
	}
	
	/**
	 * Stores the identifiers in the fields first, because valid() reads them from there. An
	 * invalid request therefore fails before any message is built. The remaining steps copy the
	 * client's sender, receiver and optional participants into the message, followed by the query
	 * parameters.
	 */
	public PRPAIN201309UV02 getIdentifiersQueryParse(II patID, List<II> dataSourceIDs) throws HL7ClientException, JAXBException, InvalidFieldException {
		this.setPatientIdentifier(patID);
		this.setDataSource(dataSourceIDs);
		valid();

		//
		// create PIX query message
		//
		GetIdentifiersCreator creator = new GetIdentifiersCreator();
		// The sender and receiver both come from the base client's configuration, so they must be
		// set before any operation is called.
		creator.setSender(this.getSenderDevice(), this.getSenderOrganization());
		creator.addReceiver(this.getReceiverDevice(), this.getReceiverOrganization());
		
		// The author person, author device and data enterer are each added only when configured,
		// so an unconfigured client sends none of them.
		if ( getAuthorOrPerformerPersonId() != null) {
			creator.setAuthorAssignedPersonId(this.getAuthorOrPerformerPersonId());
		}
		if ( getAuthorOrPerformerDeviceId() != null) {
			creator.setAuthorAssignedDeviceId(this.getAuthorOrPerformerDeviceId());
		}
		if ( getDataEntererId() != null) {
			// The data enterer is added with a null second argument; only its identifier is
			// supplied.
			creator.addDataEnterer(this.getDataEntererId(), null);
		}
		
		
		// The patient identifier is the required query parameter; valid() has already checked it
		// above.
		creator.addPatientIdentifierToParameterList(this.getPatientIdentifier());
		// Each data source is appended in list order. A null list adds none, and the same goes for
		// an empty one.
		if (this.getDataSource() != null) {
			for (int i=0; i < this.getDataSource().size(); i++) { 
				creator.addDataSourceToParameterList(this.getDataSource().get(i));
			}
		}

		return creator.getMessage();  
	}

	/**
	 * OID: Custodian Organization Identifier
	 * name: Optional custodian name
	 * 
	 * @param patient
	 * @param custodianId
	 * @param custodianName
	 * @return
	 */
	public V3Response recordAdded(PRPAMT201301UV02Patient patient, II custodianId, String custodianName) throws HL7ClientException,  JAXBException {
		// Delegates with a null reason code, so no control act reason is added.
		return recordAdded( patient,  custodianId,  custodianName, null);
	}
	
	/**
	 * OID: Custodian Organization Identifier
	 * name: Optional custodian name
	 * updateReasonCode - reason the patient identifier is flagged as having an error
	 * 
	 * @return
	 */
	public V3Response recordAdded(PRPAMT201301UV02Patient patient, II custodianId, String custodianName, UpdateReasonCode updateReasonCode) throws HL7ClientException,  JAXBException {
		// Failures in building or sending are caught here and returned as a V3Response marked by
		// handleException with code CE, unlike the AE used for the query. The declared checked
		// exceptions are therefore not raised from the building and sending steps.
		try {
			PRPAIN201301UV02 outgoing = recordAddedParse(patient, custodianId, custodianName, updateReasonCode);
			MCCIIN000002UV01 incoming = recordAddedSend(outgoing);
			

			V3Response response = new V3Response();

			// Only the first acknowledgement in the reply is applied; a reply with none leaves the
			// response's acknowledgement fields at their defaults.
			if (incoming.getAcknowledgement() != null && incoming.getAcknowledgement().size() > 0) {
				setResponseAcknowledgement((Acknowledgement)incoming.getAcknowledgement().get(0), response);
			}
			
			response.setLog(log.toString());
			return response;
		}
		catch (Exception e) {
			e.printStackTrace();
			V3Response errorResp = new V3Response();
			handleException(e, errorResp, AcknowledgementType.CE);
			return errorResp;
		}
	}
	
	/**
	 * A custodian is added only when an id or a name is given. The patient is then placed into the
	 * first subject of the created message, which must already hold a subject, registration event
	 * and subject1; otherwise this method throws, and recordAdded turns that into an error
	 * response. When given, the reason code uses the enum constant's name verbatim as a CE code.
	 */
	public PRPAIN201301UV02 recordAddedParse(PRPAMT201301UV02Patient patient, II custodianId, String custodianName, UpdateReasonCode updateReasonCode) throws InvalidFieldException  {
		//
		// create HL7 message
		//
		RecordAddedCreator creator = new RecordAddedCreator();
		creator.setSender(this.getSenderDevice(), this.getSenderOrganization());
		creator.addReceiver(this.getReceiverDevice(), this.getReceiverOrganization());
		
		if ( getAuthorOrPerformerPersonId() != null) {
			creator.setAuthorAssignedPersonId(this.getAuthorOrPerformerPersonId());
		}
		if ( getAuthorOrPerformerDeviceId() != null) {
			creator.setAuthorAssignedDeviceId(this.getAuthorOrPerformerDeviceId());
		}
		if ( getDataEntererId() != null) {
			creator.addDataEnterer(this.getDataEntererId(), null);
		}
		// Either value alone is enough; the other is passed as null.
		if (custodianId != null || custodianName != null) {
			creator.addCustodian(custodianId, custodianName);
		}
		PRPAIN201301UV02 prpain201301uv02 = creator.getMessage();
		
		prpain201301uv02.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().setPatient(patient);
		if (updateReasonCode != null) {
			creator.addControlActProcessReasonCode(CodeCreator.createCode(updateReasonCode.name(), CE.class));
		}
		return prpain201301uv02;
	}
	
	/**
	 * Same sequence as getIdentifiersQuerySend, but it calls the record-added operation and audits
	 * as a patient identity source.
	 */
	public MCCIIN000002UV01 recordAddedSend(PRPAIN201301UV02 outgoing) throws Exception {
		long millis = System.currentTimeMillis();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		MarshallerProvider.getPixManagerMarshaller().marshal(outgoing, os);
		String out = os.toString("UTF-8");
		log.appendLineAndNewLine("SENT RECORD ADDED to " + this.getEndpoint() + System.getProperty("line.separator") + out);
		
		//
		// send PIX message
		//
		MCCIIN000002UV01 response = getPIXManagerPort().pixManagerPRPAIN201301UV02(outgoing);
		

		os = new ByteArrayOutputStream();
		MarshallerProvider.getPixManagerMarshaller().marshal(response, os);
		String in = os.toString("UTF-8");
		log.appendLineAndNewLine("RECEIVED ACK from " + this.getEndpoint() + System.getProperty("line.separator") + in);
        setIncomingMessage(in);
        setOutgoingMessage(out);
        setRawOutgoingMessage(outgoing);
        setRawIncomingMessage(response);
		
		if (isAuditEnabled() && getAuditConfiguration() != null && getAuditConfiguration().getAuditRepositoryConfiguration() != null) {
			// The patient for the audit is read back from the outgoing message, and the three
			// flags are (true, false, false); revised passes (false, true, false) and nullified
			// passes (false, false, true).
			AuditUtils.sendAudits(
					new PatientCRUDAuditCreator(getAuditConfiguration().getAuditSourceIdentifier(), getAuditConfiguration().isUseV2format(), IHEActor.PAT_IDENTITY_SRC, getMessageInfo((BindingProvider)getPIXManagerPort()), outgoing, RecordAddedExtractor.extractPatient(outgoing), true, false, false).getAudits(System.currentTimeMillis() - millis), 
					getAuditConfiguration().getAuditRepositoryConfiguration());
		}
		
		return response;
	}

	
	/**
	 * OID: Custodian Organization Identifier
	 * name: Optional custodian name
	 *  
	 * @param patient
	 * @param custodianId
	 * @param custodianName
	 * @return
	 */
	public V3Response recordRevised(PRPAMT201302UV02Patient patient, II custodianId, String custodianName) throws HL7ClientException,  JAXBException {
		// Delegates with a null reason code, so no control act reason is added.
		return recordRevised( patient,  custodianId,  custodianName, null);
	}
	
	/**
	 * OID: Custodian Organization Identifier
	 * name: Optional custodian name
	 * updateReasonCode - reason the patient identifier is flagged as having an error
	 * 
	 * @return
	 */
	public V3Response recordRevised(PRPAMT201302UV02Patient patient, II custodianId, String custodianName, UpdateReasonCode updateReasonCode) throws HL7ClientException,  JAXBException {
		// Same wrapper pattern as recordAdded: failures come back as a V3Response marked with CE.
		try {
			PRPAIN201302UV02 outgoing = recordRevisedParse(patient, custodianId, custodianName, updateReasonCode);
			MCCIIN000002UV01 incoming = recordRevisedSend(outgoing);
			

			V3Response response = new V3Response();
			
			if (incoming.getAcknowledgement() != null && incoming.getAcknowledgement().size() > 0) {
				setResponseAcknowledgement((Acknowledgement)incoming.getAcknowledgement().get(0), response);
			}
			
			response.setLog(log.toString());
			return response;
		}
		catch (Exception e) {
			e.printStackTrace();
			V3Response errorResp = new V3Response();
			handleException(e, errorResp, AcknowledgementType.CE);
			return errorResp;
		}
	}
	
	/**
	 * Built the same way as recordAddedParse, but with the revised creator and patient type. The
	 * patient goes into the first subject after getMessage, and the optional reason code uses the
	 * enum name.
	 */
	public PRPAIN201302UV02 recordRevisedParse(PRPAMT201302UV02Patient patient, II custodianId, String custodianName, UpdateReasonCode updateReasonCode) throws InvalidFieldException  {
		//
		// create HL7 message
		//
		RecordRevisedCreator creator = new RecordRevisedCreator();
		creator.setSender(this.getSenderDevice(), this.getSenderOrganization());
		creator.addReceiver(this.getReceiverDevice(), this.getReceiverOrganization());
		
		if ( getAuthorOrPerformerPersonId() != null) {
			creator.setAuthorAssignedPersonId(this.getAuthorOrPerformerPersonId());
		}
		if ( getAuthorOrPerformerDeviceId() != null) {
			creator.setAuthorAssignedDeviceId(this.getAuthorOrPerformerDeviceId());
		}
		if ( getDataEntererId() != null) {
			creator.addDataEnterer(this.getDataEntererId(), null);
		}
		if (custodianId != null || custodianName != null) {
			creator.addCustodian(custodianId, custodianName);
		}
		PRPAIN201302UV02 prpain201302uv02 = creator.getMessage();
		
		prpain201302uv02.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().setPatient(patient);
		if (updateReasonCode != null) {
			creator.addControlActProcessReasonCode(CodeCreator.createCode(updateReasonCode.name(), CE.class));
		}
		return prpain201302uv02;
	}
		
	/**
	 * Same sequence as recordAddedSend, with the record-revised port call. Its audit flags are
	 * (false, true, false), and the patient is extracted from the revised message.
	 */
	public MCCIIN000002UV01 recordRevisedSend(PRPAIN201302UV02 outgoing) throws Exception {
		long millis = System.currentTimeMillis();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		MarshallerProvider.getPixManagerMarshaller().marshal(outgoing, os);
		String out = os.toString("UTF-8");
		log.appendLineAndNewLine("SENT RECORD REVISED to " + this.getEndpoint() + System.getProperty("line.separator") + out);

		//
		// send PIX message
		//
		MCCIIN000002UV01 response = getPIXManagerPort().pixManagerPRPAIN201302UV02(outgoing);
		

		os = new ByteArrayOutputStream();
		MarshallerProvider.getPixManagerMarshaller().marshal(response, os);
		String in = os.toString("UTF-8");
		log.appendLineAndNewLine("RECEIVED ACK from " + this.getEndpoint() + System.getProperty("line.separator") + in);
        setIncomingMessage(in);
        setOutgoingMessage(out);
        setRawOutgoingMessage(outgoing);
        setRawIncomingMessage(response);
		
		if (isAuditEnabled() && getAuditConfiguration() != null && getAuditConfiguration().getAuditRepositoryConfiguration() != null) {
			AuditUtils.sendAudits(
					new PatientCRUDAuditCreator(getAuditConfiguration().getAuditSourceIdentifier(), getAuditConfiguration().isUseV2format(), IHEActor.PAT_IDENTITY_SRC, getMessageInfo((BindingProvider)getPIXManagerPort()), outgoing, RecordRevisedExtractor.extractPatient(outgoing), false, true, false).getAudits(System.currentTimeMillis() - millis), 
					getAuditConfiguration().getAuditRepositoryConfiguration());
		}
		
		return response;
	}

	
	/**
	 * OID: Custodian Organization Identifier
	 * name: Optional custodian name
	 * 
	 * @param patient
	 * @param custodianId
	 * @param custodianName
	 * @return
	 */
	public V3Response recordNullified(PRPAMT201305UV02Patient patient, II custodianId, String custodianName) throws HL7ClientException,  JAXBException {
		// Delegates with a null reason code, so no control act reason is added.
		return recordNullified(patient, custodianId, custodianName, null);
	}
	/**
	 * OID: Custodian Organization Identifier
	 * name: Optional custodian name
	 * updateReasonCode - reason the patient identifier is flagged as having an error
	 * 
	 * @return
	 */
	public V3Response recordNullified(PRPAMT201305UV02Patient patient, II custodianId, String custodianName, UpdateReasonCode updateReasonCode) throws HL7ClientException,  JAXBException {
		// Same wrapper pattern as recordAdded, with CE used for failures.
		try {
			PRPAIN201303UV02 outgoing = recordNullifiedParse(patient, custodianId, custodianName, updateReasonCode);
			MCCIIN000002UV01 incoming = recordNullifiedSend(outgoing);
			

			V3Response response = new V3Response();
			
			if (incoming.getAcknowledgement() != null && incoming.getAcknowledgement().size() > 0) {
				setResponseAcknowledgement((Acknowledgement)incoming.getAcknowledgement().get(0), response);
			}
			
			response.setLog(log.toString());
			return response;
		}
		catch (Exception e) {
			e.printStackTrace();
			V3Response errorResp = new V3Response();
			handleException(e, errorResp, AcknowledgementType.CE);
			return errorResp;
		}
	}
	
	/**
	 * Built the same way as recordAddedParse, using the nullified creator. The patient is set into
	 * the first subject of the created message.
	 */
	public PRPAIN201303UV02 recordNullifiedParse(PRPAMT201305UV02Patient patient, II custodianId, String custodianName, UpdateReasonCode updateReasonCode) throws InvalidFieldException  {
		//
		// create HL7 message
		//
		RecordNullifiedCreator creator = new RecordNullifiedCreator();
		creator.setSender(this.getSenderDevice(), this.getSenderOrganization());
		creator.addReceiver(this.getReceiverDevice(), this.getReceiverOrganization());
		
		if ( getAuthorOrPerformerPersonId() != null) {
			creator.setAuthorAssignedPersonId(this.getAuthorOrPerformerPersonId());
		}
		if ( getAuthorOrPerformerDeviceId() != null) {
			creator.setAuthorAssignedDeviceId(this.getAuthorOrPerformerDeviceId());
		}
		if ( getDataEntererId() != null) {
			creator.addDataEnterer(this.getDataEntererId(), null);
		}
		if (custodianId != null || custodianName != null) {
			creator.addCustodian(custodianId, custodianName);
		}
		PRPAIN201303UV02 prpain201301uv02 = creator.getMessage();
		
		prpain201301uv02.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().setPatient(patient);
		if (updateReasonCode != null) {
			creator.addControlActProcessReasonCode(CodeCreator.createCode(updateReasonCode.name(), CE.class));
		}
		return prpain201301uv02;
	}
		
	/**
	 * Same sequence as recordAddedSend, with the record-nullified port call and audit flags
	 * (false, false, true).
	 */
	public MCCIIN000002UV01 recordNullifiedSend(PRPAIN201303UV02 outgoing) throws Exception {
		long millis = System.currentTimeMillis();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		MarshallerProvider.getPixManagerMarshaller().marshal(outgoing, os);
		String out = os.toString("UTF-8");
		log.appendLineAndNewLine("SENT RECORD NULLIFIED to " + this.getEndpoint() + System.getProperty("line.separator") + out);
		

		//
		// send PIX message
		//
		MCCIIN000002UV01 response = getPIXManagerPort().pixManagerPRPAIN201303UV02(outgoing);
		

		os = new ByteArrayOutputStream();
		MarshallerProvider.getPixManagerMarshaller().marshal(response, os);
		String in = os.toString("UTF-8");
		log.appendLineAndNewLine("RECEIVED ACK from " + this.getEndpoint() + System.getProperty("line.separator") + in);
        setIncomingMessage(in);
        setOutgoingMessage(out);
        setRawOutgoingMessage(outgoing);
        setRawIncomingMessage(response);
		
		if (isAuditEnabled() && getAuditConfiguration() != null && getAuditConfiguration().getAuditRepositoryConfiguration() != null) {
			AuditUtils.sendAudits(
					new PatientCRUDAuditCreator(getAuditConfiguration().getAuditSourceIdentifier(), getAuditConfiguration().isUseV2format(), IHEActor.PAT_IDENTITY_SRC, getMessageInfo((BindingProvider)getPIXManagerPort()), outgoing, RecordNullifiedExtractor.extractPatient(outgoing), false, false, true).getAudits(System.currentTimeMillis() - millis), 
					getAuditConfiguration().getAuditRepositoryConfiguration());
		}
		
		return response;
	}


	/**
	 * Sends the merge with reason code XPID. It behaves exactly like notifyXPID.
	 */
	public V3Response linkPatients(PRPAMT201303UV02Patient patient, II custodianId, String custodianName, List<II> mergeIds) throws HL7ClientException,  JAXBException {
		return duplicatesResolved(patient, custodianId, custodianName, mergeIds, MergeReasonCode.XPID);
	}
	/**
	 * Sends the merge with reason code UNDEC_DIFF.
	 */
	public V3Response undeclareDifferent(PRPAMT201303UV02Patient patient, II custodianId, String custodianName, List<II> mergeIds) throws HL7ClientException,  JAXBException {
		return duplicatesResolved(patient, custodianId, custodianName, mergeIds, MergeReasonCode.UNDEC_DIFF);
	}
	/**
	 * Identical to linkPatients: both pass MergeReasonCode.XPID.
	 */
	public V3Response notifyXPID(PRPAMT201303UV02Patient patient, II custodianId, String custodianName, List<II> mergeIds) throws HL7ClientException,  JAXBException {
		return duplicatesResolved(patient, custodianId, custodianName, mergeIds, MergeReasonCode.XPID);
	}
	
	/**
	 * custodianId: Shared Patient Identifier Domain
	 * custodianName: Global Patient Identifier Domain or Some English Name
	 * mergeIds - patients identifiers to be merged in the patient - the patients to be superceeded
	 * 
	 * If telling us about a list of identifiers that is in addition to whatever PIX already knows,
	 * then include existing + new mergeIds.  If the mergeIds are supposed to replace the full list
	 * then only include the mergeIds
	 * 
	 * @param patient
	 * @param custodianId - shared patient identifier domain
	 * @param custodianName - name of the shared patient identifier domain
	 * @return
	 */
	public V3Response duplicatesResolved(PRPAMT201303UV02Patient patient, II custodianId, String custodianName, List<II> mergeIds) throws HL7ClientException,  JAXBException {
		// STANDARD adds no reason code to the message, and a message without a reason code is the
		// case the audit check in duplicatesResolvedSend looks for.
		return duplicatesResolved( patient, custodianId,  custodianName,  mergeIds, MergeReasonCode.STANDARD);
	}
	
	/**
	 * Builds the XPID merge message without sending it, so callers can send it later through
	 * duplicatesResolvedSend.
	 */
	public PRPAIN201304UV02 linkPatientsParse(PRPAMT201303UV02Patient patient, II custodianId, String custodianName, List<II> mergeIds) throws HL7ClientException,  JAXBException, InvalidFieldException  {
		return duplicatesResolvedParse(patient, custodianId,  custodianName, mergeIds, MergeReasonCode.XPID);
	}

	/**
	 * Builds the UNDEC_DIFF message without sending it.
	 */
	public PRPAIN201304UV02 undeclareDifferentParse(PRPAMT201303UV02Patient patient, II custodianId, String custodianName, List<II> mergeIds) throws HL7ClientException,  JAXBException, InvalidFieldException {
		return duplicatesResolvedParse(patient, custodianId,  custodianName, mergeIds, MergeReasonCode.UNDEC_DIFF);
	}
	
	/**
	 * Builds the merged patient with newXPID first, followed by every id in patientId, and passes
	 * oldXPID as the only merge id, with no custodian. For example, oldXPID X1, newXPID X2 and
	 * patientId [P1, P2] give patient ids [X2, P1, P2], merge ids [X1] and reason XPID. patientId
	 * must not be null, because the for-each loop would throw.
	 */
	public PRPAIN201304UV02 linkPatientsParse(II oldXPID, II newXPID, List<II> patientId) throws HL7ClientException,  JAXBException, InvalidFieldException {
		DuplicatesResolvedPatientCreator creator = new DuplicatesResolvedPatientCreator();
		creator.addPatientId(newXPID);
		for (II ii:patientId) {
			creator.addPatientId(ii);
		}
		List<II> mergeIds = new ArrayList<II>();
		mergeIds.add(oldXPID);
		
		return duplicatesResolvedParse(creator.getPatient(), null, null, mergeIds, MergeReasonCode.XPID);
	}

	/**
	 * Builds a merge message with no reason code, matching duplicatesResolved(patient,
	 * custodianId, custodianName, mergeIds).
	 */
	public PRPAIN201304UV02 duplicatesResolvedParse(PRPAMT201303UV02Patient patient, II custodianId, String custodianName, List<II> mergeIds) throws HL7ClientException,  JAXBException, InvalidFieldException {
		return duplicatesResolvedParse(patient, custodianId,  custodianName, mergeIds, MergeReasonCode.STANDARD);
	}

	/**
	 * Shared by every merge variant: it builds with the given reason code, sends, and wraps the
	 * first acknowledgement. Failures are returned as a V3Response marked with CE.
	 */
	private V3Response duplicatesResolved(PRPAMT201303UV02Patient patient, II custodianId, String custodianName, List<II> mergeIds, MergeReasonCode mergeReasonCode) throws HL7ClientException,  JAXBException {
		try {
			PRPAIN201304UV02 outgoing = duplicatesResolvedParse(patient, custodianId, custodianName, mergeIds, mergeReasonCode);
			MCCIIN000002UV01 incoming = duplicatesResolvedSend(outgoing);

			V3Response response = new V3Response();
			
			if (incoming.getAcknowledgement() != null && incoming.getAcknowledgement().size() > 0) {
				setResponseAcknowledgement((Acknowledgement)incoming.getAcknowledgement().get(0), response);
			}
			
			response.setLog(log.toString());
			return response;
		}
		catch (Exception e) {
			e.printStackTrace();
			V3Response errorResp = new V3Response();
			handleException(e, errorResp, AcknowledgementType.CE);
			return errorResp;
		}
	}
	
	/**
	 * Same sequence as the other send methods, but it calls the duplicates-resolved operation, and
	 * the merge audit reads its data from the whole outgoing message.
	 */
	public MCCIIN000002UV01 duplicatesResolvedSend(PRPAIN201304UV02 outgoing) throws Exception {
		long millis = System.currentTimeMillis();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		MarshallerProvider.getPixManagerMarshaller().marshal(outgoing, os);
		String out = os.toString("UTF-8");
		log.appendLineAndNewLine("SENT DUPLICATES RESOLVED to " + this.getEndpoint() + System.getProperty("line.separator") + out);
		

		//
		// send PIX message
		//
		MCCIIN000002UV01 response = getPIXManagerPort().pixManagerPRPAIN201304UV02(outgoing);

		os = new ByteArrayOutputStream();
		MarshallerProvider.getPixManagerMarshaller().marshal(response, os);
		String in = os.toString("UTF-8");
		log.appendLineAndNewLine("RECEIVED ACK from " + this.getEndpoint() + System.getProperty("line.separator") + in);
        setIncomingMessage(in);
        setOutgoingMessage(out);
        setRawOutgoingMessage(outgoing);
        setRawIncomingMessage(response);
		
		// Beyond the usual configuration checks, the reason code is extracted from the outgoing
		// message, so the outcome depends only on what the parse step put there.
		if (isAuditEnabled() && getAuditConfiguration() != null && getAuditConfiguration().getAuditRepositoryConfiguration() != null && 
				// only merges without a reason code are audited
				DuplicatesResolvedExtractor.extractReasonCode(outgoing) == null) {
			AuditUtils.sendAudits(
					new PatientMergeAuditCreator(getAuditConfiguration().getAuditSourceIdentifier(), getAuditConfiguration().isUseV2format(), IHEActor.PAT_IDENTITY_SRC, getMessageInfo((BindingProvider)getPIXManagerPort()), outgoing).getAudits(System.currentTimeMillis() - millis), 
					getAuditConfiguration().getAuditRepositoryConfiguration());
		}
		
		return response;
	}
	
	/**
	 * custodianId: Shared Patient Identifier Domain
	 * custodianName: Global Patient Identifier Domain or Some English Name
	 * mergeIds - patients to be merged in the patient
	 * 
	 * If telling us about a list of identifiers that is in addition to whatever PIX already knows,
	 * then include existing + new mergeIds.  If the mergeIds are supposed to replace the full list
	 * then only include the mergeIds
	 * 
	 * @param patient
	 * @param custodianId - shared patient identifier domain
	 * @param custodianName - name of the shared patient identifier domain
	 * @param mergeReasonCode - reason code added to the control act process unless STANDARD
	 * @return
	 */
	private PRPAIN201304UV02 duplicatesResolvedParse(PRPAMT201303UV02Patient patient, II custodianId, String custodianName, List<II> mergeIds, MergeReasonCode mergeReasonCode) throws HL7ClientException,  JAXBException, InvalidFieldException  {
		//
		// create HL7 message
		//
		DuplicatesResolvedCreator creator = new DuplicatesResolvedCreator();
		creator.setSender(this.getSenderDevice(), this.getSenderOrganization());
		creator.addReceiver(this.getReceiverDevice(), this.getReceiverOrganization());
		
		if ( getAuthorOrPerformerPersonId() != null) {
			creator.setAuthorAssignedPersonId(this.getAuthorOrPerformerPersonId());
		}
		if ( getAuthorOrPerformerDeviceId() != null) {
			creator.setAuthorAssignedDeviceId(this.getAuthorOrPerformerDeviceId());
		}
		if ( getDataEntererId() != null) {
			creator.addDataEnterer(this.getDataEntererId(), null);
		}
		
		// Merge ids are added in list order; a null list adds none.
		if (mergeIds != null) {
			for (II mergeId:mergeIds) {
				creator.addMegeId(mergeId);
			}
		}
		// Here the custodian is added unconditionally, even when both the id and the name are
		// null; the add, revise and nullify builders skip it in that case.
		creator.addCustodian(custodianId, custodianName);
		// A null or STANDARD reason adds no code. Any other reason's constant name becomes the CE
		// code, for example XPID.
		if (mergeReasonCode != null && !mergeReasonCode.equals(MergeReasonCode.STANDARD)) {
			creator.addControlActProcessReasonCode(CodeCreator.createCode(mergeReasonCode.name(), CE.class));
		}
		
		
		PRPAIN201304UV02 prpain201304uv02 = creator.getMessage();
		
		// The patient is placed into the first subject only after getMessage, so the created
		// message must already contain a subject, registration event and subject1.
		prpain201304uv02.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().setPatient(patient);
		return prpain201304uv02;
	}

	/**
	 * @return the patientIdentifier
	 */
	public II getPatientIdentifier() {
		// Null until a query has been built; afterwards it holds that query's patient identifier.
		return patientIdentifier;
	}

	/**
	 * @param patientIdentifier the patientIdentifier to set
	 */
	private void setPatientIdentifier(II patientIdentifier) {
		this.patientIdentifier = patientIdentifier;
	}

	/**
	 * @return the dataSource
	 */
	public List<II> getDataSource() {
		// Returns the same list that was passed to the last query, so changes made through it also
		// change the stored value.
		return dataSource;
	}

	/**
	 * @param dataSource the dataSource to set
	 */
	private void setDataSource(List<II> dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Runs the base client checks first, then checks that patientIdentifier is present. It returns
	 * true when no check throws, and the query builder calls it before building any message.
	 */
	@Override
	public boolean valid() throws HL7ClientException {
		super.valid();
		
		testValid(getPatientIdentifier(), "patientIdentifier");	

		return true;
	}
}
