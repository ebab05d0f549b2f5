/*
 * Answers a potential-duplicate find-candidates request by comparing candidate records against one
 * reference patient. process runs two persistence queries: one paged query over the request body
 * that yields candidates, and one copied query, rerun with the "QARA" algorithm, that must return
 * exactly one reference patient. Each candidate passes a domain filter chosen by the requested
 * algorithm name, is scored against the reference by MatchingEngineCommand, gets link-group ids
 * and stored duplicate notes and status, and is then written into the
 * FindCandidatesResponseCreator. The entity manager, logger and both configurations are set once
 * in the constructor and shared by every call.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.command.db.PDQQueryPersistence2;
import com.lanbelor.hl7v3.command.db.PDQQueryPersistenceResponse;
import com.lanbelor.hl7v3.command.db.PairXMLLinkedIDs;
import com.lanbelor.hl7v3.command.db.PotentialDuplicatePersistence;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.FindCandidatesQueryByParameterCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.FindCandidatesExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.PDQSupplierConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.interfaces.matching.Match;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperEntJax;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesResponseCreator;
import com.lanbelor.hl7v3.messages.patient.creators.FindCandidatesResponsePatientCreator;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.PotentialDuplicate;
import com.lanbelor.hl7v3.persistence.entity.enumeration.PotentialDuplicateStatus;
import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.common.QueryResponse;
import com.lanbelor.hl7v3.ws.common.RoleStatusNormal;
import com.lanbelor.hl7v3.ws.interfaces.OtherIDs;
import com.lanbelor.matching.PrintResponse;

import jakarta.persistence.EntityManager;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;

public class PotDupAlgorithmManager {

	/**
	 * Maps stored duplicate statuses to the role status shown in responses; only CREATED and
	 * TERMINATED have entries, so other statuses add no status to a candidate.
	 */
	private final static Hashtable<PotentialDuplicateStatus, RoleStatusNormal> POTENTIAL_STATUS_HASH = new Hashtable<>();
	/**
	 * Algorithm names compared with the request's match algorithm: the LOCAL pair keeps candidates
	 * sharing a domain with the reference, the REMOTE pair keeps those that do not.
	 */
	private static String POT_LOCAL_LNK_GR_ALGO_NAME;
	private static String POT_EMPI_LNK_GR_ALGO_NAME;
	private static String RVR_POT_LOCAL_LNK_GR_ALGO_NAME;
	private static String RVR_POT_EMPI_LNK_GR_ALGO_NAME;

	private Logger _logMessage = null;
	
	private EntityManager _manager;
	private PDQSupplierConfiguration _config;
	private PIXManagerConfiguration _pixconfig;
	
	static {
		POTENTIAL_STATUS_HASH.put(PotentialDuplicateStatus.CREATED,RoleStatusNormal.ACTIVE);
		POTENTIAL_STATUS_HASH.put(PotentialDuplicateStatus.TERMINATED,RoleStatusNormal.TERMINATED);
		
		POT_LOCAL_LNK_GR_ALGO_NAME = "POT_LOCAL_LNK_GR";
		POT_EMPI_LNK_GR_ALGO_NAME = "POT_REMOTE_LNK_GR";
		RVR_POT_LOCAL_LNK_GR_ALGO_NAME = "RVR_POT_LOCAL_LNK_GR";
		RVR_POT_EMPI_LNK_GR_ALGO_NAME = "RVR_POT_REMOTE_LNK_GR";
	}

	public PotDupAlgorithmManager(EntityManager manager, Logger message, PDQSupplierConfiguration config,
			PIXManagerConfiguration pixconfig) {
		_logMessage = message;
		_manager = manager;
		_config = config;
		_pixconfig = pixconfig;
		
	}
	/**
	 * Process a potential duplicate query and fill the response creator.
	 * 
	 * @throws Exception
	 */
	public void process(PRPAIN201305UV02 body, int startPosition,
			int quantity,
			II regionalIdentifierDomain,
			List<String> sourceDomains,
			List<String> XdsDomains,
			FindCandidatesResponseCreator creator 
			) throws Exception{
		
		PRPAMT201306UV02QueryByParameter queryByParameter = FindCandidatesExtractor.extractQueryByParameter(body);

		// The configured maximum applies only when positive; a positive requested quantity
		// replaces it and turns off the limit flag. Example: config 100 and quantity 0 give limit
		// on and 100 results; quantity 20 gives limit off and 20 results.
		int maxResults = _config.getMaxQuantity() ;
		boolean limitQueries = maxResults > 0;
		
		if(quantity > 0){
			limitQueries = false;
			maxResults = quantity;
		}
		
		_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotDupAlgorithmManager.process:start converting the XML" );	
		// Get XML Unmarshaller to create objects
		Unmarshaller unamrshaller = MarshallerProvider.getPdqSupplierUnmarshaller();
		
		// extracting matching algorithms used in the query
		String matchAlgorithm = FindCandidatesExtractor.extractMatchAlgorithm(body);

		// creation of dumb II in order to be able to proceed
		II potentionalQueryLinkDomain = regionalIdentifierDomain;
		// When XDS domains are given but no regional domain is, an identifier rooted at
		// "FAKE_DOMAIN" becomes the link domain for the duplicate query; ids under that root are
		// later kept out of the returned ids.
		if (XdsDomains !=null && XdsDomains.size()>0 && potentionalQueryLinkDomain == null){
			potentionalQueryLinkDomain = IdentifierCreator.createIdentifier("FAKE_DOMAIN",null);
		}
		
		_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotDupAlgorithmManager.process:Perform Query for Potential Duplicates" );	
		// Candidate query: the request body with paging from startPosition and the possibly
		// limited maxResults.
		PDQQueryPersistenceResponse response = new PDQQueryPersistence2(_manager, _logMessage).query(
				body,
				false,
				limitQueries,
				startPosition,
				maxResults,
				potentionalQueryLinkDomain,
				sourceDomains,
				_config.isUsingLogicalORBetweenParameterMultipleInstancesEnabled(),
				_config.isWildcardUseRestricted(),
				_config.getGenderCodeMappingFeature());
		
		// building a patient query
		_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotDupAlgorithmManager.process:Perform Query for Patient" );
		// Works on a marshalled copy, so the original queryByParameter, still needed for its query
		// id in the acknowledgement, keeps its algorithm and status codes.
		PRPAMT201306UV02QueryByParameter patientQueryByParameter = setMatchAlgorithm(queryByParameter, "QARA");
		// Remove the duplicate patient status code from the patient query
		try {
			// If the parameter list is absent, the exception is ignored and the reference query
			// runs with whatever status codes remain; codes without a semantics text are kept.
			patientQueryByParameter.getParameterList().getPatientStatusCode().removeIf(x -> x != null && x.getSemanticsText() != null && "Duplicate.statusCode".equalsIgnoreCase(x.getSemanticsText().getValue()));
		} catch (Exception e){
			//NOOP
		}
		// perform the search
		PDQQueryPersistenceResponse patientResponse = new PDQQueryPersistence2(_manager, _logMessage).query(
				patientQueryByParameter,
				false,
				false,
				-1,
				maxResults,
				regionalIdentifierDomain,
				sourceDomains,
				_config.isUsingLogicalORBetweenParameterMultipleInstancesEnabled(),
				_config.isWildcardUseRestricted(),
				_config.getGenderCodeMappingFeature());
	
		// The rest of the method needs exactly one reference patient; a null, empty or larger
		// result goes to the exception at the end.
		if (patientResponse.getResults()!=null && patientResponse.getResults().size() == 1){
			// unmarshall the patient and insert it to the new patient list
			PRPAMT201310UV02Patient returnPatient = (PRPAMT201310UV02Patient)unamrshaller.unmarshal( new ByteArrayInputStream( patientResponse.getResults().get(0).getXml()) );
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotDupAlgorithmManager.process: Extracting the patient source Identifier" );
			// Source identifier of the reference patient within the source domains; later used as
			// one key when looking up stored duplicate details.
			II sourcePatientIdentifier = Utils.extractSourceII(returnPatient, sourceDomains);
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotDupAlgorithmManager.process: Patient source Identifier extracted: [" + sourcePatientIdentifier.getRoot() + ","+sourcePatientIdentifier.getExtension()+"]");
			
			// extract the source patient domains id and verify what ids shall be used
			List<String> patientDomains = new ArrayList<>();
			boolean isLocal = false;

			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotDupAlgorithmManager.process:Extracting Patient Source Domains"  );
			// An absent or unrecognised algorithm leaves patientDomains empty, which makes
			// isLocalOREMPI accept every candidate.
			if (matchAlgorithm != null) {
				if (matchAlgorithm.equals(POT_EMPI_LNK_GR_ALGO_NAME) || matchAlgorithm.equals(RVR_POT_EMPI_LNK_GR_ALGO_NAME)){
					patientDomains = extractIds(returnPatient, sourceDomains);
					isLocal = false;
				} else if (matchAlgorithm.equals(POT_LOCAL_LNK_GR_ALGO_NAME) || matchAlgorithm.equals(RVR_POT_LOCAL_LNK_GR_ALGO_NAME)){
					patientDomains = extractIds(returnPatient, sourceDomains);
					isLocal = true;
				}
			}
			
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotDupAlgorithmManager.process:" + patientDomains.size() + " Patient Source Domains Extracted" );
			
			// generate the new list of patient
			List<PRPAMT201310UV02Patient> patients = new ArrayList<>();
			// Candidates are processed in query order, so the patients list keeps the persistence
			// ordering.
			for(int i = 0; i < response.getResults().size(); i++){
				PairXMLLinkedIDs result = response.getResults().get(i);
								
				// Build Patient Object
				ByteArrayInputStream bais = new ByteArrayInputStream(result.getXml());
				PRPAMT201310UV02Patient pat = (PRPAMT201310UV02Patient)unamrshaller.unmarshal(bais);	
				// Example: with patientDomains ["A"], a candidate holding an id rooted at "A" is
				// kept when isLocal is true and dropped when it is false.
				if (isLocalOREMPI(pat, patientDomains, isLocal)){
					if (pat != null)
					{
						_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotDupAlgorithmManager.process: Query Engine." );
						// Scores this candidate against the reference patient; the score is logged
						// and attached below.
						Match distance = new MatchingEngineCommand(_manager, _pixconfig, _logMessage).distance(pat, returnPatient);
						_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotDupAlgorithmManager.process:" + PrintResponse.printDistanceResponse(returnPatient, pat, distance.getScore(), distance.getDifference()) );
						_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotDupAlgorithmManager.process:Engine.distance end" );

						// add the patient in a non searchable but displayable format
						new FindCandidatesResponsePatientCreator(pat).addMatchConfidence(distance.getScore());

						if (result.getLinkedIDs() != null && result.getLinkedIDs().size() >0 ){
							// add the link group ID 
							List<II> linkedIDs = new ArrayList<>();
							String linkId = null;
							for (Identifier linkedID : result.getLinkedIDs()){
								// linkId takes the extension of a linked id whose root equals the
								// link domain root; if several match, the last one wins.
								if (linkedID.getRoot()!=null && linkedID.getRoot().equals(potentionalQueryLinkDomain.getRoot())){
									linkId = linkedID.getExtension();
								}
								if (!"FAKE_DOMAIN".equals(linkedID.getRoot())){
									linkedIDs.add(IntroMapperEntJax.map(linkedID,II.class,ObjectFactories.pdqsupplierObjectFactory));
								}
							}
							// Each XDS domain receives the link-group extension. Example: linked
							// ids (FAKE_DOMAIN,42) and (D1,x) with XDS domains X1 and X2 give
							// (D1,x), (X1,42) and (X2,42).
							if (linkId !=null && XdsDomains != null){
								for (String domain : XdsDomains){
									linkedIDs.add(IdentifierCreator.createIdentifier(domain, linkId));
								}
							}
							DefaultFindCandidatesManager.addMissingIds(pat, linkedIDs);
						}
						
						// Get and display the Potential Duplicate details of the patient
						_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotDupAlgorithmManager.process: Extracting the linkGroup ID" );
						// The regional id is any id of the candidate rooted at the PIX manager's
						// regional domain; without one, no stored duplicate details can be looked
						// up.
						Optional<String> regionalIdentifier = pat.getId().stream().filter(x -> x!=null && x.getRoot() != null && x.getRoot().equals(_pixconfig.getRegionalIdentifierDomain().getDomainID())).map(II::getExtension).findAny();
						if (regionalIdentifier.isPresent()){
							_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotDupAlgorithmManager.process: linkGroup ID extracted: " + regionalIdentifier.get() );
							// Looks up the stored duplicate record for the pair of reference
							// source id and candidate regional id; a null result leaves the
							// candidate without notes or status.
							PotentialDuplicate potentialDuplicate = new PotentialDuplicatePersistence(_manager, _logMessage).findPatientPotentialDetails(Utils.convert(sourcePatientIdentifier),regionalIdentifier.get());
							
							if (potentialDuplicate != null){
								FindCandidatesResponsePatientCreator patientCreator = new FindCandidatesResponsePatientCreator(pat);
								patientCreator.addMatchObservationNotes(potentialDuplicate.getNotes());
								if (POTENTIAL_STATUS_HASH.containsKey(potentialDuplicate.getStatus())){
									patientCreator.addMatchObservationStatus(POTENTIAL_STATUS_HASH.get(potentialDuplicate.getStatus()));
								}
							}
						}else {
							_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotDupAlgorithmManager.process: No linkGroup ID found, do nothing!");
						}
						
						// Candidates are added whether or not duplicate details were found, as
						// long as they passed the domain filter.
						patients.add(pat);
					}
				} 
			}
		
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotDupAlgorithmManager.process:XML Converted");	
			
			// The error path applies only when the limit was exceeded and the configuration asks
			// for an error: code 207, query response AE, the persistence result count, and no
			// patients, sender or receiver are set.
			if(response.isLimitExceeded() && _config.isReturnErrorIfMaxQuantityExceededEnabled()){
				creator.addERRORAcknowledgement(body.getId(), "Limit (" + maxResults + ") exceeded",
						CodeCreator.createCode("207", CE.class), null);
				creator.setQueryAck(
						CodeCreator.createCode(QueryResponse.AE.name(),CS.class),
						queryByParameter.getQueryId(),
						response.getResultCount(),
						0, 
						0);
				
			} else {
				
				// NF is reported when the domain filter or the query left no patients.
				String responseCode = patients.size() > 0 ? QueryResponse.OK.name() : QueryResponse.NF.name();
                
				// Warning path reports maxResults as both the result and returned counts and adds
				// at most that many patients (fewer when the domain filter dropped some).
				if(response.isLimitExceeded()){
					creator.addWARNINGAcknowledgement(body.getId(), "Limit (" + maxResults + ") exceeded",null,null);
					creator.setQueryAck(
							CodeCreator.createCode(responseCode, CS.class),
							queryByParameter.getQueryId(),
							maxResults, 
							maxResults, 
							0);
					for(int i = 0; i < maxResults && i < patients.size(); i++){
						creator.addPatient(patients.get(i));
					}
				} else {
					// Without an exceeded limit, both counts equal the number of patients kept
					// after filtering, and all of them are added.
					creator.addINFOAcknowledgement(body.getId());
					creator.setQueryAck(
							CodeCreator.createCode(responseCode, CS.class),
							queryByParameter.getQueryId(),
							patients.size(), 
							patients.size(), 
							0);
					for(int i = 0; i < patients.size(); i++){
						creator.addPatient(patients.get(i));
					}
				}

				// Sender and receiver are swapped relative to the request so the response goes
				// back to the requester.
				creator.setSender(FindCandidatesExtractor.extractReceiverID(body), FindCandidatesExtractor.extractReceiverOrganizationID(body));
				creator.addReceiver(FindCandidatesExtractor.extractSenderID(body), FindCandidatesExtractor.extractSenderOrganizationID(body));
			}
		} else {
			// Raised for any result count other than one, including zero, although the message
			// mentions only more than one.
			throw new PersistenceException(matchAlgorithm + " was selected and More than one patient found");
		}
		
	}

	
	/**
	 * Return the supported domains that appear among the ids of the patient.
	 */
	private List<String> extractIds(PRPAMT201310UV02Patient pat, List<String> supportedDomains ){
		// One entry is added per id whose root equals a supported domain, so a patient with two
		// ids in the same domain yields that domain twice; the list order follows the patient's
		// ids.
		List<String> result = new ArrayList<>();
		for (II ii : pat.getId()){
			for (String domain : supportedDomains){
				if (domain.equals(ii.getRoot())){
					result.add(domain);
				}
			}
		}
		return result;
	}

	/**
	 * Find if one of the id of the patient is matching one of the desiredDomains.
	 * <br/>
	 * if local = true, return true if one domain match
	 * if local = false, return true if none of the desired domains match.
	 * If no desired domain is given, return true.
	 */
	private boolean isLocalOREMPI(PRPAMT201310UV02Patient patient, List<String> desiredDomains, boolean local)
	{
		// With no desired domains, every candidate passes in both local and remote mode.
		if (desiredDomains == null || desiredDomains.size() ==0 ){
			return true;
		}
		// check if one of the id match the desired domains;
		if (patient!=null && patient.getId() != null){
			// Direct ids are checked first and the first id whose root is desired decides the
			// result.
			for (II ii : patient.getId()){
				if (desiredDomains.contains(ii.getRoot())){
					return local;
				}
			}
		}
			
		// check if one of the other Ids match
		if (patient != null && patient.getPatientPerson() !=null && 
				patient.getPatientPerson().getValue().getAsOtherIDs()!=null)
		for (OtherIDs others : patient.getPatientPerson().getValue().getAsOtherIDs()){
			// The ids of each other-ids entry of the patient person are checked the same way, and
			// a match also returns local.
			for (II otherid : others.getId()){
				if (desiredDomains.contains(otherid.getRoot())){
					return local;
				}
			}
		}

		// No id in any desired domain: remote mode keeps the patient and local mode drops it.
		return !local;
	}
	
	/**
	 * Return a copy of the query with the given match algorithm set.
	 * 
	 * @throws Exception
	 */
	private PRPAMT201306UV02QueryByParameter setMatchAlgorithm(PRPAMT201306UV02QueryByParameter inputQueryByParameter, String algorithm) throws Exception {

		// get unmarshaller and marshaller
		Marshaller marshaller = MarshallerProvider.getPdqSupplierMarshaller();
		// Marshaller and unmarshaller come from MarshallerProvider.
		Unmarshaller unmarshaller = MarshallerProvider.getPdqSupplierUnmarshaller();

		// Duplicate the QueryByParameter in order to not update the original one
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// Marshalling to bytes and unmarshalling back yields a separate object tree, so changing
		// the algorithm here does not touch the caller's query.
		marshaller.marshal(inputQueryByParameter, outputStream);
		PRPAMT201306UV02QueryByParameter queryByParameter = (PRPAMT201306UV02QueryByParameter)unmarshaller.unmarshal(
				new ByteArrayInputStream(outputStream.toByteArray()));

        // The algorithm is written into the copy through FindCandidatesQueryByParameterCreator
        // before the copy is returned.
        new FindCandidatesQueryByParameterCreator(queryByParameter).setMatchAlgorithm(algorithm);

		return queryByParameter;
	}

}
