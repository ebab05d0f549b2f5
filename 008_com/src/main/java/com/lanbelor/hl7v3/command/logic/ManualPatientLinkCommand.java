/*
 * Handles a manual link request by moving one patient into another patient's link group. The
 * execute method converts the request patient's ids and the replacement ids to persistence
 * identifiers and looks up each set with PatientPersistence, limited to the given source domains.
 * It goes on only when exactly one source patient and exactly one destination patient are found
 * and they sit in different link groups. The move is handed to
 * ManualLinkUnlinkCommand.movePatient, and the pending changes are then flushed; every outcome is
 * logged together with the elapsed time.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The ManualPatientLinkCommand is the class that processes a manual link request.
 *
 */
public class ManualPatientLinkCommand extends DuplicatesResolvedCommand{


    /**
     * The same entity manager, logger and configuration are handed on to each PatientPersistence
     * and ManualLinkUnlinkCommand that execute creates.
     */
    public ManualPatientLinkCommand(EntityManager manager, Logger message,PIXManagerConfiguration config) {
        super(manager,message,config);
    }

    @Override
    public void execute(Patient jaxwsPatient,List<II> replacementIDs,PRPAIN201304UV02 body, List<String> sourceDomains,MessageInfo info) throws Exception {
        // The start time is used only for the duration logged as the last step.
        long initial = System.currentTimeMillis();
        //Find
        List<Identifier> entitypatIDs=new ArrayList<>();
        // Each id of the incoming patient is converted in turn; the body parameter is never read
        // in this method.
        for(int i=0; i< jaxwsPatient.getId().size();i++){
            entitypatIDs.add(IntroMapperJaxEnt.map(jaxwsPatient.getId().get(i),Identifier.class));
        }
        List<com.lanbelor.hl7v3.persistence.entity.Patient> entityPatients = new PatientPersistence(manager,logMessage).find(entitypatIDs,sourceDomains);

        // The replacement ids name the destination patient whose link group the source should
        // join.
        List<Identifier> destinationpatIDs=new ArrayList<>();
        for(int i=0; i< replacementIDs.size();i++){
            destinationpatIDs.add(IntroMapperJaxEnt.map(replacementIDs.get(i),Identifier.class));
        }
        // Both lookups run before any check, so the destination query runs even when no source
        // patient exists.
        List<com.lanbelor.hl7v3.persistence.entity.Patient> destinationPatients = new PatientPersistence(manager,logMessage).find(destinationpatIDs,sourceDomains);


        // The checks run in order: missing source, ambiguous source, missing destination,
        // ambiguous destination. The first that matches is logged and nothing changes, so only a
        // single match on both sides reaches the move.
        if(entityPatients==null ||entityPatients.size()==0){
            logMessage.addInfo(CommandUtils.currentTime()+":[OK]ManualPatientLinkCommand.execute: Source Patient Not Existing, do nothing");
        }else if(entityPatients.size()>1){
            logMessage.addError(CommandUtils.currentTime()+":[OK]ManualPatientLinkCommand.execute: More Than One Source Patient found!!");
        }else if (destinationPatients==null ||destinationPatients.size()==0){
            logMessage.addInfo(CommandUtils.currentTime()+":[OK]ManualPatientLinkCommand.execute: Destination Patient Not Existing, do nothing");
        }else if (destinationPatients.size() > 1) {
            logMessage.addError(CommandUtils.currentTime()+":[OK]ManualPatientLinkCommand.execute: More Than One Destination Patient found!!");
        }else {
            com.lanbelor.hl7v3.persistence.entity.Patient sourcePatient = entityPatients.get(0);
            com.lanbelor.hl7v3.persistence.entity.Patient destinationPatient = destinationPatients.get(0);

            // Link groups are compared by primary key. Equal keys mean the two patients are
            // already linked, so nothing moves.
            if (sourcePatient.getLinkGroup().getPk().equals(destinationPatient.getLinkGroup().getPk())) {
                //Do Nothing
                logMessage.addError(CommandUtils.currentTime()+":[OK]ManualPatientLinkCommand.execute: The Source and the Destination Patients belong to the same Linkgroup, do nothing!!");
            } else {
                // These two identifiers are used only in the success message.
                Identifier sourcePatientId = Utils.extractSourceIdentifier(sourcePatient,sourceDomains);
                Identifier destinationPatientId = Utils.extractSourceIdentifier(destinationPatient,sourceDomains);

                // The target group id is built from the regional domain id and the destination
                // group's id, and movePatient receives it as the group to join.
                II destinationLinkGroupId=IdentifierCreator.createIdentifier(config.getRegionalIdentifierDomain().getDomainID(),destinationPatient.getLinkGroup().getId());

                logMessage.addInfo(CommandUtils.currentTime()+":[OK]ManualPatientLinkCommand.execute: The Source and the Destination Patients belong to two different Linkgroups.");
                //Move.
                new ManualLinkUnlinkCommand(manager,logMessage,config).movePatient(sourcePatient,destinationLinkGroupId,info);
                logMessage.addInfo(CommandUtils.currentTime()+":[OK]ManualPatientLinkCommand.execute: The Source Patient["
                                        +sourcePatientId.getExtension()+","+sourcePatientId.getRoot()+"]" +
                                        " Moved successfully to the Destination Patient["+
                                        destinationPatientId.getExtension()+","+destinationPatientId.getRoot()+"] Linkgroup["
                                        +destinationPatient.getLinkGroup().getId()+","+config.getRegionalIdentifierDomain().getDomainID()+"].");
                // The flush sends the move to the database within the current persistence context,
                // so database errors surface here and not later.
                manager.flush();

            }
        }

        // Logged on every path, including the skipped ones.
        logMessage.addInfo(CommandUtils.currentTime()+":[OK]ManualPatientLinkCommand.execute: ends in "+(System.currentTimeMillis()-initial)+" ms.");

    }


}
