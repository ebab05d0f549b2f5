/*
 * Answers a PDQ find-candidates query (PRPA_IN201305UV02). process can add the receiver device's
 * domain to the query's living-subject ids, runs the query through PDQQueryPersistence2, and fills
 * the FindCandidatesResponseCreator with an acknowledgement, query-ack counts, the patients, and
 * swapped sender and receiver. getPatients unmarshals each stored patient XML and, through
 * addMissingIds, merges in its linked identifiers plus copies of the regional id under each XDS
 * domain. Configuration decides the domain restriction, the result cap, and whether exceeding the
 * cap is an error or a warning. When the domain restriction applies, process changes the incoming
 * query body itself.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.clients.HL7ClientException;
import com.lanbelor.hl7v3.command.db.PDQQueryPersistence2;
import com.lanbelor.hl7v3.command.db.PDQQueryPersistenceResponse;
import com.lanbelor.hl7v3.command.db.PairXMLLinkedIDs;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.FindCandidatesQueryByParameterCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.exception.HL7v3ApplicationException;
import com.lanbelor.hl7v3.extractor.FindCandidatesExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.PDQSupplierConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperEntJax;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesResponseCreator;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.util.XPathConsts;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.common.QueryResponse;

import jakarta.persistence.EntityManager;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class DefaultFindCandidatesManager 
{
	private Logger _logMessage = null;
	private EntityManager _manager;
	private PDQSupplierConfiguration _config;
	
	public DefaultFindCandidatesManager(EntityManager manager, Logger message, PDQSupplierConfiguration config) 
	{	
		_logMessage = message;
		_manager = manager;
		_config = config;
	}

	/**
	 * quantity greater than zero requests a page and overrides the configured cap. startPosition
	 * is passed to the query and is also used here to work out the remaining count.
	 */
	public void process(PRPAIN201305UV02 body, boolean pixSelected, 
			int startPosition, int quantity, boolean limitedAlgorithm, II regionalDomain, List<String> sourceDomains, List<String> XdsDomains, FindCandidatesResponseCreator creator) throws Exception
	{
		PRPAMT201306UV02QueryByParameter queryByParameter = FindCandidatesExtractor.extractQueryByParameter(body);
		II queryRegionalDomain = regionalDomain;

		// Restrict the search to the receiver device's domain
		if(_config.isUseReceiverDeviceAsSearchDomainEnabled())
		{
			II searchDomain = FindCandidatesExtractor.extractReceiverID(body);
			if(searchDomain == null || searchDomain.getRoot() == null)
			{
				throw new HL7v3ApplicationException("NULL Receiver Device", "207", XPathConsts.PDQ_QUERY_RECEIVER_DEVICE.xPath());
			}
			// The receiver domain is added only when it differs from the regional domain's root.
			// With no regional domain it is always added.
			if(queryRegionalDomain == null || !searchDomain.getRoot().equals(queryRegionalDomain.getRoot()))
			{
				// With no living-subject id parameter, one is built through the creator, holding
				// only the domain root with no extension, and appended to the query.
				if(queryByParameter.getParameterList().getLivingSubjectId().size() == 0)
				{
					FindCandidatesQueryByParameterCreator livingSubjectIdQueryByParameterCreator = new FindCandidatesQueryByParameterCreator();
					livingSubjectIdQueryByParameterCreator.addLivingSubjectId(IdentifierCreator.createIdentifier(searchDomain.getRoot(), null));
					queryByParameter.getParameterList().getLivingSubjectId().add(livingSubjectIdQueryByParameterCreator.getQueryByParameter().getParameterList().getLivingSubjectId().get(0));
				}
				else
				{
					for(PRPAMT201306UV02LivingSubjectId livingSubjectId : queryByParameter.getParameterList().getLivingSubjectId())
					{
						// Each existing parameter gets the domain root appended unless one of its
						// values already carries that root, so the root is never added twice to a
						// parameter.
						if(livingSubjectId.getValue().stream().filter(x -> searchDomain.getRoot().equals(x.getRoot())).count() == 0)
						{
							livingSubjectId.getValue().add(IdentifierCreator.createIdentifier(searchDomain.getRoot(), null));
						}
					}
				}
			}
		}

		int maxResults = _config.getMaxQuantity();
		// The limited algorithm applies only when it is requested and the configured maximum is
		// positive.
		boolean limitQueries = limitedAlgorithm && maxResults > 0;

		// An explicit quantity turns the limit off and replaces the maximum. For example, a max of
		// 100 and a quantity of 20 give maxResults 20 with limitQueries false.
		if (quantity > 0)
		{
			limitQueries = false;
			maxResults = quantity;
		}

		_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]DefaultFindCandidatesHandler.process:start converting the XML");

		if (XdsDomains != null && XdsDomains.size() > 0 && queryRegionalDomain == null)
		{
			// fake a regional domain here so the query can be performed to identify
			// all possible links.
			queryRegionalDomain = IdentifierCreator.createIdentifier("FAKE_DOMAIN", null);
		}

		PDQQueryPersistenceResponse response = new PDQQueryPersistence2(_manager, _logMessage)
				.query(body, 
						pixSelected, 
						limitQueries, 
						startPosition, 
						maxResults, 
						queryRegionalDomain,
						sourceDomains,
						_config.isUsingLogicalORBetweenParameterMultipleInstancesEnabled(),
						_config.isWildcardUseRestricted(),
						_config.getGenderCodeMappingFeature());

		// This tests limitedAlgorithm and the configuration, not limitQueries, so a limited
		// request that also has a quantity still takes this branch.
		if (limitedAlgorithm && _config.getMaxQuantity() > 0)
		{
			// With error-on-excess enabled, either the persistence limit flag or more rows than
			// the maximum makes the answer an AE query ack with no patients, carrying the total
			// result count.
			if(_config.isReturnErrorIfMaxQuantityExceededEnabled() && (response.isLimitExceeded() || response.getResults().size() > _config.getMaxQuantity()))
			{
				creator.addERRORAcknowledgement(body.getId(), 
						"Limit (" + _config.getMaxQuantity() + ") exceeded",
						CodeCreator.createCode("207", CE.class),
						null);
				creator.setQueryAck(CodeCreator.createCode(QueryResponse.AE.name(), CS.class),
						queryByParameter.getQueryId(), 
						response.getResultCount(), 
						0, 
						0);				
			}
			else
			{
				// Conversion is capped at the configured maximum. For example, 120 rows with a max
				// of 100 convert only the first 100.
				int currentResultCount = response.getResults().size();
				if(currentResultCount > _config.getMaxQuantity())
				{
					currentResultCount = _config.getMaxQuantity();
				}
				List<PRPAMT201310UV02Patient> patients =  getPatients(
						response, 
						currentResultCount,
						XdsDomains,
                        queryRegionalDomain != null?queryRegionalDomain.getRoot():null);
	
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]DefaultFindCandidatesHandler.process:XML Converted");
	
				String responseCode = patients.size() > 0 ? QueryResponse.OK.name() : QueryResponse.NF.name();
				// When the persistence layer flags the limit as exceeded, the query ack reports
				// the configured maximum as both the total and the returned count, with zero
				// remaining.
				if(response.isLimitExceeded())
				{
					creator.addWARNINGAcknowledgement(body.getId(), 
							"Limit (" + _config.getMaxQuantity() + ") exceeded", 
							null, 
							null);
					creator.setQueryAck(CodeCreator.createCode(responseCode, CS.class), 
							queryByParameter.getQueryId(), 
							_config.getMaxQuantity(), 
							_config.getMaxQuantity(), 
							0);				
				}
				else
				{
					if(response.getResults().size() > _config.getMaxQuantity())
					{
						creator.addWARNINGAcknowledgement(body.getId(), 
								"Limit (" + _config.getMaxQuantity() + ") exceeded", 
								null, 
								null);
					}
					else
					{
						creator.addINFOAcknowledgement(body.getId());
					}
					if(quantity > 0)
					{
						// Remaining uses the capped count and is clamped at zero. For example,
						// start 0, 20 converted and 50 in total give 30 remaining.
						int currentQuantity = startPosition + currentResultCount;
						int remainingQuantity = response.getResultCount() - currentQuantity;
						creator.setQueryAck(CodeCreator.createCode(responseCode, CS.class), queryByParameter.getQueryId(), 
								response.getResultCount(),
								currentResultCount,
								remainingQuantity < 0 ? 0 : remainingQuantity);
					}
					else
					{
						creator.setQueryAck(CodeCreator.createCode(responseCode, CS.class), 
								queryByParameter.getQueryId(), 
								patients.size(), 
								patients.size(), 
								0);
					}
				}
				for(int i = 0; i < patients.size(); i++)
					creator.addPatient(patients.get(i));
			}
		}
		else
		{
			// With no limit in force, every returned row is converted.
			List<PRPAMT201310UV02Patient> patients =  getPatients(
					response, 
					response.getResults().size(),
					XdsDomains,
 					queryRegionalDomain != null?queryRegionalDomain.getRoot():null);

			creator.addINFOAcknowledgement(body.getId());

			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]DefaultFindCandidatesHandler.process:XML Converted");

			String responseCode = patients.size() > 0 ? QueryResponse.OK.name() : QueryResponse.NF.name();
			if(quantity > 0)
			{
				// Uses the returned count. For example, start 10, 15 results returned and total 25
				// give remaining 0, so it reports 15 returned and 0 remaining.
				int currentQuantity = startPosition + patients.size();
				int remainingQuantity = response.getResultCount() - currentQuantity;
				creator.setQueryAck(CodeCreator.createCode(responseCode, CS.class), 
						queryByParameter.getQueryId(), 
						response.getResultCount(),
						patients.size(),
						remainingQuantity < 0 ? 0 : remainingQuantity);
			}
			else
			{
				creator.setQueryAck(CodeCreator.createCode(responseCode, CS.class), 
						queryByParameter.getQueryId(), 
						patients.size(), 
						patients.size(), 
						0);
			}
			for(int i = 0; i < patients.size(); i++)
				creator.addPatient(patients.get(i));
		}
		// The reply's sender is the request's receiver, and its receiver is the request's sender.
		creator.setSender(FindCandidatesExtractor.extractReceiverID(body), FindCandidatesExtractor.extractReceiverOrganizationID(body));
		creator.addReceiver(FindCandidatesExtractor.extractSenderID(body), FindCandidatesExtractor.extractSenderOrganizationID(body));
	}
	
	/**
	 * Converts the first resultsNumber rows, which must not exceed the size of the result list. A
	 * linked id in the regional domain supplies the extension copied under each XDS domain. Linked
	 * ids under the FAKE_DOMAIN placeholder root are dropped from the output.
	 */
	private List<PRPAMT201310UV02Patient> getPatients(PDQQueryPersistenceResponse response, int resultsNumber, List<String> XdsDomains, String regionalIdentifierDomain) throws Exception
	{ 
		List<PRPAMT201310UV02Patient> patients = new ArrayList<PRPAMT201310UV02Patient>();
		Unmarshaller unamrshaller = MarshallerProvider.getPdqSupplierUnmarshaller();  
		for(int i = 0; i < resultsNumber; i++)
		{ 
			PairXMLLinkedIDs result = response.getResults().get(i);
			ByteArrayInputStream bais = new ByteArrayInputStream(result.getXml());
			PRPAMT201310UV02Patient returnPatient = (PRPAMT201310UV02Patient) unamrshaller.unmarshal(bais);

			if(result.getLinkedIDs() != null && result.getLinkedIDs().size() > 0)
			{ 
				List<II> linkedIDs = new ArrayList<>();
				// If several linked ids share the regional root, the last one seen wins.
				String linkId = null;
				for(Identifier linkedID : result.getLinkedIDs())
				{
					if(linkedID.getRoot() != null && linkedID.getRoot().equals(regionalIdentifierDomain))
					{ 
						linkId = linkedID.getExtension();
					}

					if(!"FAKE_DOMAIN".equals(linkedID.getRoot()))
					{
						linkedIDs.add(IntroMapperEntJax.map(linkedID, II.class,ObjectFactories.pdqsupplierObjectFactory));
					} 
				}
				// XDS ids are added only when a regional link id was found. For example, regional
				// extension 123 with XDS domains X and Y adds X/123 and Y/123.
				if(linkId != null && XdsDomains != null)
				{
					for(String domain : XdsDomains)
					{						  
						linkedIDs.add(IdentifierCreator.createIdentifier(domain, linkId));
					}
				}

				addMissingIds(returnPatient, linkedIDs);
			}
			patients.add(returnPatient);
		}
		return patients;
	}
	
	/**
	 * Places each id in the first other-IDs block that already holds an id with the same root,
	 * adding it there unless Utils.contains finds it. An id whose root matches no block goes to
	 * the patient's own id list, again only if absent. An id with a null root never matches a
	 * block.
	 */
	public static void addMissingIds(PRPAMT201310UV02Patient patient, List<II> patIDs) throws HL7ClientException,JAXBException, Exception
	{
		if(patIDs != null)
		{
			for(II id : patIDs)
			{
				boolean isFound = false;
				if(patient.getPatientPerson().getValue().getAsOtherIDs() != null)
				{
					for(PRPAMT201310UV02OtherIDs otherIDs : patient.getPatientPerson().getValue().getAsOtherIDs())
					{
						if ((otherIDs.getId() != null) && !isFound)
						{
							for(II otherII : otherIDs.getId())
							{
								if ((otherII.getRoot() != null) && otherII.getRoot().equals(id.getRoot()))
								{
									if(!Utils.contains(otherIDs.getId(), id))
									{
										otherIDs.getId().add(id);
									}
									isFound = true;
									// The break leaves only this block's inner loop. The isFound
									// check then skips the remaining blocks.
									break;
								}
							}
						}
					}
				}
				if(!Utils.contains(patient.getId(), id) && !isFound)
				{
					patient.getId().add(id);
				}
			}
		}
	}
}
