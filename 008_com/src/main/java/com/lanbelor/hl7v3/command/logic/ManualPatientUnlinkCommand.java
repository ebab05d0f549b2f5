/*
 * Handles a manual unlink request by taking one patient out of the link group it shares with
 * another patient. The execute method converts the request patient's ids and the replacement ids
 * to persistence identifiers and looks up each set with PatientPersistence, limited to the source
 * domains. It acts only when exactly one source and exactly one destination patient are found and
 * both belong to the same link group. The source patient is then passed to
 * ManualLinkUnlinkCommand.movePatient with no target group, and the changes are flushed; every
 * outcome is logged with the elapsed time.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.command.db.PatientPersistence;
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
 * The ManualPatientUnlinkCommand is the class that processes a manual unlink request.
 *
 */
public class ManualPatientUnlinkCommand extends DuplicatesResolvedCommand {

    /**
     * The entity manager, logger and configuration passed here are reused by each helper that
     * execute creates.
     */
    public ManualPatientUnlinkCommand(EntityManager manager, Logger message,PIXManagerConfiguration config) {
        super(manager,message,config);
    }

    @Override
    public void execute(Patient jaxwsPatient,List<II> replacementIDs,PRPAIN201304UV02 body, List<String> sourceDomains,MessageInfo info) throws Exception {
        // The start time is used only for the closing duration message.
        long initial = System.currentTimeMillis();

        //Find
        List<Identifier> entitypatIDs=new ArrayList<>();
        // Each id of the incoming patient is converted in turn; the body parameter is never read
        // here.
        for(int i=0; i< jaxwsPatient.getId().size();i++){
            entitypatIDs.add(IntroMapperJaxEnt.map(jaxwsPatient.getId().get(i),Identifier.class));
        }
        List<com.lanbelor.hl7v3.persistence.entity.Patient> entityPatients = new PatientPersistence(manager,logMessage).find(entitypatIDs,sourceDomains);

        // The replacement ids identify the patient the source is to be separated from.
        List<Identifier> destinationpatIDs=new ArrayList<>();
        for(int i=0; i< replacementIDs.size();i++){
            destinationpatIDs.add(IntroMapperJaxEnt.map(replacementIDs.get(i),Identifier.class));
        }
        // Both lookups run before any check, so the destination query runs even when the source is
        // missing.
        List<com.lanbelor.hl7v3.persistence.entity.Patient> destinationPatients = new PatientPersistence(manager,logMessage).find(destinationpatIDs,sourceDomains);

        // The first matching case among missing or ambiguous source and missing or ambiguous
        // destination is logged, and nothing changes; only a single match on each side goes on.
        if(entityPatients==null ||entityPatients.size()==0){
            logMessage.addInfo(CommandUtils.currentTime()+":[OK]ManualPatientUnlinkCommand.execute: Source Patient Not Existing, do nothing");
        }else if(entityPatients.size()>1){
            logMessage.addError(CommandUtils.currentTime()+":[OK]ManualPatientUnlinkCommand.execute: More Than One Source Patient found!!");
        }else if (destinationPatients==null ||destinationPatients.size()==0){
            logMessage.addInfo(CommandUtils.currentTime()+":[OK]ManualPatientUnlinkCommand.execute: Destination Patient Not Existing, do nothing");
        }else if (destinationPatients.size() > 1) {
            logMessage.addError(CommandUtils.currentTime()+":[OK]ManualPatientUnlinkCommand.execute: More Than One Destination Patient found!!");
        }else {
            com.lanbelor.hl7v3.persistence.entity.Patient sourcePatient = entityPatients.get(0);
            com.lanbelor.hl7v3.persistence.entity.Patient destinationPatient = destinationPatients.get(0);

            // This is the reverse of the link command: patients in different groups are already
            // apart, so only a shared group primary key leads to a move.
            if( !sourcePatient.getLinkGroup().getPk().equals(destinationPatient.getLinkGroup().getPk())) {
                //Do Nothing
                logMessage.addError(CommandUtils.currentTime()+":[OK]ManualPatientUnlinkCommand.execute: The Source and the Destination Patients belong to two different Linkgroups, do nothing!!");
            }else{
                // These two identifiers serve only the success message.
                Identifier sourcePatientId = Utils.extractSourceIdentifier(sourcePatient,sourceDomains);
                Identifier destinationPatientId = Utils.extractSourceIdentifier(destinationPatient,sourceDomains);

                logMessage.addInfo(CommandUtils.currentTime()+":[OK]ManualPatientUnlinkCommand.execute: The Source and the Destination Patients belong to the same Linkgroup.");

                // A null target group is passed, unlike the link command, which passes the
                // destination group's id.
                new ManualLinkUnlinkCommand(manager,logMessage,config).movePatient(sourcePatient,null,info); //new LinkGroup

                logMessage.addInfo(CommandUtils.currentTime()+":[OK]ManualPatientUnlinkCommand.execute: The Source Patient["
                        +sourcePatientId.getExtension()+","+sourcePatientId.getRoot()+"]" +
                        " Unlinkded successfully From the Destination Patient["+
                        destinationPatientId.getExtension()+","+destinationPatientId.getRoot()+"] Linkgroup["
                        +destinationPatient.getLinkGroup().getId()+","+config.getRegionalIdentifierDomain()+"].");

                // The flush sends the change to the database within the current persistence
                // context, so errors show up at this point.
                manager.flush();
            }
        }

        // Logged on every path, including those that changed nothing.
        logMessage.addInfo(CommandUtils.currentTime()+":[OK]ManualPatientUnlinkCommand.execute: ends in "+(System.currentTimeMillis()-initial)+" ms.");

    }



}
