/*
 * Answers a find-candidates query by scoring stored patients against the queried demographics and
 * returning the matches with their linked identifiers. process deep-clones the request, builds a
 * matching-engine patient with createPatient, and sorts the engine's matches by descending score.
 * For each match it rewrites the clone's parameter list to ask the persistence layer for that one
 * identifier. getPatients then unmarshals each hit, drops identifiers already returned, adds
 * linked and XDS identifiers plus the match score. The shared processedIds list carries
 * de-duplication across all matches, so a patient reached through several matches appears once,
 * with the score of the first, highest-ranked match.
 */
package com.lanbelor.hl7v3.command.logic;

import com.rits.cloning.Cloner;
import com.lanbelor.hl7v3.command.db.PDQQueryPersistence2;
import com.lanbelor.hl7v3.command.db.PDQQueryPersistenceResponse;
import com.lanbelor.hl7v3.command.db.PairXMLLinkedIDs;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.FindCandidatesExtractor;
import com.lanbelor.hl7v3.extractor.FindCandidatesQueryByParameterExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.PDQSupplierConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.interfaces.matching.MatchingResponse;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperEntJax;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesResponseCreator;
import com.lanbelor.hl7v3.messages.patient.creators.FindCandidatesResponsePatientCreator;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT030007UVPerson;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02BirthPlace;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Person;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02PersonalRelationship;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02ParameterList;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.common.QueryResponse;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.common.XDeterminerInstanceKind;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.matching.PrintResponse;

