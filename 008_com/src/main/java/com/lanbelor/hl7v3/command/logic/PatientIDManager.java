/*
 * Manages patient identifiers for a patient-identity cross-reference service. Merges copy
 * mergeable-domain ids from a donor patient to a survivor. Incoming ids are checked against the
 * configured supported and identity-source domains. It lists the ids linked through a link group,
 * plus the group's own regional id, and tests whether patients share a source domain. Every
 * instance method uses the logger, configuration and entity manager passed to the constructor,
 * which keeps no other state between calls.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.command.db.LinkGroupPersistence;
import com.lanbelor.hl7v3.command.exception.CommandException;
import com.lanbelor.hl7v3.exception.HL7v3ApplicationException;
import com.lanbelor.hl7v3.extractor.TypeUtilsII;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.OtherIDs;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.identifier.OrganizationID;
import com.lanbelor.hl7v3.persistence.entity.identifier.OtherID;
import com.lanbelor.hl7v3.persistence.entity.identifier.PatientID;
import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Person;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PatientIDManager
{
	private Logger _logMessage   = null;
	private PIXManagerConfiguration _config = null;
	private EntityManager _manager = null;
	public PatientIDManager(Logger message, PIXManagerConfiguration config, EntityManager manager)
	{
		_logMessage = message;
		_config = config;
		_manager = manager;
	}
	//MOVE IDs for Mergeable domains from donor to survivor
	public int moveMergeableIds(Patient survivor, Patient donor) throws CommandException
	{
		// Returns how many identifiers were added to the survivor, or 0 when the donor's id list
		// is null. Only donor ids whose root is a mergeable domain and not an identity-source
		// domain are considered. The donor's own list is only read, never changed.
		int ret = 0;
		List<String> identitySourceDomains = _config.getIdentitySourceDomains();
		List<String> mergeableDomains      = _config.getMergeableDomains();
		if(donor.getId() != null)
		{    
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientIDManager.moveMergeableIds: " + donor.getId().size()+" Ids from Donor Patient "+donor.getPk()+" will be added to Survivor Patient "+survivor.getPk());
			PatientID identifier         = null;
            OtherIDs otherIDs             = null;
            OtherID otherId              = null;
            PatientID patientId           = null;
            int addedIds                 = 0;
            int addedOtherIDs            = 0;
            for(Iterator<PatientID> iterator = donor.getId().iterator();iterator.hasNext();)
            {
                identifier = iterator.next();
                // Example: with root R in the mergeable list but not in the source list, an id
                // (123, R) passes. An id whose root is a source domain is skipped even if it is
                // also listed as mergeable.
                if(!identitySourceDomains.contains(identifier.getRoot()) && mergeableDomains.contains(identifier.getRoot()))
                {
                    boolean isFound = false;
                    // The asOtherIDs path is only tried when both donor and survivor have a person
                    // with an asOtherIDs list. Otherwise isFound stays false and the id goes
                    // straight to the survivor's id list.
                    if(donor.getPatientPerson()!= null && donor.getPatientPerson().getAsOtherIDs()!=null
                            && survivor.getPatientPerson()!= null && survivor.getPatientPerson().getAsOtherIDs()!=null)
                    {
                        for(Iterator<OtherIDs> otherIDsIterator = survivor.getPatientPerson().getAsOtherIDs().iterator(); otherIDsIterator.hasNext();)
                        {
                            otherIDs = otherIDsIterator.next();
                            boolean sameRoot =false;
                            if(otherIDs.getScopingOrganization()!= null && otherIDs.getScopingOrganization().getId() != null)
                            {
                                // Each survivor asOtherIDs entry whose scoping organization
                                // carries an id with the same root gets its own copy. So one donor
                                // id can be added to several entries, and each addition is
                                // counted.
                                for(Iterator<OrganizationID> organizationIdIterator = otherIDs.getScopingOrganization().getId().iterator();organizationIdIterator.hasNext();)
                                {
                                    if(organizationIdIterator.next().getRoot().equals(identifier.getRoot()))
                                    {
                                        sameRoot = true;
                                        isFound = true;
                                    }
                                }
                            }
                            otherId = identifier.copy(OtherID.class);
                            if(sameRoot)
                            {
                                if(!otherIDs.getId().contains(otherId))
                                {
                                	addedOtherIDs++;
                                    otherIDs.getId().add(otherId);
                                }
                            }
                        }
                    }
                    patientId = identifier.copy(PatientID.class);
                    // A matching organization root blocks adding the id to the survivor's main
                    // list. This holds even when that entry already held the id, so the id is
                    // counted nowhere. Duplicates are detected with contains, so they depend on
                    // the id type's equality.
                    if(!isFound && !survivor.getId().contains(patientId))
                    {
                    	addedIds++;
                        survivor.getId().add(patientId);
                    }
                }
            }
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientIDManager.moveMergeableIds: " + addedIds+" Ids from Donor Patient "+donor.getPk()+" moved to Survivor Patient Ids "+survivor.getPk());
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientIDManager.moveMergeableIds: " + addedOtherIDs+" asOtherIds from Donor Patient "+donor.getPk()+" moved to Survivor Patient asOtherIds "+survivor.getPk());
			ret = addedIds + addedOtherIDs;
		}
		return ret;
	}
	/**
	 * Returns the single identifier of the incoming patient that belongs to an identity-source
	 * domain. Example: ids rooted A (a source domain) and B (supported, not a source) return the A
	 * id. Two distinct ids from source domains raise code 205, none raises 204. The same id
	 * repeated counts once, because containsII filters repeats.
	 */
	public II extractPatientLocalId(com.lanbelor.hl7v3.ws.interfaces.Patient jaxwsPatient, String patientXPathRoot) throws HL7v3ApplicationException, CommandException
	{
		DomainsManagerPIX domainsManager = new DomainsManagerPIX(_logMessage,_config);
		List<String> sourceDomains = _config.getIdentitySourceDomains();
		List<String> supportedDomains = domainsManager.getSupportedDomains();
		String IdXPathRoot = patientXPathRoot + "/id";
		List<II> patientLocalIDs = new ArrayList<II>();
		for(int i =0; i<jaxwsPatient.getId().size(); i++)
		{
			String patDomain = ((II)jaxwsPatient.getId().get(i)).getRoot();
			// The unknown-domain check applies only when supported-domain checking is enabled. The
			// error location uses a 1-based index, so the first id is reported as id[1].
			if (_config.isSupportedDomainsEnabled() && patDomain != null && supportedDomains != null && !supportedDomains.contains(patDomain)) {
				throw new HL7v3ApplicationException("UNKNOWN DOMAIN: "+patDomain, "204", IdXPathRoot+"["+(i+1)+"]");
			}
			II id_to_add = (II)jaxwsPatient.getId().get(i);
			if (id_to_add != null && sourceDomains.contains(patDomain)&& !TypeUtilsII.containsII(patientLocalIDs, id_to_add))
				patientLocalIDs.add(id_to_add);
		}
		// Ids under patientPerson/asOtherIDs are only validated against the supported domains
		// here. They are never collected as source identifiers.
		if (_config.isSupportedDomainsEnabled() && jaxwsPatient.getPatientPerson() != null && jaxwsPatient.getPatientPerson().getValue() != null && ((Person)jaxwsPatient.getPatientPerson().getValue()).getAsOtherIDs() != null) 
			for (int i = 0; i < ((Person)jaxwsPatient.getPatientPerson().getValue()).getAsOtherIDs().size(); i++) {
				if (((Person)jaxwsPatient.getPatientPerson().getValue()).getAsOtherIDs().get(i) != null && ((com.lanbelor.hl7v3.ws.interfaces.OtherIDs)((Person)jaxwsPatient.getPatientPerson().getValue()).getAsOtherIDs().get(i)).getId() != null && ((com.lanbelor.hl7v3.ws.interfaces.OtherIDs)((Person)jaxwsPatient.getPatientPerson().getValue()).getAsOtherIDs().get(i)).getId().size() > 0)
					for (int j = 0; j < ((com.lanbelor.hl7v3.ws.interfaces.OtherIDs)((Person)jaxwsPatient.getPatientPerson().getValue()).getAsOtherIDs().get(i)).getId().size(); j++) {
						String patDomain = ((II)((com.lanbelor.hl7v3.ws.interfaces.OtherIDs)((Person)jaxwsPatient.getPatientPerson().getValue()).getAsOtherIDs().get(i)).getId().get(j)).getRoot();
						if (patDomain != null && supportedDomains != null && !supportedDomains.contains(patDomain))
							throw new HL7v3ApplicationException("UNKNOWN DOMAIN: " + patDomain, "204", patientXPathRoot + "/patientPerson/asOtherIDs[" + (i + 1) + "]/id[" + (j + 1) + "]");
					}
			}
		if (patientLocalIDs.size() == 0)
			throw new HL7v3ApplicationException("NO Source Identifier from Configured Domains Found!", "204", IdXPathRoot);
		else if (patientLocalIDs.size() > 1)
			throw new HL7v3ApplicationException("More Than ONE Source Identifier Found!", "205", IdXPathRoot);
		else
			return patientLocalIDs.get(0);
	}
	/**
	 * Keeps the distinct replacement ids whose root is an identity-source domain, in input order.
	 * Unlike extractPatientLocalId, the supported-domain check here does not depend on the enabled
	 * flag. An empty result is returned as is, with no count check.
	 */
	public List<II> extractReplacementIds(List<II> replacementIds, String IdXPathRoot) throws HL7v3ApplicationException, CommandException
	{
		
		DomainsManagerPIX domainsManager = new DomainsManagerPIX(_logMessage,_config);
		List<String> sourceDomains = _config.getIdentitySourceDomains();
		List<String> supportedDomains = domainsManager.getSupportedDomains();
		List<II> patientLocalIDs = new ArrayList<II>();
		for(int i =0; i<replacementIds.size(); i++)
		{
			String patDomain = replacementIds.get(i).getRoot();
			if (patDomain != null && supportedDomains != null && !supportedDomains.contains(patDomain))
				throw new HL7v3ApplicationException("UNKNOWN DOMAIN: "+patDomain, "204", IdXPathRoot+"["+(i+1)+"]");
			II id_to_add = replacementIds.get(i);
			if (id_to_add != null && sourceDomains.contains(patDomain)&& !TypeUtilsII.containsII(patientLocalIDs, id_to_add))
				patientLocalIDs.add(id_to_add);
		}
		return patientLocalIDs;
	}
		 

	/**
	 * Loads the link group's identifiers through the persistence layer and wraps each as a
	 * GenericIdentifier, dropping repeats by equality. It always appends the group's own id under
	 * the regional domain root. So even an empty or null lookup yields a one-element list.
	 */
	public List<GenericIdentifier> getLinkedIds(LinkGroup linkgroup) throws PersistenceException {
		List<Identifier> identifiers = new LinkGroupPersistence(_manager,_logMessage).findLinkedIds(linkgroup.getPk());
		List<GenericIdentifier> ret = new ArrayList<GenericIdentifier>();
		if(identifiers != null)
		{
			for(Iterator<Identifier> it = identifiers.iterator(); it.hasNext(); ) 
			{
				Identifier id = it.next();
				GenericIdentifier genericIdentifier = new GenericIdentifier(id);
				if (!ret.contains(genericIdentifier)) {
					ret.add(genericIdentifier);
				}
			}
		}
		GenericIdentifier linkgroupId = new GenericIdentifier(false);
		linkgroupId.setExtension(linkgroup.getId());
		linkgroupId.setRoot(_config.getRegionalIdentifierDomain().getDomainID());
		ret.add(linkgroupId);
		return ret;
	}
	/**
	 * True as soon as one patient in the list shares a source domain with patA, using the
	 * two-patient rule. A null patient or a null or empty list logs and returns false.
	 */
	public  static boolean sameDomain(Patient patA, List<Patient> patients,List<String> sourceDomains,Logger logMessage)
	{
		boolean res = false;
		if(patA == null)
		{
			logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientIDManager.sameDomain: patient is null, do nothing.");
		}	
		else
		{
			if(patients != null && patients.size()!= 0)
			{
				for(Iterator<Patient> iterator = patients.iterator();iterator.hasNext();)
				{
					if(sameDomain(patA,iterator.next(),sourceDomains,logMessage))
					{
						res = true;
						break;
					}
				}
			}
			else
			{
				logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientIDManager.sameDomain: patients is null or empty, do nothing.");
			}
		}
		return res;
	}
	/**
	 * True when any linked id in the group has the same root as the patient's source identifier.
	 * Extensions are not compared, so a group holding the patient's own id also returns true. A
	 * patient with no source identifier returns false without logging.
	 */
	public  boolean sameDomain(Patient patient, LinkGroup linkGroup, List<String> sourceDomains) throws Exception   
	{
		boolean ret = false;
		if(patient == null)
		{
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientIDManager.sameDomain: patient is null, do nothing.");
		}
		else if(linkGroup != null) 
		{
			List<Identifier> linkedIds = new LinkGroupPersistence(_manager,_logMessage).findLinkedIds(linkGroup.getPk());
			Identifier patientId = Utils.extractSourceIdentifier(patient,sourceDomains); 
			if(patientId == null)
				return ret;
			for(Identifier id:linkedIds)
			{
				if(patientId.getRoot().equals(id.getRoot()))
				{
					ret = true;
					break;
				}
			}
			if(ret)
			{
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientIDManager.sameDomain: linkGroup "+linkGroup.getPk()+" contains a patient that belongs to the same Domain Of Patient ["+patientId.getExtension()+", "+patientId.getRoot()+"]");
			}
			else
			{
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientIDManager.sameDomain: linkGroup "+linkGroup.getPk()+" doesn't contain patients that belong to the same Domain Of Patient ["+patientId.getExtension()+", "+patientId.getRoot()+"]");
			}
		}
		else
		{
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientIDManager.sameDomain: linkGroup is null, do nothing.");
		}
		return ret;
	}
	/**
	 * Unlike the link-group variant, this needs the same root and an extension that differs
	 * ignoring case. Example: patient (123, R) against a list holding (124, R) gives true, against
	 * only (123, R) gives false.
	 */
	public  boolean sameDomain(Patient patient, List<Identifier> linkGroupIds, List<String> sourceDomains) throws Exception
	{
		boolean ret = false;
		if(patient == null)
		{
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientIDManager.sameDomain: patient is null, do nothing.");
		}
		else if(linkGroupIds != null)
		{
			Identifier patientId = Utils.extractSourceIdentifier(patient,sourceDomains);
			if(patientId == null)
				return ret;
            for(Iterator<Identifier> iterator = linkGroupIds.iterator();iterator.hasNext();)
            {
               Identifier id = iterator.next();
               if(patientId.getRoot().equals(id.getRoot()))
               {
                  if(!patientId.getExtension().equalsIgnoreCase(id.getExtension()))
                  {
                      ret = true;
                      break;
                  }
               }
            }
		}
		else
		{
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientIDManager.sameDomain: linkGroup is null, do nothing.");	
		}
		return ret;
	}
	/**
	 * Both patients must have a source identifier with equal roots and extensions that differ
	 * ignoring case. Example: (123, R) and (124, R) give true, while (abc, R) and (ABC, R) give
	 * false. A missing identifier on either side gives false.
	 */
	public  static boolean sameDomain(Patient patA, Patient patB,List<String> sourceDomains,Logger logMessage)
	{
		boolean res = false;
		Identifier id1 = Utils.extractSourceIdentifier(patA,sourceDomains);
		Identifier id2 = Utils.extractSourceIdentifier(patB,sourceDomains);
		if(id1 != null && id2 != null)
		   if(id1.getRoot() != null && id1.getRoot().equals(id2.getRoot()) && id1.getExtension() != null && !id1.getExtension().equalsIgnoreCase(id2.getExtension()))
		   {
		      logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientIDManager.sameDomain: Patient["+id1.getExtension()+", "+id1.getRoot()+"] And Patient["+id2.getExtension()+", "+id2.getRoot()+"] Belong to the same Domain ");
		      res = true;
		   }
		return res;
	}
	/**
	 * A null input gives null, not an empty list. Order and duplicates are kept, unlike
	 * getLinkedIds, which removes repeats.
	 */
	public static List<GenericIdentifier> convertIds(List<? extends Identifier> identifiers)
	{
		List<GenericIdentifier> ids = null;
		if(identifiers != null)
		{
			ids = new ArrayList<GenericIdentifier>();
			for(int i=0; i<identifiers.size(); i++)
			{
				ids.add(new GenericIdentifier(identifiers.get(i)));
			}
		}
		return ids;
	}	
}
