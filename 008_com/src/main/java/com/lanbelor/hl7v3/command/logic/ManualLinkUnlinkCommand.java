/*
 * Carries out a manual request to move one patient out of its current link group, which is the
 * group named by the patient's regional identifier. execute checks that regional identifiers are
 * enabled and finds exactly one stored patient by its non-regional identifiers. It then confirms
 * that the regional ID in replacementIDs equals the patient's current group ID, and hands the
 * destination regional ID, taken from the patient's own identifiers, to movePatient. movePatient
 * picks one of three cases: a new group, the same group, or another existing group. The two
 * private helpers fill a ManualLinkUnlinkCommandResponse that feeds the HL7 and matching-engine
 * notifications. The manager, logMessage and config fields used throughout are inherited and
 * shared by every helper object built here, and an audit record is written last when audit logging
 * is on.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.audit.creator.XPIDAuditCreator;
import com.lanbelor.hl7v3.command.audit.AuditCommand;
import com.lanbelor.hl7v3.command.db.DeclaredDifferentPersistence;
import com.lanbelor.hl7v3.command.db.LinkGroupPersistence;
import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.command.exception.CommandException;
import com.lanbelor.hl7v3.command.logic.notification.HL7Notification;
import com.lanbelor.hl7v3.command.logic.notification.NotificationGeneratorCommand;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.exception.HL7v3ApplicationException;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperEntJax;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ManualLinkUnlinkCommand extends DuplicatesResolvedCommand {
    public ManualLinkUnlinkCommand(EntityManager manager,Logger message, PIXManagerConfiguration config) {
        super(manager,message,config);
    }
    
    /**
     * The current regional ID is read from replacementIDs, while the destination regional ID is
     * read from the patient's own identifiers. For example, replacementIDs {root=regional domain,
     * extension=R1} and a patient ID {root=regional domain, extension=R2} ask to move the patient
     * from group R1 to group R2.
     */
    @Override
    public void execute(Patient jaxwsPatient,List<II> replacementIDs,PRPAIN201304UV02 body,List<String> sourceDomains,MessageInfo info)throws Exception{
    	// The start time is kept so the audit record can report how long the command took,
    	// computed at the audit call.
    	long milliseconds=System.currentTimeMillis();
        if(config.isRegionalIdentifierEnabled()){
	    	// A missing regional domain ID stops the command with a CommandException before
	    	// anything is read.
	    	if (config.getRegionalIdentifierDomain().getDomainID() == null) {
	            throw new CommandException("Regional Domain Not Defined");
	        }
	        II patientIDforAudit=null;
	        II oldRegionalIDforAudit=null;
	        II newRegionalIDforAudit=null;
	
	        String regionalDomain = config.getRegionalIdentifierDomain().getDomainID();
	        // This is the first entry whose root matches the regional domain, ignoring case, or
	        // null if there is none.
	        II regionalII = extractRegionalID(replacementIDs,regionalDomain);
	        String patientREGIDinMessage = (regionalII==null?null:regionalII.getExtension());
	
	        // Without a current regional ID the patient's group cannot be checked, so the command
	        // throws before any lookup.
	        if(patientREGIDinMessage==null)
	            throw new Exception("No Regional ID specified for the patient");
	
	        //First : find the patient in the database.
	        PatientPersistence patientPersistence = new PatientPersistence(manager,logMessage);
	        // Only identifiers with a non-null root that differs from the regional domain are used
	        // for the lookup. With IDs {root=regional, ext=R2} and {root=1.2.3, ext=42}, only the
	        // second is mapped.
	        List<Identifier> entitypatIDs=new ArrayList<Identifier>();
	
	        for(int i=0;i<jaxwsPatient.getId().size();i++){
	        	if(jaxwsPatient.getId().get(i).getRoot()!=null&&
	        			!jaxwsPatient.getId().get(i).getRoot().equalsIgnoreCase(regionalDomain))
	        		entitypatIDs.add(IntroMapperJaxEnt.map(jaxwsPatient.getId().get(i), Identifier.class));		
	        }
	        List<com.lanbelor.hl7v3.persistence.entity.Patient> entityPatients;
	        entityPatients = patientPersistence.find(entitypatIDs,sourceDomains);
	        // The audited patient ID is the first local identifier, and it is set even when no
	        // patient is found.
	        if(!entitypatIDs.isEmpty()&&entitypatIDs.get(0)!=null){
	        	patientIDforAudit=IntroMapperEntJax.map(entitypatIDs.get(0),II.class,ObjectFactories.pdqsupplierObjectFactory);
	        }
	        com.lanbelor.hl7v3.persistence.entity.Patient patient = null;
	        // When nothing is found, no change is made, but an audit may still be written because
	        // patientIDforAudit can be set.
	        if (entityPatients == null || entityPatients.size() == 0) {
	        	logMessage.addInfo(CommandUtils.currentTime()+":[OK]ManualLinkUnlinkCommand.linkunlink: Patient Not Existing, do nothing");
	        } else {
	            // An ambiguous match is only logged as an error; nothing is moved and nothing is
	            // flushed.
	            if (entityPatients.size() > 1) {
	                logMessage.addError(CommandUtils.currentTime()+":[OK]ManualLinkUnlinkCommand.linkunlink: More Than One Patient found!!");
	            } else {
	            	//patient found in the database
	                patient = entityPatients.get(0);
	                String patientREGIDinDatabase = patient.getLinkGroup().getId();
	                // The regional ID in the message must equal the patient's current group ID,
	                // ignoring case; otherwise the request is ignored with a warning and no
	                // change.
	                if(!patientREGIDinMessage.equalsIgnoreCase(patientREGIDinDatabase)){
	                    logMessage.addWarn(CommandUtils.currentTime()+
	                        ":[ERR]ManualLinkUnlinkCommand.linkunlink: REG ID in the message differs to the one in the database, do nothing.");
	                } else {
	                    //OldLinkGroupPatint
	                    oldRegionalIDforAudit=IdentifierCreator.createIdentifier(config.getRegionalIdentifierDomain().getDomainID(),patient.getLinkGroup().getId());
	                    // A null result here means the patient carries no regional ID, and
	                    // movePatient then creates a new link group.
	                    II destinationREGIDII = extractRegionalID(jaxwsPatient.getId(), regionalDomain);
	                    //NewLinkGroupPatient
	                    newRegionalIDforAudit=movePatient(patient, destinationREGIDII, info);
	                }
	                // The flush runs for a single matched patient whether or not a move happened,
	                // so pending changes reach the database before the audit.
	                manager.flush();
	            }
	        }
	        //audit manual link unlink
	        if((patientIDforAudit!=null||oldRegionalIDforAudit!=null||newRegionalIDforAudit!=null)&&config!=null&&
	    			config.getLoggingConfiguration()!=null&&config.getLoggingConfiguration().isAuditLog()){
	    			AuditCommand auditManualLU=new AuditCommand(logMessage,
	    					new XPIDAuditCreator(config.getLoggingConfiguration().getAuditSourceID(),HL7Version.HL7V2.equals(config.getLoggingConfiguration().getAuditHL7Version()),
	    							IHEActor.PAT_IDENTITY_X_REF_MGR,AuditCommand.convert(info),body,patientIDforAudit,null,oldRegionalIDforAudit,newRegionalIDforAudit));
	    			// The duration passed is the elapsed milliseconds since the start of execute.
	    			auditManualLU.audit(System.currentTimeMillis()-milliseconds);
	    	}
        } else {
            // When regional identifiers are disabled, the whole command is a no-op apart from this
            // log line.
            logMessage.addInfo(CommandUtils.currentTime()+":[OK]ManualLinkUnlinkCommand.linkunlink: Regional Identifier Not Enabled, do nothing.");
        }
    }
    
    /**
     * The patient must already have a link group, because its ID is read first. With a current
     * group R1, a null destination creates a new group, a destination "r1" matches R1 ignoring
     * case and only clears potential duplicates, and "R2" moves the patient into group R2. The
     * regional ID returned is the one the patient ends up in.
     */
    public II movePatient(com.lanbelor.hl7v3.persistence.entity.Patient patient,II destinationREGID,MessageInfo info) throws Exception {
        String oldPatientREGID = patient.getLinkGroup().getId();
        ManualLinkUnlinkCommandResponse response = null;
        II newRegionalID=null;
        if(destinationREGID==null) {
        	//move to a new linkgroup
            logMessage.addInfo(CommandUtils.currentTime()+ ":[OK]ManualLinkUnlinkCommand.linkunlink:Destination REG ID is NULL, move patient to a new LinkGroup");
            response = movePatientToNewLG(patient);
            newRegionalID=response.getNewRegionalID();
        }else if(oldPatientREGID.equalsIgnoreCase(destinationREGID.getExtension())) {
        	//move to the same old linkgroup
            logMessage.addInfo(CommandUtils.currentTime()+":[OK]ManualLinkUnlinkCommand.linkunlink:Destination REG ID is identical to the Source REG ID, just remove potentials.");
            // In the same-group case no response is built, so the notification generator receives
            // a null response and the matching-engine step below is skipped.
            newRegionalID=destinationREGID;
            PotentialDuplicatesManager potmanager = new PotentialDuplicatesManager(manager, logMessage, config);
            potmanager.removePotentials(patient);
        } else {
        	//move to another existing linkgroup
            response = movePatientToExistingLG(patient, destinationREGID.getExtension());
            newRegionalID=destinationREGID;
        }
        // Notifications are generated and sent in every case, using the patient's IDs converted by
        // PatientIDManager.
        List<HL7Notification> notifications = NotificationGeneratorCommand
        .getHL7Notifications(response, PatientIDManager.convertIds(patient.getId()), logMessage, config, info);
        HL7Notification.sendNotifications(notifications, logMessage);
        // The matching engine is only notified when an actual move produced a response.
        if (response != null) 
        {
            new MatchingEngineCommand(manager, config, logMessage).sendNotifications(response);
        }
        return newRegionalID;
    }


    /**
     * Both flags are set to true because a fresh group always gets a new ID. Old group identifiers
     * and the old dominant patient are captured before the patient leaves, so the response holds
     * before and after states for the notifications.
     */
    private ManualLinkUnlinkCommandResponse movePatientToNewLG(com.lanbelor.hl7v3.persistence.entity.Patient patient)
            throws Exception {
        ManualLinkUnlinkCommandResponse response = new ManualLinkUnlinkCommandResponse();
        response.setNewLinkgroupCreated(true);
        response.setLinkgroupIdChanged(true);
        LinkGroupPersistence linkgroupPersistence = new LinkGroupPersistence(
                manager,
                logMessage);
        PatientIDManager idsManager = new PatientIDManager(logMessage,
                config, manager);
        PotentialDuplicatesManager potmanager = new PotentialDuplicatesManager(
                manager, logMessage, config);

        LinkGroup oldLinkGroup = patient.getLinkGroup();
        // The members are loaded by the old group's primary key, and at this point the list still
        // includes the moving patient. An empty list means the patient's group has no members on
        // record, which is rejected.
        List<com.lanbelor.hl7v3.persistence.entity.Patient> oldLinkedPatients = linkgroupPersistence
                .findPatientsOfGroup(oldLinkGroup.getPk());
        response.setOldLinkGroupOldIdentifiers(idsManager
                .getLinkedIds(oldLinkGroup));
        if (oldLinkedPatients == null || oldLinkedPatients.size() == 0)
            throw new Exception("The Old LinkGroup is Empty!");

        // The old dominant patient is recorded before the removal so the response can report any
        // change of dominant in the old group.
        com.lanbelor.hl7v3.persistence.entity.Patient oldLinkGroupOldDominantPatient = new DominantManager(
                this.config, logMessage).getDominant(oldLinkedPatients);
        if (oldLinkGroupOldDominantPatient != null) {
            response.setOldLinkGroupOldDominantPatient(oldLinkGroupOldDominantPatient
                    .getXml().getRawData());
            response.setOldLinkGroupOldDominantPatientPK(oldLinkGroupOldDominantPatient
                    .getPk());
        }

        // Removing the patient from this in-memory list leaves exactly the members that stay in
        // the old group, and every later step works on that list.
        oldLinkedPatients.remove(patient);
        oldLinkGroup.setLastUpdateTime(new Date());
        LinkGroup newLG = new MatchingIDsManager(manager, logMessage, config)
                .createNewLinkGroup();
        newLG.setLastUpdateTime(new Date());
        // The new group is persisted before the patient points to it, and its generated ID is then
        // used for the new regional identifier.
        this.manager.persist(newLG);
        patient.setLinkGroup(newLG);
        response.setNewRegionalID(IdentifierCreator.createIdentifier(this.config.getRegionalIdentifierDomain().getDomainID(), newLG.getId()));
        response.setNewLinkGroupNewIdentifiers(idsManager.getLinkedIds(newLG));
        response.setOldLinkGroupNewIdentifiers(idsManager.getLinkedIds(oldLinkGroup));
        // The moved patient is recorded as declared different from the remaining members of its
        // former group.
        new DeclareDifferentCommand(this.manager, this.logMessage)
                .declareDifferent(patient, oldLinkedPatients);
        // As the only member of the new group, the patient's own XML becomes the dominant XML, and
        // it is reported as the new group's dominant.
        patient.setDominantXml(patient.getXml());
        response.setNewLinkGroupNewDominantPatient(patient.getXml()
                .getRawData());
        response.setNewLinkGroupNewDominantPatientPK(patient.getPk());

        // If the patient was the old group's only member, the group's potential duplicates are
        // removed first and then the group itself, and the response marks it as deleted.
        if (oldLinkedPatients.size() == 0) {
            new PotentialDuplicatesManager(this.manager, this.logMessage,
                    this.config).removePotentials(oldLinkGroup);
            new LinkGroupManager(this.manager, this.logMessage, this.config)
                    .removeLinkGroup(oldLinkGroup);
            response.setOldLinkgroupDeleted(true);
        } else {
            // Otherwise the dominant is recomputed among the remaining members, reported, and
            // local potential duplicates are recognized again for the shrunken group.
            new DominantManager(this.config, logMessage)
                    .reorganizeDominants(oldLinkedPatients);
            com.lanbelor.hl7v3.persistence.entity.Patient oldLinkGroupDominantPatient = new DominantManager(
                    this.config, logMessage).getDominant(oldLinkedPatients);
            if (oldLinkGroupDominantPatient != null) {
                response.setOldLinkGroupNewDominantPatient(oldLinkGroupDominantPatient
                        .getXml().getRawData());
                response.setOldLinkGroupNewDominantPatientPK(oldLinkGroupDominantPatient
                        .getPk());
            }
            this.logMessage
                    .addInfo(CommandUtils
                            .currentTime()
                            + ":[OK]ManualLinkUnlinkCommand.movePatientToNewLG: Old Linkgroup Dominant recognized");
            new PotentialDuplicatesManager(this.manager, this.logMessage,
                    this.config).recognizeLocalDuplicates(oldLinkGroup,
                    oldLinkedPatients);
            this.logMessage
                    .addInfo(CommandUtils
                            .currentTime()
                            + ":[OK]ManualLinkUnlinkCommand.movePatientToNewLG: Old Linkgroup NOT Empty; Local Potential Duplicates related to the Old Linkgroup Recognized ");
        }

        // The patient's remote potential duplicates are removed, and it is marked dominant as the
        // single member of its new group.
        potmanager.removeRemotePotentials(patient);
        patient.setDominant(true);
        return response;
    }

    /**
     * newRegionalID is the destination group's ID. Several checks throw before the move: the
     * destination exists, the patient is not blocked, the old group has members, and the
     * destination has a member list. A lone blocked destination member, a same-organization
     * member, or declared-different conflicts also throw.
     */
    private ManualLinkUnlinkCommandResponse movePatientToExistingLG(
    		com.lanbelor.hl7v3.persistence.entity.Patient patient, String newRegionalID) throws Exception {
        ManualLinkUnlinkCommandResponse response = new ManualLinkUnlinkCommandResponse();
        response.setNewLinkgroupCreated(false);
        response.setLinkgroupIdChanged(true);

        LinkGroupPersistence linkgroupPersistence = new LinkGroupPersistence(
                manager,
                logMessage);
        PatientIDManager idsManager = new PatientIDManager(logMessage,
                config, manager);
        PotentialDuplicatesManager potmanager = new PotentialDuplicatesManager(
                this.manager, this.logMessage, this.config);
        // The same-organization check uses the configured identity source domains, not those
        // passed to execute.
        List<String> sourceDomains=this.config.getIdentitySourceDomains();
        LinkGroup destinationGroup = linkgroupPersistence
                .findLinkGroup(newRegionalID);

        if (destinationGroup == null) {
            throw new Exception("Destination Link Group [REG ID:"
                    + newRegionalID + "] does not exist, do nothing.");
        }

        if (Utils.isBlocked(patient))
            throw new Exception("The Patient Is Blocked From Linking");

        logMessage
                .addInfo(CommandUtils
                        .currentTime()
                        + ":[OK]ManualLinkUnlinkCommand.linkunlink: Move Patient to existing Link Group [REG ID:"
                        + newRegionalID + "]");

        LinkGroup oldLinkGroup = patient.getLinkGroup();
        response.setOldLinkGroupOldIdentifiers(idsManager
                .getLinkedIds(oldLinkGroup));
        List<com.lanbelor.hl7v3.persistence.entity.Patient> oldLinkedPatients = linkgroupPersistence
                .findPatientsOfGroup(oldLinkGroup.getPk());
        if (oldLinkedPatients == null || oldLinkedPatients.size() == 0) {
            throw new Exception("The Old LinkGroup is Empty!");
        }

        com.lanbelor.hl7v3.persistence.entity.Patient oldLinkGroupOldDominantPatient = new DominantManager(
                this.config, this.logMessage).getDominant(oldLinkedPatients);
        if (oldLinkGroupOldDominantPatient != null) {
            response.setOldLinkGroupOldDominantPatient(oldLinkGroupOldDominantPatient
                    .getXml().getRawData());
            response.setOldLinkGroupOldDominantPatientPK(oldLinkGroupOldDominantPatient
                    .getPk());
        }

        oldLinkedPatients.remove(patient);

        oldLinkGroup.setLastUpdateTime(new Date());
        List<com.lanbelor.hl7v3.persistence.entity.Patient> newLinkedPatients = linkgroupPersistence.findPatientsOfGroup(destinationGroup
                .getPk());
        // Only a null member list is rejected here; an empty destination group passes.
        if (newLinkedPatients == null)
            throw new Exception("The NEW LinkGroup is Empty!");
        // A destination is refused as blocked only when it has exactly one member and that member
        // is blocked; a blocked member among two or more does not stop the move.
        if (newLinkedPatients.size() == 1
                && Utils.isBlocked(newLinkedPatients
                        .get(0))) {
            throw new Exception("The Destination Patient Linkgroup Is Blocked From Linking");
        }

        //check if there are patients coming from the same organization of the patient linked
        if(PatientIDManager.sameDomain(patient,newLinkedPatients,sourceDomains,logMessage))
        	throw new Exception("Destination Link Group contains already a patient from the same Organization of the Linked Patient ");
        
        //check between patient linked and linkgroup target
        if (new DeclaredDifferentPersistence(this.manager,this.logMessage).countPatientDeclaredDifferent(patient,destinationGroup)>0){
        	// A patient already declared different from someone in the destination group is
        	// refused with the code "DDF".
        	throw new HL7v3ApplicationException("Destination Link Group contains already a patient declared different from Linked Patient ", "DDF");
        }
        
        //check between the patient linked and the a potential duplicate of the destination group 
        DeclareDifferentCommand ddCommand = new DeclareDifferentCommand(this.manager, this.logMessage); 		
		// This second "DDF" check covers the destination group's potential-duplicate relations,
		// through DeclareDifferentCommand.
		if(ddCommand.containsDeclaredDifferentInPotentialDuplicateLinkGroup(patient,destinationGroup))
			throw new HL7v3ApplicationException("Destination Link Group is a potential duplicate of a declared different Patient","DDF");
		

        // The declaration against former group members is made only after every destination check
        // has passed.
        ddCommand.declareDifferent(patient,oldLinkedPatients);

        destinationGroup.setLastUpdateTime(new Date());
        patient.setLinkGroup(destinationGroup);
        // An emptied old group is handled the same way as in movePatientToNewLG: its potentials
        // are removed, then the group, and the response marks it as deleted.
        if (oldLinkedPatients.size() == 0) {
            new PotentialDuplicatesManager(this.manager, this.logMessage,
                    this.config).removePotentials(oldLinkGroup);
            new LinkGroupManager(this.manager, this.logMessage, this.config)
                    .removeLinkGroup(oldLinkGroup);
            response.setOldLinkgroupDeleted(true);
        } else {
            new DominantManager(this.config, this.logMessage)
                    .reorganizeDominants(oldLinkedPatients);
            com.lanbelor.hl7v3.persistence.entity.Patient oldLinkGroupDominantPatient = new DominantManager(
                    this.config, logMessage).getDominant(oldLinkedPatients);
            if (oldLinkGroupDominantPatient != null) {
                response.setOldLinkGroupNewDominantPatient(oldLinkGroupDominantPatient
                        .getXml().getRawData());
                response.setOldLinkGroupNewDominantPatientPK(oldLinkGroupDominantPatient
                        .getPk());
            }
            this.logMessage
                    .addInfo(CommandUtils
                            .currentTime()
                            + ":[OK]ManualLinkUnlinkCommand.movePatientToExistingLG: Old Linkgroup Dominant recognized");
            new PotentialDuplicatesManager(this.manager, this.logMessage,
                    this.config).recognizeLocalDuplicates(oldLinkGroup,
                    oldLinkedPatients);
            this.logMessage
                    .addInfo(CommandUtils
                            .currentTime()
                            + ":[OK]ManualLinkUnlinkCommand.movePatientToExistingLG: Old Linkgroup NOT Empty; Local Potential Duplicates related to the Old Linkgroup Recognized ");
        }

        // Local duplicates of the destination are recognized with its member list before the
        // moving patient is added to that list.
        new PotentialDuplicatesManager(this.manager, this.logMessage,
                this.config).recognizeLocalDuplicates(destinationGroup,
                newLinkedPatients);

        // undeclareDifferent is called with the destination members while the list still excludes
        // the patient itself.
        new UndeclareDifferentCommand(manager, logMessage, config)
                .undeclareDifferent(patient, newLinkedPatients);

        // The patient is added to the list so that the dominant reorganization and lookup below
        // include it.
        newLinkedPatients.add(patient);
        // These identifiers are read after the patient's link group was reassigned, so they
        // reflect membership after the move.
        response.setOldLinkGroupNewIdentifiers(idsManager
                .getLinkedIds(oldLinkGroup));
        response.setNewLinkGroupNewIdentifiers(idsManager
                .getLinkedIds(destinationGroup));
        new DominantManager(this.config, this.logMessage)
                .reorganizeDominants(newLinkedPatients);
        com.lanbelor.hl7v3.persistence.entity.Patient newLinkGroupDominantPatient = new DominantManager(
                this.config, logMessage).getDominant(newLinkedPatients);
        if (newLinkGroupDominantPatient != null) {
            response.setNewLinkGroupNewDominantPatient(newLinkGroupDominantPatient
                    .getXml().getRawData());
            response.setNewLinkGroupNewDominantPatientPK(newLinkGroupDominantPatient
                    .getPk());
        }
        potmanager.removeRemotePotentials(patient);
        // The new regional ID is built from the destination ID string that was passed in, combined
        // with the configured regional domain.
        response.setNewRegionalID(IdentifierCreator.createIdentifier(config.getRegionalIdentifierDomain().getDomainID(), newRegionalID));
        return response;
    }

    /**
     * Returns the first non-null ID whose root equals regionalDomain, ignoring case. A null list,
     * a null domain, or no match gives null; for example, roots {1.2.3, REGION} with domain
     * "region" return the second entry.
     */
    private II extractRegionalID(List<? extends II> ids, String regionalDomain) {
    	II id = null;
        if (ids != null && regionalDomain != null) {
            for (II ii : ids) {
                if (ii != null && ii.getRoot() != null && ii.getRoot().equalsIgnoreCase(regionalDomain))
                    return ii;
            }
        }
        return id;
    }
}