import jakarta.persistence.EntityManager;
import jakarta.xml.bind.Unmarshaller;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatchAlgorithmManager {
	/**
	 * One static Cloner shared by every instance; process uses it to deep-copy the incoming
	 * request before changing it.
	 */
	private static Cloner cloner = new Cloner();
	private Logger _logMessage = null;
	private EntityManager _manager;
	private PDQSupplierConfiguration _config;
	private PIXManagerConfiguration _pixconfig;

	/**
	 * Stores the entity manager, logger and both configurations; process uses all of them and
	 * passes them on to the domain manager, the matching engine and the persistence query.
	 */
	public MatchAlgorithmManager(EntityManager manager, Logger message, PDQSupplierConfiguration config, PIXManagerConfiguration pixconfig) {
		_logMessage = message;
		_manager = manager;
		_config = config;
		_pixconfig = pixconfig;
	}

	/**
	 * Fills creator with an OK or NF query acknowledgement, the matched patients in score order,
	 * an acknowledgement of body's id and swapped sender and receiver. pixSelected and
	 * sourceDomains go to the persistence query; sourceDomains also selects each patient's source
	 * identifier. XdsDomains, when not empty, adds identifiers in those domains that take their
	 * extension from the regional-domain identifier.
	 */
	public void process(PRPAIN201305UV02 body, boolean pixSelected, II regionalDomain,
			List<String> sourceDomains, List<String> XdsDomains, FindCandidatesResponseCreator creator) throws Exception {
		II queryRegionalDomain = regionalDomain;
		
		// The loop below replaces the query's parameter list on each match, so the work is done on
		// a copy and body keeps the caller's original parameters and id.
		PRPAIN201305UV02 localBody = cloner.deepClone(body);
		PRPAMT201306UV02QueryByParameter queryByParameter = FindCandidatesExtractor.extractQueryByParameter(localBody);
		List<String> desiredDomains = FindCandidatesQueryByParameterExtractor.extractOtherIDsScopingOrganizations(queryByParameter);
		// force loading of domains configuration:
		DomainsManagerPDQ domainManagerPDQ =  new DomainsManagerPDQ(_logMessage, _config, _pixconfig); 
		domainManagerPDQ.domainsKnown(desiredDomains);
		// Upper bound handed to each per-match persistence query, so the total returned can reach
		// this value times the number of matches.
		int maxResults = _config.getMaxQuantity();

		_logMessage.addInfo(CommandUtils.currentTime()+":[OK]MatchAlgorithmManager.process:start converting the XML");

		MatchingResponse matchingResponse = null;
		// createPatient returns null only when the query or its parameter list is missing; the
		// engine is then skipped and the response ends up NF with no patients.
		Patient jaxwsPatient = createPatient(queryByParameter);
		if (jaxwsPatient != null) {
			_logMessage.addInfo(CommandUtils.currentTime()+":[OK]MatchAlgorithmManager.process: Calling Engine");
			matchingResponse =  new MatchingEngineCommand(_manager, _pixconfig, _logMessage).findMatches(jaxwsPatient);
			_logMessage.addInfo(CommandUtils.currentTime()+":[OK]MatchAlgorithmManager.process:" + PrintResponse.print(jaxwsPatient, matchingResponse));
			_logMessage.addInfo(CommandUtils.currentTime()+":[OK]MatchAlgorithmManager.process.findMatches end");
		}
		List<PRPAMT201310UV02Patient> patients = new ArrayList<PRPAMT201310UV02Patient>();
		
		PDQQueryPersistenceResponse queryResponse;
		// A null or empty match list skips every lookup, leaving patients empty.
		if ( matchingResponse != null && matchingResponse.getMatch() != null && matchingResponse.getMatch().size() > 0) {
			//sort matches on score
			Collections.sort(matchingResponse.getMatch(), (o1, o2) -> {
				if (o1 == null) {
					if (o2 != null) {
						return 1;
					} else {
						return 0;
					}
				} else {
					if  (o2 == null) {
						return -1;
					} else {
						if (o1.getScore() > o2.getScore()) {
							return -1;
						} else if (o1.getScore() < o2.getScore()) {
							return 1;
						} else {
							return 0;
						}
					}
				}
			});
			// With XDS domains requested but no regional domain given, an identifier rooted at
			// FAKE_DOMAIN is used as the regional domain, so getPatients gets a non-null root to
			// compare against. getPatients never adds linked identifiers with that root to a
			// patient.
			if ((XdsDomains!= null && XdsDomains.size() > 0) && queryRegionalDomain == null) {
				queryRegionalDomain = IdentifierCreator.createIdentifier("FAKE_DOMAIN", null);
			}
			// Shared by every getPatients call in this loop, so a source identifier returned for
			// an earlier, higher-scoring match is skipped for later ones.
			List<GenericIdentifier> processedIds = new ArrayList<GenericIdentifier>();
			for (int i=0; i < matchingResponse.getMatch().size(); i++) {
				
				// The matched patient's identifier in one of sourceDomains becomes the only
				// LivingSubject.id parameter, so each query fetches that one patient rather than
				// repeating the demographic search.
				II sourceId = Utils.extractSourceII(matchingResponse.getMatch().get(i).getPatient(), sourceDomains);

				PRPAMT201306UV02ParameterList parameterList = new PRPAMT201306UV02ParameterList();
				PRPAMT201306UV02LivingSubjectId parWrapper = new PRPAMT201306UV02LivingSubjectId();
				parWrapper.getValue().add(sourceId);
				ST st = new ST();
				st.setValue("LivingSubject.id");
				parWrapper.setSemanticsText(st);

				parameterList.getLivingSubjectId().add(parWrapper);
				// The requested scoping organizations are kept, so the query still limits which
				// other identifiers come back with the patient.
				parameterList.getOtherIDsScopingOrganization().addAll(queryByParameter.getParameterList().getOtherIDsScopingOrganization());
				// Overwrites the clone's parameter list; each pass replaces the previous one, so
				// the order of these two steps with the query below matters.
				localBody.getControlActProcess().getQueryByParameter().getValue().setParameterList(parameterList);

				queryResponse = new PDQQueryPersistence2(_manager, _logMessage).query(localBody, pixSelected, false, -1, maxResults, queryRegionalDomain , sourceDomains,
						_config.isUsingLogicalORBetweenParameterMultipleInstancesEnabled(),
						_config.isWildcardUseRestricted(),
						_config.getGenderCodeMappingFeature() );
				if ( queryResponse != null && queryResponse.getResults() != null && queryResponse.getResults().size() > 0) {
					// Each patient found for this match gets the match's score as its confidence.
					patients.addAll(getPatients(queryResponse, queryResponse.getResults().size(), XdsDomains,
							queryRegionalDomain != null ? queryRegionalDomain.getRoot(): null,
							sourceDomains, processedIds, matchingResponse.getMatch().get(i).getScore()));
				}
			}
		}

		_logMessage.addInfo(CommandUtils.currentTime()+":[OK]DefaultFindCandidatesHandler.process:XML Converted");

		// OK when patients were found, NF otherwise
		String responseCode = patients.size() > 0 ? QueryResponse.OK.name() : QueryResponse.NF.name();

		// The patient count fills two of the acknowledgement's count arguments and 0 the third.
		creator.setQueryAck((CS) (Object) CodeCreator.createCode(responseCode, CS.class), queryByParameter.getQueryId(), patients.size(),patients.size(), 0);
		for (int i=0;i < patients.size();i++) {
			creator.addPatient(patients.get(i));
		}
		creator.addINFOAcknowledgement(body.getId());
		// The response goes back the other way: the request's receiver becomes the sender and the
		// request's sender becomes the receiver.
		creator.setSender(FindCandidatesExtractor.extractReceiverID(localBody), FindCandidatesExtractor.extractReceiverOrganizationID(localBody));
		creator.addReceiver(FindCandidatesExtractor.extractSenderID(localBody), FindCandidatesExtractor.extractSenderOrganizationID(localBody));
	}
	
	/**
	 * Builds response patients from the first resultsNumber persistence results; process passes
	 * the full result count. Each result's XML is unmarshalled and keyed by its source-domain
	 * identifier. A key already in processedIds is skipped, and a new one is recorded after its
	 * patient is added.
	 */
	private List<PRPAMT201310UV02Patient> getPatients(PDQQueryPersistenceResponse response, int resultsNumber,
			List<String> XdsDomains,
			String regionalIdentifierDomain, List<String> sourceDomains, List<GenericIdentifier> processedIds, Double score)  throws Exception {
		List<PRPAMT201310UV02Patient> patients = new ArrayList<PRPAMT201310UV02Patient>();
		Unmarshaller unamrshaller = MarshallerProvider.getPdqSupplierUnmarshaller();
		// The shared unmarshaller is used once per result, one at a time in this loop.
		for(int i=0;i< resultsNumber;i++) {
			PairXMLLinkedIDs result = response.getResults().get(i);
			ByteArrayInputStream bais = new ByteArrayInputStream(result.getXml());
			PRPAMT201310UV02Patient  returnPatient = (PRPAMT201310UV02Patient) unamrshaller.unmarshal(bais);
			
			GenericIdentifier sourceID = new GenericIdentifier(Utils.extractSourceII(returnPatient, sourceDomains));

			// The first occurrence wins, whether it came from this call or an earlier one, so a
			// patient keeps the score of its highest-ranked match.
			if (! processedIds.contains(sourceID)) {
			
				if (result.getLinkedIDs() != null && result.getLinkedIDs().size() > 0) {
					List<II> linkedIDs = new ArrayList<II>();
					String linkId = null;
					// linkId ends as the extension of the last linked identifier whose root equals
					// regionalIdentifierDomain. Every linked identifier not rooted at FAKE_DOMAIN
					// is mapped to an II.
					for ( Identifier linkedID : result.getLinkedIDs() ) {
						//filter ids for regional domain.
						if (linkedID.getRoot() != null && linkedID.getRoot().equals(regionalIdentifierDomain)) {
							linkId = linkedID.getExtension();
						}
						//filter fake ids for regional domain.
						if (!"FAKE_DOMAIN".equals(linkedID.getRoot())) {
							linkedIDs.add( IntroMapperEntJax.map(linkedID, II.class, ObjectFactories.pdqsupplierObjectFactory)  );
						}
					}
					// Example: linked R:123 and A:9, regional root R and XdsDomains [X1, X2] give
					// R:123, A:9, X1:123 and X2:123. With no regional match, no XDS identifiers
					// are added.
					if (linkId != null && XdsDomains != null) {
						for(String domain : XdsDomains) {
							linkedIDs.add(IdentifierCreator.createIdentifier(domain, linkId));
						}
					}
					// Runs only when the result has linked identifiers, so a patient without them
					// keeps just the identifiers in its XML.
					DefaultFindCandidatesManager.addMissingIds(returnPatient, linkedIDs);
				}
				// The score is attached to every patient this call returns; a null score from the
				// engine is passed on unchanged.
				new FindCandidatesResponsePatientCreator(returnPatient).addMatchConfidence(score);
				patients.add(returnPatient);
				
				processedIds.add(sourceID);
			}
		}
		return patients;
	}


	/**
	 * Copies the query parameters into a PIX manager patient for the matching engine. Identifiers,
	 * names, addresses, telecoms and mother's maiden names take every non-null entry. Gender,
	 * birth time, deceased time and birth-place address take only the first value of the first
	 * entry.
	 */
	private Patient createPatient(PRPAMT201306UV02QueryByParameter queryByParameter) {
		PRPAMT201301UV02Patient ret = null;
		if (queryByParameter != null && queryByParameter.getParameterList() != null ) {

			ret = new PRPAMT201301UV02Patient();
			// The person is created up front because every later step writes through
			// getPatientPerson().getValue().
			ret.setPatientPerson(ObjectFactories.pixmanagerObjectFactory.createPRPAMT201301UV02PatientPatientPerson(new PRPAMT201301UV02Person()));

			if (queryByParameter.getParameterList().getLivingSubjectId() != null && queryByParameter.getParameterList().getLivingSubjectId().size() > 0 ) {
				for (int i=0;i<queryByParameter.getParameterList().getLivingSubjectId().size(); i++) {
					if (queryByParameter.getParameterList().getLivingSubjectId().get(i).getValue() != null) {
						ret.getId().addAll(queryByParameter.getParameterList().getLivingSubjectId().get(i).getValue());
					}
				}
			}

			if (queryByParameter.getParameterList().getLivingSubjectName() != null && queryByParameter.getParameterList().getLivingSubjectName().size() > 0 ) {
				//repeating name
				for (int i=0;i<queryByParameter.getParameterList().getLivingSubjectName().size(); i++) {
					if (queryByParameter.getParameterList().getLivingSubjectName().get(i).getValue() != null) {
						// Each EN becomes a PN with its value, content, use and nullFlavor copied,
						// so a parameter holding two names adds two person names.
						for (EN en : queryByParameter.getParameterList().getLivingSubjectName().get(i).getValue()) {
							PN name = new PN();

							name.setValue(en.getValue());
							if (en.getContent() != null) {
								name.getContent().addAll(en.getContent());
							}
							if (en.getUse() != null) {
								name.getUse().addAll(en.getUse());
							}
							if (en.getNullFlavor() != null) {
								name.getNullFlavor().addAll(en.getNullFlavor());
							}
							ret.getPatientPerson().getValue().getName().add(name);
						}
					}
				}
			}

			if (queryByParameter.getParameterList().getPatientAddress() != null && queryByParameter.getParameterList().getPatientAddress().size() > 0 ) {
				//repeating address
				for (int i=0;i<queryByParameter.getParameterList().getPatientAddress().size(); i++) {
					if (queryByParameter.getParameterList().getPatientAddress().get(i).getValue() != null) {
						ret.getPatientPerson().getValue().getAddr().addAll( queryByParameter.getParameterList().getPatientAddress().get(i).getValue());
					}
				}
			}

			if (queryByParameter.getParameterList().getLivingSubjectAdministrativeGender() != null && queryByParameter.getParameterList().getLivingSubjectAdministrativeGender().size() > 0
					&& queryByParameter.getParameterList().getLivingSubjectAdministrativeGender().get(0) != null
					&& queryByParameter.getParameterList().getLivingSubjectAdministrativeGender().get(0).getValue() != null
					&& queryByParameter.getParameterList().getLivingSubjectAdministrativeGender().get(0).getValue().size() > 0) {
				// setting the first gender found
				ret.getPatientPerson().getValue().setAdministrativeGenderCode( queryByParameter.getParameterList().getLivingSubjectAdministrativeGender().get(0).getValue().get(0));
			}

			if (queryByParameter.getParameterList().getLivingSubjectBirthTime() != null && queryByParameter.getParameterList().getLivingSubjectBirthTime().size() > 0
					&& queryByParameter.getParameterList().getLivingSubjectBirthTime().get(0) != null
					&& queryByParameter.getParameterList().getLivingSubjectBirthTime().get(0).getValue() != null
					&& queryByParameter.getParameterList().getLivingSubjectBirthTime().get(0).getValue().size() > 0 ) {
				// setting the first birth date found
				ret.getPatientPerson().getValue().setBirthTime(queryByParameter.getParameterList().getLivingSubjectBirthTime().get(0).getValue().get(0));
			}
			if (queryByParameter.getParameterList().getLivingSubjectDeceasedTime() != null && queryByParameter.getParameterList().getLivingSubjectDeceasedTime().size() > 0
					&& queryByParameter.getParameterList().getLivingSubjectDeceasedTime().get(0) != null
					&& queryByParameter.getParameterList().getLivingSubjectDeceasedTime().get(0).getValue() != null
					&& queryByParameter.getParameterList().getLivingSubjectDeceasedTime().get(0).getValue().size() > 0 ) {
				// setting the first deceased time found
				ret.getPatientPerson().getValue().setDeceasedTime(queryByParameter.getParameterList().getLivingSubjectDeceasedTime().get(0).getValue().get(0));
			}
			// Unlike the checks above, this one reads getValue().size() without first checking
			// getValue() for null.
			if (queryByParameter.getParameterList().getLivingSubjectBirthPlaceAddress() != null && queryByParameter.getParameterList().getLivingSubjectBirthPlaceAddress().size() > 0
					&& queryByParameter.getParameterList().getLivingSubjectBirthPlaceAddress().get(0) != null
					&& queryByParameter.getParameterList().getLivingSubjectBirthPlaceAddress().get(0).getValue().size() > 0) {
				// setting the first birth place address found
				ret.getPatientPerson().getValue().setBirthPlace(ObjectFactories.pixmanagerObjectFactory.createPRPAMT201301UV02PersonBirthPlace(new PRPAMT201301UV02BirthPlace()));
				// The birth place wrapper is created only when an address exists, so a query
				// without one leaves birthPlace unset.
				ret.getPatientPerson().getValue().getBirthPlace().getValue().setAddr(queryByParameter.getParameterList().getLivingSubjectBirthPlaceAddress().get(0).getValue().get(0) );
			}
			if (queryByParameter.getParameterList().getPatientTelecom() != null && queryByParameter.getParameterList().getPatientTelecom().size() > 0) {
				for (int i=0;i<queryByParameter.getParameterList().getPatientTelecom().size(); i++) {
					if (queryByParameter.getParameterList().getPatientTelecom().get(i) != null 
							&& queryByParameter.getParameterList().getPatientTelecom().get(i).getValue() != null
							&& queryByParameter.getParameterList().getPatientTelecom().get(i).getValue().size() > 0) {
						ret.getPatientPerson().getValue().getTelecom().addAll( queryByParameter.getParameterList().getPatientTelecom().get(i).getValue());
					}
				}
			}
			// Names from all mother's-maiden-name entries are gathered into one list and attached
			// to a single personal relationship, not one relationship per name.
			if (queryByParameter.getParameterList().getMothersMaidenName() != null && queryByParameter.getParameterList().getMothersMaidenName().size() > 0) {
				List<PN> names = new ArrayList<PN>();
				for (int i=0;i<queryByParameter.getParameterList().getMothersMaidenName().size(); i++) {
					if (queryByParameter.getParameterList().getMothersMaidenName().get(i) != null
							&& queryByParameter.getParameterList().getMothersMaidenName().get(i).getValue() != null
							&& queryByParameter.getParameterList().getMothersMaidenName().get(i).getValue().size() > 0) {
						names.addAll( queryByParameter.getParameterList().getMothersMaidenName().get(i).getValue());
					}
				}
				// The relationship is added only when at least one name was collected, so entries
				// with null or empty values add nothing.
				if ( names.size() > 0) {
					PRPAMT201301UV02PersonalRelationship personalRelationship = new PRPAMT201301UV02PersonalRelationship();
					personalRelationship.getClassCode().add("PRS");
					personalRelationship.setCode((CE) (Object) CodeCreator.createCode("MTH", "2.16.840.1.113883.5.111", "RoleCode", null, null, CE.class));
					COCTMT030007UVPerson relationshipHolderPerson = new COCTMT030007UVPerson();
					relationshipHolderPerson.getClassCode().add("PSN");
					relationshipHolderPerson.setDeterminerCode(XDeterminerInstanceKind.INSTANCE);
					relationshipHolderPerson.getName().addAll(names);
					personalRelationship.setRelationshipHolder1(ObjectFactories.pixmanagerObjectFactory.createPRPAMT201301UV02PersonalRelationshipRelationshipHolder1(relationshipHolderPerson ));
					ret.getPatientPerson().getValue().getPersonalRelationship().add(personalRelationship);

				}
			}

		}
		return ret;
	}
}
