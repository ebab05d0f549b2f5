/*
 * Decides which link groups should become potential duplicates of an incoming patient, and keeps
 * the stored potentials in step as patients and link groups change. createPotentials takes the
 * matcher's potential matches, keeps only foreign identifiers from the configured identity source
 * domains, and loads the matching patients. It then drops blocked patients, groups the rest by
 * link group, and builds one unsaved LocalDuplicate or RemoteDuplicate per eligible group. The
 * remove methods delete stored potentials by patient, by link group or by pair, and log the
 * counts. recognizeLocalDuplicates re-types a link group's stored potentials by deleting each
 * mismatched row and storing a copy of the other subclass.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.command.db.DeclaredDifferentPersistence;
import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.command.db.PotentialDuplicatePersistence;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.interfaces.matching.Match;
import com.lanbelor.hl7v3.interfaces.matching.MatchingResponse;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.LocalDuplicate;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.PotentialDuplicate;
import com.lanbelor.hl7v3.persistence.entity.RemoteDuplicate;
import com.lanbelor.hl7v3.persistence.entity.enumeration.PotentialDuplicateStatus;
import com.lanbelor.hl7v3.util.CommandUtils;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PotentialDuplicatesManager
{
    /**
     * Set once in the constructor and shared by every method; each call builds new persistence
     * helpers around _manager and _logMessage, so this class keeps no other state between calls.
     */
    private Logger						_logMessage			= null;
    private EntityManager				_manager;
    private PIXManagerConfiguration		_config;

    /**
     * Constructor.
     */
    public PotentialDuplicatesManager(EntityManager manager, Logger message, PIXManagerConfiguration config)
    {
        _logMessage = message;
        _manager = manager;
        _config = config;
    }

    /**
     * Create potential duplicates from right patient.
     *
     * @param patient
     * @param matchingResponse
     * @return PotentialDuplicate from right patient
     * @throws Exception
     */
    public List<PotentialDuplicate> createPotentials(Patient patient, MatchingResponse matchingResponse) throws Exception
    {
        // Stays empty, and is returned as is, when the guard below fails or no candidate survives
        // the filters.
        List<PotentialDuplicate> ret = new ArrayList<>();

        List<Patient> potentialPatients = new ArrayList<>();

        // A null response, a null potential list or a blocked incoming patient all end in an empty
        // result without any database lookup.
        if(matchingResponse != null && matchingResponse.getPotential() != null && !Utils.isBlocked(patient))
        {
            List<Identifier> potentialPatIds = new ArrayList<>();

            List<String> sourceDomains = _config.getIdentitySourceDomains();

            for(Match potentialPatient : matchingResponse.getPotential())
            {
                // Matches that carry no identifier list add nothing to the lookup.
                if(potentialPatient.getPatient().getId() != null)
                {
                    for(int j = 0; j < potentialPatient.getPatient().getId().size(); j++)
                    {
                        // Each wire identifier is mapped to an entity Identifier so it can be
                        // compared with the patient's own identifiers through Identifier equality.
                        Identifier linkedPatID = IntroMapperJaxEnt.map(potentialPatient.getPatient().getId().get(j), Identifier.class);

                        // Keep only foreign identifiers belonging to an identity source domain
                        if(!patient.getId().contains(linkedPatID) && sourceDomains.contains(linkedPatID.getRoot()))
                        {
                            // For example, an identifier the incoming patient already holds is
                            // dropped so the patient cannot list itself, and an identifier whose
                            // root is not a source domain is dropped even if it is foreign;
                            // duplicates are not filtered out here.
                            potentialPatIds.add(linkedPatID);
                        }
                    }
                }
            }

            if(potentialPatIds.size() > 0)
            {
                // Replaces the empty list only when at least one identifier survived; otherwise
                // potentialPatients stays empty and the result is empty.
                potentialPatients = new PatientPersistence(_manager, _logMessage).find(potentialPatIds, sourceDomains);

                // An explicit iterator lets blocked patients be removed from the list while it is
                // being walked.
                Iterator<Patient> iterator = potentialPatients.iterator();

                while(iterator.hasNext())
                {
                    Patient pat = iterator.next();

                    if(Utils.isBlocked(pat))
                    {
                        // The source identifier is read before removal and used only to name the
                        // patient in the log line.
                        Identifier id = Utils.extractSourceIdentifier(pat, sourceDomains);

                        iterator.remove();

                        _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatesManager.createPotentials: Patient [" + id.getExtension() + ", " + id.getRoot() + "] is Blocked; It can not be stored as Potential Duplicate.");
                    }
                }
            }

            if(potentialPatients.size() > 0)
            {
                // Collapses the candidate patients to distinct link groups keyed by PK; for
                // example, P1 and P2 in group 7 and P3 in group 9 give [7, 9], so each group
                // yields at most one potential.
                ArrayList<LinkGroup> linkGroups = new ArrayList<>();

                ArrayList<Integer> linkGroupPKs = new ArrayList<>();

                for(Patient linkedPatient : potentialPatients)
                {
                    // Candidates with no link group are skipped and never produce a potential.
                    if(linkedPatient.getLinkGroup() != null && !linkGroupPKs.contains(linkedPatient.getLinkGroup().getPk()))
                    {
                        linkGroupPKs.add(linkedPatient.getLinkGroup().getPk());
                        linkGroups.add(linkedPatient.getLinkGroup());
                    }
                }

                // A fresh DeclaredDifferentPersistence is created for each group to count the
                // declared-different entries between the patient and that group.
                for(LinkGroup lg : linkGroups)
                {
                    // Is the patient declared different with the linked patient
                    if(new DeclaredDifferentPersistence(_manager, _logMessage).countPatientDeclaredDifferent(patient, lg) > 0)
                    {
                        // If so don't set the potential
                        _logMessage.addInfo(CommandUtils.currentTime() + ":[WARN]PotentialDuplicatesManager.createPotentials: LinkGroup whose PK," + lg.getPk() + ", found as potential duplicate, was already declared different from the patient:" + patient.getPk());
                    }
                    else
                    {
                        // If the patients belong to the same linkgroup, skip for just adding them as potential
                        if(patient.getLinkGroup() != null && patient.getLinkGroup().getId() != null && lg.getId() != null && patient.getLinkGroup().getId().equalsIgnoreCase(lg.getId()))
                        {
                            // The group-id comparison ignores case and is made only when both ids
                            // are non-null; a null id on either side lets the group through.
                            continue;
                        }

                        // When no source identifier is found this is null, and the potential is
                        // then built without root, assigning authority name or extension.
                        Identifier patientSourceId = Utils.extractSourceIdentifier(patient, sourceDomains);

                        PotentialDuplicate pd;

                        // Local duplicate if the patient shares an identifier domain with the link group,
                        // remote duplicate otherwise.
                        if(new PatientIDManager(_logMessage, _config, _manager).sameDomain(patient, lg, sourceDomains))
                        {
                            pd = new LocalDuplicate();
                        }
                        else
                        {
                            pd = new RemoteDuplicate();
                        }

                        // The entity is only built here and is not persisted; storing the returned
                        // list is up to the caller.
                        pd.setPatient(patient);
                        pd.setPotential(lg);
                        // Insertion time is the current moment; expiration time is left unset on
                        // new potentials.
                        pd.setInsertionTime(new Date());
                        pd.setStatus(PotentialDuplicateStatus.CREATED);

                        if(patientSourceId != null)
                        {
                            // Root is copied unchanged, while the assigning authority name and
                            // extension are lowercased, so an extension of "AB12" is stored as
                            // "ab12".
                            pd.setRoot(patientSourceId.getRoot());
                            if(patientSourceId.getAssigningAuthorityName() != null)
                            {
                                pd.setAssigningAuthorityName(patientSourceId.getAssigningAuthorityName().toLowerCase());
                            }
                            if(patientSourceId.getExtension() != null)
                            {
                                pd.setExtension(patientSourceId.getExtension().toLowerCase());
                            }
                        }

                        ret.add(pd);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Remove patient's potentialDuplicates
     *
     * @param patient
     * @throws Exception
     */
    public void removePotentials(Patient patient) throws Exception
    {
        // Clean all potential duplicates for the patient
        int nbr = new PotentialDuplicatePersistence(_manager, _logMessage).removePatientPotentialDuplicates(patient);

        _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatesManager.removePotentials: " + nbr + " Potential duplicate found and deleted.");
    }

    public void removeRemotePotentials(Patient patient) throws Exception
    {
        // Only the patient's remote potentials are deleted; its local ones are kept.
        int nbr = new PotentialDuplicatePersistence(_manager, _logMessage).removePatientRemotePotentialDuplicates(patient);

        _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatesManager.removeRemotePotentials: " + nbr + " Remote Potential duplicate found and deleted.");
    }

    /**
     * Remove potential duplicates from given linkgroup.
     *
     * @param linkGroup
     * @throws Exception
     */
    public void removePotentials(LinkGroup linkGroup) throws Exception
    {
        // Deletes the potentials on the link-group side, whatever patient they point from.
        int nbr = new PotentialDuplicatePersistence(_manager, _logMessage).removeLinkgroupPotentialDuplicates(linkGroup);

        _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatesManager.removePotentials: " + nbr + " Potential duplicate found and deleted.");
    }

    /**
     * Remove the potential duplicates between the given patient and link group.
     *
     * @param patient
     * @param linkGroup
     * @return true if at least one potential duplicate was removed
     * @throws Exception
     */
    public boolean removePotential(Patient patient, LinkGroup linkGroup) throws Exception
    {
        // Clean the potential duplicates of the patient towards the link group
        int nbr = new PotentialDuplicatePersistence(_manager, _logMessage).removePatientPotentials(patient, linkGroup);

        _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatesManager.removePotential: " + nbr + " Potential duplicate found and deleted.");

        // A count of 0 gives false, and any positive count gives true.
        return nbr > 0;
    }

    /**
     * Re-types the potential duplicates of the link group as local or remote,
     * depending on whether their patient shares a domain with the linked patients.
     *
     * @param linkGroup
     * @param linkedPatients
     * @throws Exception
     */
    public void recognizeLocalDuplicates(LinkGroup linkGroup, List<Patient> linkedPatients) throws Exception
    {
        // A null or empty list of linked patients leaves every stored potential of the group
        // untouched.
        if(linkedPatients != null && linkedPatients.size() > 0)
        {
            List<String> sourceDomains = _config.getIdentitySourceDomains();

            PotentialDuplicatePersistence potentialDuplicatePersistence = new PotentialDuplicatePersistence(_manager, _logMessage);

            // Both local and remote potentials are loaded before any change, so a potential
            // converted in one loop is not seen again by the other.
            List<LocalDuplicate>  localDuplicates = potentialDuplicatePersistence.findLinkGroupLocalPotentials(linkGroup);

            List<RemoteDuplicate> remoteDuplicates = potentialDuplicatePersistence.findLinkGroupRemotePotentials(linkGroup);

            List<PotentialDuplicate> duplicatesToBeStored = new ArrayList<>();

            List<PotentialDuplicate> duplicatesToBeRemoved = new ArrayList<>();

            if(localDuplicates != null && localDuplicates.size() > 0)
            {
                for(LocalDuplicate localDuplicate: localDuplicates)
                {
                    // A local potential whose patient is reported as sharing no domain with the
                    // linked patients is demoted to a remote one.
                    if(!PatientIDManager.sameDomain(localDuplicate.getPatient(), linkedPatients, sourceDomains, _logMessage))
                    {
                        // Not Existing so Convert it Remote Duplicate
                        RemoteDuplicate remoteDuplicate = new RemoteDuplicate();

                        // The replacement takes over the old row's fields but not its PK, so it is
                        // a new entity and the old row must be deleted separately.
                        setPotentialAttributes(localDuplicate, remoteDuplicate);

                        duplicatesToBeStored.add(remoteDuplicate);
                        duplicatesToBeRemoved.add(localDuplicate);

                        _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatesManager.recognizeLocalDuplicates: There is no Patient in Local Duplicate " + localDuplicate.getPk() + " sharing the same domain with the Patient " + localDuplicate.getPatient().getPk() + ", Converting it to Remote Duplicate");
                    }
                }
            }

            if(remoteDuplicates != null && remoteDuplicates.size() > 0)
            {
                for(RemoteDuplicate remoteDuplicate: remoteDuplicates)
                {
                    // A remote potential whose patient now shares a domain with the linked
                    // patients is promoted to a local one.
                    if(PatientIDManager.sameDomain(remoteDuplicate.getPatient(), linkedPatients, sourceDomains, _logMessage))
                    {
                        // It is Existing !!, then Convert it Local Duplicate
                        LocalDuplicate localDuplicate = new LocalDuplicate();

                        setPotentialAttributes(remoteDuplicate, localDuplicate);

                        duplicatesToBeStored.add(localDuplicate);
                        duplicatesToBeRemoved.add(remoteDuplicate);

                        _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatesManager.recognizeLocalDuplicates: There is Patient in Remote Duplicate " + remoteDuplicate.getPk() + " sharing the same domain with the Patient" + remoteDuplicate.getPatient().getPk() + ", Converting it to Local Duplicate");
                    }
                }
            }

            // The outdated rows are removed before the re-typed copies are stored, and both calls
            // go through the same persistence helper.
            if(duplicatesToBeRemoved.size() > 0)
            {
                _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatesManager.recognizeLocalDuplicates: Deleting non-relevant Potential Duplicates");

                potentialDuplicatePersistence.remove(duplicatesToBeRemoved);
            }

            if(duplicatesToBeStored.size() > 0)
            {
                _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatesManager.recognizeLocalDuplicates: Storing Potential Duplicates with new Type");

                potentialDuplicatePersistence.store(duplicatesToBeStored);
            }
        }
    }

    /**
     * Copies eight fields, including the same Patient and LinkGroup references, from the old
     * potential into the new one; the PK and the subclass type are left as they are on the
     * destination.
     */
    private void setPotentialAttributes(PotentialDuplicate source, PotentialDuplicate destination)
    {
        destination.setExpirationTime(source.getExpirationTime());
        destination.setInsertionTime(source.getInsertionTime());
        destination.setPatient(source.getPatient());
        destination.setPotential(source.getPotential());
        destination.setStatus(source.getStatus());
        destination.setAssigningAuthorityName(source.getAssigningAuthorityName());
        destination.setRoot(source.getRoot());
        destination.setExtension(source.getExtension());
    }
}
