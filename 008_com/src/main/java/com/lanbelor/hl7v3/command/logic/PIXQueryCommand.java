/*
 * Enriches each patient in a PDQ find-candidates response with identifiers fetched from a PIX
 * Manager. process first checks that exactly one grouped PIX Manager is configured with a usable
 * endpoint. For each returned patient it then picks an ID from a configured source domain, builds
 * a get-identifiers query with createPIXQuery, sends it through a PixV3Consumer and merges the
 * reply into the patient with addMissingIds. With the internal PIX selected no consumer is
 * created, so patients stay unchanged, but the source-domain checks still run per patient and can
 * throw.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.clients.HL7ClientException;
import com.lanbelor.hl7v3.clients.PixV3Consumer;
import com.lanbelor.hl7v3.extractor.FindCandidatesResponseExtractor;
import com.lanbelor.hl7v3.extractor.GetIdentifiersResponseExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.PDQSupplierConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.messages.creators.GetIdentifiersCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.MessageCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.interfaces.OtherIDs;

import jakarta.xml.bind.JAXBException;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PIXQueryCommand {
	
	private Logger _logMessage = null;
	private PDQSupplierConfiguration _config;
	
	public PIXQueryCommand(Logger message, PDQSupplierConfiguration config){
		_logMessage= message;
		_config = config;
	}



	public void process(PRPAIN201306UV02 body) throws Exception {
		_logMessage.addInfo(CommandUtils.currentTime() + (":[OK]PIXQueryCommand.process: PIX Phase"));
		PixV3Consumer pixConsumer = null;
		PIXManagerConfiguration managerConfiguration = null;
		
		_logMessage.addInfo(CommandUtils.currentTime() + (":[OK]PIXQueryCommand.process:Retrieving PIX Manager Configuration"));
		List<PIXManagerConfiguration> groupedPIX = _config.getGroupedPIXManager();
		// Both zero and several grouped managers abort the process; only a single manager is
		// supported.
		if(groupedPIX==null || groupedPIX.size()==0){
			throw new Exception("PIX algorithm Selected and no PIX Manager was found");
		}else if(groupedPIX.size()>1){
			throw new Exception("PIX algorithm Selected, More than one PIX Manager found, unsupported case");
		}
		managerConfiguration = groupedPIX.get(0);
		if(managerConfiguration == null || managerConfiguration.getNetworkConfiguration()== null){
			throw new Exception("No Pix configuration found");
		}
		if(!managerConfiguration.getNetworkConfiguration().isSecure() && (managerConfiguration.getNetworkConfiguration().getEndpoint() == null || managerConfiguration.getNetworkConfiguration().getEndpoint().replace("http://", "").replace("http:", "").replace("http", "").trim().length()==0)) {
			throw new Exception("Unable to perform PIX Query: Unsecure Pix Manager Endpoint not set");
		}
		// A secure manager also needs an SSL configuration, and its endpoint is checked the same
		// way with the https prefixes.
		if(managerConfiguration.getNetworkConfiguration().isSecure() && (managerConfiguration.getNetworkConfiguration().getSSLConfiguration() == null || managerConfiguration.getNetworkConfiguration().getEndpoint() == null || managerConfiguration.getNetworkConfiguration().getEndpoint().replace("https://", "").replace("https:", "").replace("https", "").trim().length()==0)) {
			throw new Exception("Unable to perform PIX Query: Secure Pix Manager Endpoint not set");
		}
		
		_logMessage.addInfo(CommandUtils.currentTime() + (":[OK]PIXQueryCommand.process:PIX Manager Configuration Retrieved"));
		
		if(_config.useInternalPIX()) {
			_logMessage.addInfo(CommandUtils.currentTime() + (":[OK]PIXQueryCommand.process: Querying Internal PIX Manager"));
		}else {
			_logMessage.addInfo(CommandUtils.currentTime() + (":[OK]PIXQueryCommand.process: Querying External PIX Manager"));
			pixConsumer = new PixV3Consumer();
			// A malformed endpoint makes new URL throw here, before any patient is handled and
			// outside the try that rewraps query errors.
			pixConsumer.setEndpoint(managerConfiguration.getNetworkConfiguration()!=null?new URL(managerConfiguration.getNetworkConfiguration().getEndpoint()):null);
			_logMessage.addInfo(CommandUtils.currentTime() + (":[OK]PIXQueryCommand.process:PIX V3 Consumer Created"));
			_logMessage.addInfo(CommandUtils.currentTime() + (":[OK]PIXQueryCommand.process:PIX Manager Endpoint:"+pixConsumer.getEndpoint()));
		}
		
		// Patients are addressed by index in the response body, and null entries are skipped.
		for(int i=0;i<FindCandidatesResponseExtractor.countPatient(body);i++){
			PRPAMT201310UV02Patient returnPatient = FindCandidatesResponseExtractor.extractPatient(body, i);
			if(returnPatient!=null){
				List<II> patientIDsToAdd = null;
				List<PRPAMT201304UV02OtherIDs> otherIDsToAdd = null;
				
				_logMessage.addInfo(CommandUtils.currentTime() + (":[OK]PIXQueryCommand.addMissingIds:Retrieving Patient Main Id"));
				// The source-domain check runs per patient, so a response without patients never
				// reaches it and never throws.
				if(managerConfiguration.getIdentitySources()==null || managerConfiguration.getIdentitySources().size()==0){
					throw new Exception("No Source Domain Configured, PIX Query Canceled");
				}
				List<String> sourceDomains = managerConfiguration.getIdentitySourceDomains();
				// A patient with no ID in any configured source domain cancels the whole process,
				// not just this patient.
				II sourceId = Utils.extractSourceII(returnPatient.getId(), sourceDomains);
				if(sourceId==null){
					throw new Exception("No ID found from configured Source Domains, PIX Query Canceled");
				}
				_logMessage.addInfo(CommandUtils.currentTime() + (":[OK]PIXQueryCommand.addMissingIds:PIX Query for "+sourceId.getExtension()+":"+sourceId.getRoot()));
				
				// Any failure in building, sending or merging is rethrown with the "Unable to
				// perform PIX Query: " prefix and the original stack trace, but without the
				// original as cause.
				try{
					if(pixConsumer!=null){
						// The requested data sources are the scoping-organization IDs collected
						// from the whole response body, not only from this patient.
						PRPAIN201309UV02 prpain201309uv02 = createPIXQuery(sourceId, FindCandidatesResponseExtractor.extractOtherIDsScopingOrganizationsIds(body), this._config, managerConfiguration);
						PRPAIN201310UV02 prpain201310uv02 = pixConsumer.getIdentifiersQuerySend(prpain201309uv02);
						//treat PatientIDs - add the IDs not contained into the main patientIDs
						patientIDsToAdd = GetIdentifiersResponseExtractor.extractPatientIDs(prpain201310uv02);
						otherIDsToAdd = GetIdentifiersResponseExtractor.extractPatientOtherIDs(prpain201310uv02);
						addMissingIds(returnPatient, sourceId, patientIDsToAdd, otherIDsToAdd);
					}
				}catch(Exception e){
					Exception e1 = new Exception("Unable to perform PIX Query: "+e.getMessage());
			        e1.setStackTrace(e.getStackTrace());
			        throw e1;
				}
			}
		}
	}

	
	/**
	 * Merges PIX results into the patient in place. A returned ID whose root matches an ID root in
	 * one of the patient's other-ID groups goes into that group if absent; otherwise it goes into
	 * the main ID list if absent. Returned other-ID groups are then merged by shared root or
	 * appended as new groups, and both added counts are logged.
	 */
	public void addMissingIds(PRPAMT201310UV02Patient patient, II sourceId, List<II> patIDs, List<PRPAMT201304UV02OtherIDs> asOtherIDs) throws HL7ClientException, JAXBException, Exception {
		int addedIds = 0;
		int addedOtherIDs = 0;
		if(patIDs!=null){
			_logMessage.addFine(CommandUtils.currentTime() + (":[OK]PIXQueryCommand.addMissingIds:"+patIDs.size()+" IDs Found for patient:"+sourceId.getExtension()+":"+sourceId.getRoot()));
			for(II id:patIDs){
				//do not import scope identifier that are not copied into the return
				boolean isFound = false;
				// For example, if returned ID (root A, ext 9) meets a group already holding (root
				// A, ext 5), it is added to that group, marked found, and kept out of the main
				// IDs, so addedIds is not incremented.
				if(patient.getPatientPerson().getValue().getAsOtherIDs() != null) {
					for(PRPAMT201310UV02OtherIDs otherIDs:patient.getPatientPerson().getValue().getAsOtherIDs()){
						// The isFound test skips later groups once a match is made, because the
						// break only leaves the inner loop.
						if(otherIDs.getId() != null && !isFound) {
							for(II otherII:otherIDs.getId()){
								if(otherII.getRoot() != null && otherII.getRoot().equals(id.getRoot())){
									if(!contains(otherIDs.getId(), null, id)){
										otherIDs.getId().add(id);
									}
									isFound = true;
									break;
								}
							}
						}
					}
				}
				if(!contains(patient.getId(), null, id) && !isFound){
					patient.getId().add(id);
					addedIds++;
				}
			}
		}
		if(asOtherIDs != null){
			_logMessage.addFine(CommandUtils.currentTime() + (":[OK]PIXQueryCommand.addMissingIds:"+asOtherIDs.size()+" AsOtherIDs Found for patient:"+sourceId.getExtension()+":"+sourceId.getRoot()));
			for(PRPAMT201304UV02OtherIDs otherIDs:asOtherIDs){
				boolean isFound = false;
				// Only the first existing group that shares any root absorbs the returned group's
				// IDs.
				for(PRPAMT201310UV02OtherIDs prpamt201310uv02OtherIDs:patient.getPatientPerson().getValue().getAsOtherIDs()){
					if(commonRootId(otherIDs,prpamt201310uv02OtherIDs)) {
						if(otherIDs.getId()!=null){
							for(II iiTmp:otherIDs.getId()){
								if(!contains(prpamt201310uv02OtherIDs.getId(), null, iiTmp)){
									prpamt201310uv02OtherIDs.getId().add(iiTmp);
								}
							}
						}
						isFound = true;
						break;
					}
				}
				// Unmatched groups are copied as new entries carrying their IDs and scoping
				// organization.
				if(!isFound) {
					PRPAMT201310UV02OtherIDs prpamt201310uv02OtherIDs = new PRPAMT201310UV02OtherIDs();
					prpamt201310uv02OtherIDs.getId().addAll(otherIDs.getId());
					prpamt201310uv02OtherIDs.setScopingOrganization(otherIDs.getScopingOrganization());
					patient.getPatientPerson().getValue().getAsOtherIDs().add(prpamt201310uv02OtherIDs);
					addedOtherIDs++;
				}
			}
		}
		_logMessage.addInfo(CommandUtils.currentTime() + (":[OK]PIXQueryCommand.addMissingIds:"+addedIds+" IDs added to patient:"+sourceId.getExtension()+":"+sourceId.getRoot()));
		_logMessage.addInfo(CommandUtils.currentTime() + (":[OK]PIXQueryCommand.addMissingIds:"+addedOtherIDs+" AsOtherIDs added to patient:"+sourceId.getExtension()+":"+sourceId.getRoot()));
	}
	
	/**
	 * True as soon as any ID of one group and any ID of the other have equal non-null roots. A
	 * null group gives false.
	 */
	private boolean commonRootId(PRPAMT201304UV02OtherIDs otherIDs, PRPAMT201310UV02OtherIDs otherIDs2) {
		if(otherIDs == null || otherIDs2 == null) return false;
		
		for(II otherII : otherIDs.getId()) {
			for(II otherII2 : otherIDs2.getId()) {
				if(otherII.getRoot() != null && otherII2.getRoot() != null && otherII.getRoot().equals(otherII2.getRoot())) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Pools the plain IDs and the IDs of every other-ID group into a temporary list and tests
	 * membership with Utils.contains. A null id always gives false.
	 */
	private boolean contains(List<II> ids, List<OtherIDs> otherIDs, II id) {
		boolean ret = false; 
		if(id != null ) {
			List<II> list = new ArrayList<II>();
			if(ids != null ) {
				list.addAll(ids);
			}
			if(otherIDs!=null) {
				for(OtherIDs otherID:otherIDs) {
					list.addAll(otherID.getId());
				}
			}
			ret = Utils.contains(list, id);
		}
		return ret;
	}
	
	/**
	 * Builds the get-identifiers message, with a header from the sender and receiver
	 * configurations, the patient ID as query parameter and each return domain as a data source. A
	 * null patientId yields null.
	 */
	private PRPAIN201309UV02 createPIXQuery(II patientId, List<II> returnDomains, PDQSupplierConfiguration sender_config, PIXManagerConfiguration receiver_config){
		PRPAIN201309UV02 ret = null;
		if(patientId != null){
			GetIdentifiersCreator creator = new GetIdentifiersCreator();
			HL7Utils.setV3MessageHeader((MessageCreator) creator, sender_config, receiver_config);
			creator.addPatientIdentifierToParameterList(patientId);
			if(returnDomains != null) {
				for(II id:returnDomains) {
					creator.addDataSourceToParameterList(id);
				}
			}
			ret = creator.getMessage();
		}
		return ret;
	}
}
