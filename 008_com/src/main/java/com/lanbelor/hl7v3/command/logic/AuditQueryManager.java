/*
 * Answers a patient query by primary identifier, including revision data where the persistence
 * layer returns it, and writes the outcome into a FindCandidatesResponseCreator. process first
 * checks that every requested identifier domain is a configured source domain. It then runs the
 * query through PDQQueryPersistence2 with the limit and flags taken from the supplier
 * configuration. Each stored patient XML is unmarshalled and enriched with linked identifiers and,
 * for audit results, revision observations. Finally the acknowledgement, query ack and patients
 * are filled in according to whether the configured maximum was exceeded.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.generalpurpose.utils.hl7.datetime.DataTypeException;
import com.lanbelor.hl7v3.command.db.AuditQueryResponse;
import com.lanbelor.hl7v3.command.db.PDQQueryPersistence2;
import com.lanbelor.hl7v3.command.db.PDQQueryPersistenceResponse;
import com.lanbelor.hl7v3.command.db.PairXMLLinkedIDs;
import com.lanbelor.hl7v3.command.db.RevisionInfo;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.extractor.FindCandidatesExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.PDQSupplierConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperEntJax;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesResponseCreator;
import com.lanbelor.hl7v3.messages.patient.creators.FindCandidatesResponsePatientCreator;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.vocabulary.V3Codes;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.IVXBTS;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.common.QueryResponse;

import jakarta.persistence.EntityManager;
import jakarta.xml.bind.Unmarshaller;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.hibernate.envers.RevisionType;

public class AuditQueryManager {

	private Logger _logMessage = null;

	private EntityManager _manager;

	/**
	 * Supplies the maximum quantity and the query flags read in process.
	 */
	private PDQSupplierConfiguration _config;

	public AuditQueryManager(EntityManager manager, Logger message, PDQSupplierConfiguration config) {
		this._logMessage = message;
		this._manager = manager;
		this._config = config;
	}
	@SuppressWarnings("unchecked")
	public void process(PRPAIN201305UV02 body, boolean pixSelected,
			II regionalIdentifierDomain, List<String> sourceDomains,
			FindCandidatesResponseCreator creator) throws Exception {
		// A null list is rejected outright; an empty list passes here but then fails the domain
		// check below for any requested id.
		if (sourceDomains == null) {
			throw new Exception("No Source Domain Configured");
		}

		PRPAMT201306UV02QueryByParameter queryByParameter = FindCandidatesExtractor
				.extractQueryByParameter(body);

		String matchAlgorithm = FindCandidatesExtractor.extractMatchAlgorithm(body);
		
		
		
			// The match algorithm is only logged; it does not change how the query runs.
			_logMessage.addInfo(CommandUtils.currentTime()
					+ ":[OK]AuditQueryManager.process: " + matchAlgorithm
					+ " is selected. Only Queries by Patient Primary Id are supported");

		
		List<String> livingSubjectIdDomains = FindCandidatesExtractor
				.extractLivingSubjectIdDomains(body);
		if (livingSubjectIdDomains == null || livingSubjectIdDomains.size() == 0) {
			throw new Exception("LivingSubjectId is Empty. Only Queries are Patient Primary Id are supported");
		}

		// Every requested domain must be configured. With source domains [A, B], requests for [A]
		// or [A, B] pass, while [A, C] or a null entry throws and nothing is queried.
		for (int i = 0; i < livingSubjectIdDomains.size(); i++) {
			if (livingSubjectIdDomains.get(i) == null || !sourceDomains.contains(livingSubjectIdDomains.get(i))) {
				throw new Exception("Provided Patient Ids don't belong to a Configurd Source: " + livingSubjectIdDomains.get(i));
			} 
		}

		int maxResults = _config.getMaxQuantity();
		// A maximum of zero or less turns the limit off, e.g. 0 gives limitQueries false.
		boolean limitQueries = maxResults > 0;

		this._logMessage
				.addInfo(CommandUtils.currentTime()
						+ ":[OK]AuditQueryManager.process:start converting the XML");

		Unmarshaller unamrshaller = MarshallerProvider
				.getPdqSupplierUnmarshaller();

		PDQQueryPersistenceResponse response 
		= new PDQQueryPersistence2(this._manager, _logMessage)
					.query(body, pixSelected, limitQueries, -1, maxResults, regionalIdentifierDomain,
							sourceDomains,
							_config.isUsingLogicalORBetweenParameterMultipleInstancesEnabled(),
							_config.isWildcardUseRestricted(),
							_config.getGenderCodeMappingFeature());

		List<PRPAMT201310UV02Patient> patients = new ArrayList<PRPAMT201310UV02Patient>();
		// Results keep the persistence layer's order. Each XML byte array must unmarshal to a
		// PRPAMT201310UV02Patient, or the cast throws.
		for (int i = 0; i < response.getResults().size(); i++) {
			PairXMLLinkedIDs result 
				= response.getResults().get(i);
			ByteArrayInputStream bais = new ByteArrayInputStream(result.getXml());
			PRPAMT201310UV02Patient returnPatient = (PRPAMT201310UV02Patient) unamrshaller.unmarshal(bais);
			// add the linked identifier
			if (result.getLinkedIDs() != null && result.getLinkedIDs().size() > 0) {
				List<II> linkedIDs = new ArrayList<II>();
				for (Identifier linkedID : result.getLinkedIDs()) {
					// Linked identifiers from the persistence entity are mapped to the pdqsupplier
					// II type before being added to the unmarshalled patient.
					linkedIDs.add(IntroMapperEntJax.map(linkedID, II.class, ObjectFactories.pdqsupplierObjectFactory));
				}
				DefaultFindCandidatesManager.addMissingIds(returnPatient, linkedIDs);
			}
			
			// The cast through Object lets the instanceof test compile whatever the declared
			// result type. Only audit results carrying revision info get revision observations,
			// and type and date are each skipped when null.
			if ((Object) result instanceof AuditQueryResponse
					&& ((AuditQueryResponse) (Object) result).getRevisionInfo() != null) {
				RevisionInfo revisionInfo = ((AuditQueryResponse) (Object) result).getRevisionInfo();
				addRevisionId(returnPatient, revisionInfo.getRevisionId());
				addRevisionType(returnPatient, revisionInfo.getRevisionType());
				addRevisionDate(returnPatient, revisionInfo.getRevisionDate());
			}
			patients.add(returnPatient);
		}
		this._logMessage.addInfo(CommandUtils.currentTime()
				+ ":[OK]AuditQueryManager.process:XML Converted");

		
		
		
		// Exceeding the limit is an error only when the configuration asks for it. Then the ack
		// code is AE and the persistence layer's result count is reported, and this branch adds no
		// patients, sender or receiver.
		if (response.isLimitExceeded()
				&& _config.isReturnErrorIfMaxQuantityExceededEnabled()) {
			creator.addERRORAcknowledgement(body.getId(),
					"Limit (" + maxResults + ") exceeded", null, null);
			creator.setQueryAck(
					CodeCreator.createCode(
							QueryResponse.AE.name(), CS.class),
					queryByParameter.getQueryId(), response.getResultCount(),
					0, response.getResultCount());
		}
		else {
			// Zero unmarshalled patients gives NF and anything else gives OK, also when the limit
			// was exceeded.
			String responseCode = (patients.size() > 0 ? QueryResponse.OK.name() : QueryResponse.NF.name());
			// When the limit is exceeded, maxResults patients are reported and at most that many added. With
			// maxResults 100, patients 0 to 99 are returned with a warning.
			int responseCount = (response.isLimitExceeded() ? maxResults : patients.size());
	
			
			if (response.isLimitExceeded()) {
				creator.addWARNINGAcknowledgement(body.getId(),
						"Limit (" + maxResults + ") exceeded", null, null);
				creator.setQueryAck(CodeCreator.createCode(responseCode, CS.class),
						queryByParameter.getQueryId(), responseCount, responseCount, 0);
	
				// The second bound matters when fewer patients came back than the maximum, e.g.
				// maxResults 100 with 40 patients adds just 40.
				for (int i = 0; i < responseCount && i < patients.size(); i++) {
					creator.addPatient(patients.get(i));
				}
			} else {
					// Within the limit, every patient is added, and the reported count equals the
					// list size with 0 remaining.
					creator.addINFOAcknowledgement(body.getId());
					creator.setQueryAck(CodeCreator.createCode(responseCode, CS.class),
						queryByParameter.getQueryId(), patients.size(),
						patients.size(), 0);
	
					for (int i = 0; i < patients.size(); i++) {
						creator.addPatient(patients.get(i));
					}
				
			}
	
			// The reply's sender is the request's receiver, and its receiver is the request's
			// sender.
			creator.setSender(FindCandidatesExtractor.extractReceiverID(body),
					FindCandidatesExtractor.extractReceiverOrganizationID(body));
			creator.addReceiver(FindCandidatesExtractor.extractSenderID(body),
					FindCandidatesExtractor.extractSenderOrganizationID(body));
		}

	}

	/**
	 * Wraps the revision id as decimal text, e.g. 42 becomes "42", and attaches it to the patient
	 * as a query-match observation under REVISION_ID_CODE; a null patient is ignored.
	 */
	private void addRevisionId(PRPAMT201310UV02Patient pat, int revisionId) throws InvalidFieldException {
		if (pat != null) {
			INT revisionInfo = new INT();
			revisionInfo.setValue("" + revisionId);
			FindCandidatesResponsePatientCreator creator 
				= new FindCandidatesResponsePatientCreator(pat);
			creator.addQueryMatchObservationSubjectOf(V3Codes.REVISION_ID_CODE, 
		
					
					revisionInfo);
		}
	}
	
	/**
	 * Skipped when the revision type is null. The enum's numeric representation becomes the INT value.
	 */
	private void addRevisionType(PRPAMT201310UV02Patient pat, RevisionType revisionType) throws InvalidFieldException {
		if (pat != null
				&& revisionType != null) {
			INT revisionInfo = new INT();
			revisionInfo.setValue(String.valueOf(revisionType.getRepresentation()));
			FindCandidatesResponsePatientCreator creator 
				= new FindCandidatesResponsePatientCreator(pat);
			creator.addQueryMatchObservationSubjectOf(V3Codes.REVISION_TYPE_CODE, 
					revisionInfo);
		}
	}
	
	/**
	 * Converts the date through a GregorianCalendar in the JVM's default time zone to HL7 TS text.
	 * That text becomes the low bound of an IVLTS, with no high bound, filed under
	 * REVISION_DATE_CODE; a null patient or date adds nothing.
	 */
	private void addRevisionDate(PRPAMT201310UV02Patient pat, Date revisionDate) throws DataTypeException, InvalidFieldException {
		if (pat != null
				&& revisionDate != null) {
			IVXBTS lowDate = new IVXBTS();
			GregorianCalendar cal = new GregorianCalendar(); 
			cal.setTime(revisionDate);
			lowDate.setValue(CommonTS.toHl7TSFormat(cal));
			IVLTS revisionInfo = new IVLTS();
			revisionInfo.getRest().add((
					ObjectFactories.pdqsupplierObjectFactory)
					.createIVLTSLow(lowDate));
			FindCandidatesResponsePatientCreator creator 
				= new FindCandidatesResponsePatientCreator(pat);
			creator.addQueryMatchObservationSubjectOf(V3Codes.REVISION_DATE_CODE, 
					revisionInfo);
		}
	}


}
