/*
 * Registers a new patient from an HL7v3 add or revise message, assigns it to a link group, and
 * builds a FeedCommandResponse describing the change. Both public entry points extract the patient
 * and delegate to insert, which maps the message patient to an entity, optionally asks the
 * matching engine for matches, then picks or creates the link group. It then derives stored data
 * (XML, grouped IDs, split blobs, soundex), reorganizes dominants, stores the patient and any
 * potential duplicates, and flushes. The response records the group's dominant patient and linked
 * identifiers before and after the insertion, plus an optional audit command.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.hl7v3.audit.creator.PatientCRUDAuditCreator;
import com.lanbelor.hl7v3.command.audit.AuditCommand;
import com.lanbelor.hl7v3.command.db.LinkGroupPersistence;
import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.command.db.PotentialDuplicatePersistence;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.exception.HL7v3ApplicationException;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.extractor.RecordAddedExtractor;
import com.lanbelor.hl7v3.extractor.RecordRevisedExtractor;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.interfaces.matching.MatchingResponse;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperEntJax;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.PotentialDuplicate;
import com.lanbelor.hl7v3.persistence.entity.SplitBlob;
import com.lanbelor.hl7v3.persistence.entity.XML;
import com.lanbelor.hl7v3.persistence.util.PatientXMLGenerator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.matching.PrintResponse;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jakarta.persistence.EntityExistsException;
import jakarta.persistence.EntityManager;

/**
 * Holds only the collaborators passed in; each insert call builds its own persistence and manager
 * helpers from them, so no per-message state is kept between calls.
 */
public class PatientInsertCommand {
    private Logger _logMessage = null;
    private EntityManager _manager;
    /**
     * Read throughout insert for suspend-match, regional domain, lock strategy and audit settings.
     */
    private PIXManagerConfiguration _config ;


    public PatientInsertCommand(EntityManager manager, Logger message, PIXManagerConfiguration config) {
        this._logMessage = message;
        this._manager = manager ;
        this._config = config ;
    }


    /**
     * Patient comes from the record-added message; the message itself is still passed on for
     * processing mode and auditing.
     */
    public FeedCommandResponse insertAfterFeed(PRPAIN201301UV02 body, MessageInfo info, List<II> working) throws Exception {
        return insert(RecordAddedExtractor.extractPatient(body),
                body,
                info, working);
    }


    /**
     * Same flow as a feed, but the patient is read from the record-revised message, so a revise of
     * an unknown patient ends up inserted.
     */
    public FeedCommandResponse insertAfterUpdate(PRPAIN201302UV02 body, MessageInfo info, List<II> working) throws Exception {
        return insert(RecordRevisedExtractor.extractPatient(body),
                body,
                info, working);
    }


    /**
     * The working list is appended to, not replaced: it receives the identifiers stored as working
     * for the link group's regional identifier, with "REG_DOMAIN" as the domain when no regional
     * domain is configured.
     */
    private FeedCommandResponse insert(Patient jaxwsPatient, Message body,  MessageInfo info, List<II> working) throws Exception {

        FeedCommandResponse response = new FeedCommandResponse();

        PatientPersistence patientPersistence = new PatientPersistence(this._manager, this._logMessage);
        LinkGroupPersistence linkgroupPersistence = new LinkGroupPersistence(_manager, this._logMessage);


        this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientInsertCommand.insert: New Patient");

        com.lanbelor.hl7v3.persistence.entity.Patient entityPatient = IntroMapperJaxEnt.map(jaxwsPatient, com.lanbelor.hl7v3.persistence.entity.Patient.class);

        //must add the patient to the Person
        entityPatient.getPatientPerson().setPatient(entityPatient);


        // Last update time comes from the message effectiveTime when present, otherwise the
        // current time; first insertion time is always now.
        if (jaxwsPatient.getEffectiveTime() != null && jaxwsPatient.getEffectiveTime().getValue() != null) {
            entityPatient.setLastUpdateTimeDt(CommonTS.fromHl7TSFormat(jaxwsPatient.getEffectiveTime().getValue()));
        } else {
            entityPatient.setLastUpdateTimeDt(new Date());
        }

        entityPatient.setFirstInsertionTimeDt(new Date());


        // The response and the matching engine both use this re-mapped form of the entity, not the
        // raw message patient.
        Patient insertedPatient = (Patient) IntroMapperEntJax.map(entityPatient, PRPAMT201301UV02Patient.class, ObjectFactories.pixmanagerObjectFactory);


        MatchingResponse matchingResponse = null;
        LinkGroup linkgroup;


        MatchingIDsManager matchmanager = new MatchingIDsManager(_manager, this._logMessage, _config);

        String processingModeCode = MessageExtractor.extractProcessingModeCode(body);
        // Checks run in order: blocked, then suspend-match, then mode "I". E.g. a blocked patient
        // with mode "F" is not matched; suspend enabled with mode "I" or no mode is not matched;
        // suspend enabled with "F" is matched; suspend disabled with "F" is matched.
        boolean callMatchingEngine = true;

        //if patient is blocked from Linking then not call matching engine
        if (Utils.isBlocked(entityPatient)) {
            this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientInsertCommand.insert:Patient is BLOCKED from Linking");
            callMatchingEngine = false;
        }
        //if suspend match is enabled, only match when processingModeCode is F
        else if (_config.isSuspendMatchEnabled()) {
            if (processingModeCode != null && processingModeCode.equalsIgnoreCase("F")) {
                this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientInsertCommand.insert:processingModeCode=F, force match");
            } else {
                this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientInsertCommand.insert:Suspend Match is Enabled");
                callMatchingEngine = false;
            }
        }
        //if processingModeCode is I, then do not call matching engine
        else if (processingModeCode != null && processingModeCode.equalsIgnoreCase("I")) {
            this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientInsertCommand.insert:processingModeCode=I, do not match");
            callMatchingEngine = false;
        }

        if (callMatchingEngine) {

            this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientInsertCommand.insert:Query Engine");
            matchingResponse = new MatchingEngineCommand(_manager, _config, this._logMessage).findMatches(insertedPatient);


            this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientInsertCommand.insert:" + PrintResponse.print(jaxwsPatient, matchingResponse));
            this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientInsertCommand.insert:Engine.findMatches end");

            linkgroup = matchmanager.assignLinkGroupAfterInsert(matchingResponse, entityPatient);

        } else {

            // An empty response keeps later null-safe checks simple: with no potentials, the
            // duplicate storage step is skipped.
            matchingResponse = new MatchingResponse(null, null);
            linkgroup = matchmanager.createNewLinkGroup();

        }

        // A link group without a primary key is new; it is flagged in the response and persisted
        // here so its key exists for the lookups below.
        if (linkgroup.getPk() == null) {
            response.setNewLinkgroupCreated(true);
            _manager.persist(linkgroup);
        }

        // The link group's regional identifier is registered as working, as in the update and delete commands.
        working.addAll(new WorkingCommand(_logMessage, _manager, _config.getLockIdentifierStrategy()).storeWorkingUpdate(Arrays.asList(IdentifierCreator.createIdentifier(_config.getRegionalIdentifierDomain()!=null?_config.getRegionalIdentifierDomain().getDomainID():"REG_DOMAIN",linkgroup.getId()))));

        // Only used to log how long building the XML took.
        long xmlMillis = System.currentTimeMillis();

        XML entityXml = new XML();
        entityXml.setRawData(PatientXMLGenerator.getPatientXML(entityPatient, null));

        entityPatient.setXml(entityXml);
        this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientInsertCommand.insert:Creating and storing XML in:" + (System.currentTimeMillis() - xmlMillis));

        // Grouped IDs, split blobs and soundex values are derived before storing, so the stored
        // row is complete in one pass.
        entityPatient.updateGroupedIDs();
        List<SplitBlob> splitBlobs = ExtractSplitBlobsCommand.getSplitBlobs(jaxwsPatient);

        entityPatient.setSplitBlob(splitBlobs);
        new SoundexCommand(this._logMessage, this._config).generate(entityPatient);

        this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientInsertCommand.insert:Created Grouped IDs and SplitBlobs");


        // The list is extended with the new patient below, so it has to be modifiable.
        List<com.lanbelor.hl7v3.persistence.entity.Patient> linkedPatients = linkgroupPersistence.findPatientsOfGroup(linkgroup.getPk());

        /*Dominant patient of the link group before the insertion*/

        com.lanbelor.hl7v3.persistence.entity.Patient linkGroupOldDominantPatient = new DominantManager(_config, _logMessage).getDominant(linkedPatients);

        // The old dominant is captured before the new patient joins the group; it stays unset when
        // the group has no dominant yet.
        if (linkGroupOldDominantPatient != null) {
            response.setNewLinkGroupOldDominantPatient(linkGroupOldDominantPatient.getXml().getRawData());
            response.setNewLinkGroupOldDominantPatientPK(linkGroupOldDominantPatient.getPk());
        }


        //1 before reorg
        response.setNewLinkGroupOldIdentifiers(new PatientIDManager(_logMessage, _config, _manager).getLinkedIds(linkgroup));


        // Linking the patient and adding it to the list lets the dominant reorganization and
        // duplicate recognition consider it.
        linkgroup.setLastUpdateTime(new Date());
        entityPatient.setLinkGroup(linkgroup);

        linkedPatients.add(entityPatient);


        new DominantManager(_config, _logMessage).reorganizeDominants(linkedPatients);


        //dominant patient after reorganization


        com.lanbelor.hl7v3.persistence.entity.Patient linkGroupNewDominantPatient = new DominantManager(_config, _logMessage).getDominant(linkedPatients);


        this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientInsertCommand.insert: Reorganizing Potential Duplicates Types.");
        // Works on the in-memory list including the new patient, before it is stored.
        new PotentialDuplicatesManager(_manager, _logMessage, _config).recognizeLocalDuplicates(linkgroup, linkedPatients);


        /*Save new patient in database*/
        this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientInsertCommand.insert: Storing Patient in the DataBase.");
        // The patient is stored only after link group, XML and derived fields are set.
        patientPersistence.store(entityPatient);
        this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientInsertCommand.insert: Patient Stored Successfully.");


        //3 POTENTIAL DUPLICATES STORAGE
        if (matchingResponse != null && matchingResponse.getPotential() != null && matchingResponse.getPotential().size() > 0) {
            this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientInsertCommand.insert: Storing Potential Duplicates");
            // Potential duplicate rows come from the matching engine's potential matches, paired
            // with the newly stored patient.
            PotentialDuplicatesManager potmanager = new PotentialDuplicatesManager(_manager, _logMessage, _config);
            List<PotentialDuplicate> dups = potmanager.createPotentials(entityPatient, matchingResponse);
            PotentialDuplicatePersistence potPersistence = new PotentialDuplicatePersistence(_manager, this._logMessage);
            potPersistence.store(dups);
            this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientInsertCommand.insert: Potential Duplicates Stored.");
        }


        // Flushing here surfaces constraint clashes inside this command; an EntityExistsException
        // becomes an HL7v3ApplicationException "Concurrent Patient Insert" with code "206".
        try {
            this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientInsertCommand.insert: Flushing the Changes to the Database.");
            _manager.flush();
            this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientInsertCommand.insert: Changes Flushed to the Database.");
        } catch (EntityExistsException e) {
            throw new HL7v3ApplicationException("Concurrent Patient Insert", "206");

        }

        // The new dominant's XML and key are read after the flush, from the list as reorganized
        // above.
        if (linkGroupNewDominantPatient != null) {
            response.setNewLinkGroupNewDominantPatient(linkGroupNewDominantPatient.getXml().getRawData());
            response.setNewLinkGroupNewDominantPatientPK(linkGroupNewDominantPatient.getPk());
        }

        // Set unconditionally, since the inserted patient always gains a link group.
        response.setLinkgroupIdChanged(true);

        //2 after reorg
        response.setNewLinkGroupNewIdentifiers(new PatientIDManager(_logMessage, _config, _manager).getLinkedIds(linkgroup));

        response.setPatient(insertedPatient);
        // The key is read after storing and flushing, once the patient row has been written.
        response.setPatientPK(entityPatient.getPk());

        // Auditing needs a config, a logging configuration and the audit flag all present; the
        // audit command is only attached to the response here, not run, and the HL7 version check
        // selects the V2 form.
        if (this._config != null &&
                this._config.getLoggingConfiguration() != null &&
                this._config.getLoggingConfiguration().isAuditLog()) {

            response.addAuditCommand(new AuditCommand(this._logMessage,
                    new PatientCRUDAuditCreator(this._config.getLoggingConfiguration().getAuditSourceID(),
                            HL7Version.HL7V2.equals(this._config.getLoggingConfiguration().getAuditHL7Version()),
                            IHEActor.PAT_IDENTITY_X_REF_MGR,
                            AuditCommand.convert(info),
                            body,
                            jaxwsPatient,
                            true,
                            false,
                            false,
                            this._config.getIdentitySourceDomains())));
        }

        // Carries dominant and identifier snapshots from before and after, the mapped patient and
        // its key, for the caller to act on.
        return response;
    }


}
