/*
 * Processes a duplicates-resolved message body in one bean-managed user transaction. It extracts
 * the surviving patient and the replacement IDs, and registers working entries for all of them. It
 * then runs the command mapped from the reason code. Without a usable reason code it falls back to
 * a patient merge or an identifier change, commits and builds an acknowledgement. Any failure
 * rolls back and becomes an error response, with lock acquisition failures reported as code 206.
 * The finally block deletes the working entries and closes the entity manager on both paths.
 */
package com.lanbelor.hl7v3.ejb3.bean;

import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.command.db.PersistenceUtils;
import com.lanbelor.hl7v3.command.logic.DuplicatesResolvedCommand;
import com.lanbelor.hl7v3.command.logic.DuplicatesResolvedCommandResponse;
import com.lanbelor.hl7v3.command.logic.PatientIDManager;
import com.lanbelor.hl7v3.command.logic.PatientMergeCommand;
import com.lanbelor.hl7v3.command.logic.TransactionCommands;
import com.lanbelor.hl7v3.command.logic.UpdatePatientIdentifierCommand;
import com.lanbelor.hl7v3.command.exception.CommandException;
import com.lanbelor.hl7v3.command.logic.WorkingCommand;
import com.lanbelor.hl7v3.exception.HL7v3ApplicationException;
import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.extractor.DuplicatesResolvedExtractor;
import com.lanbelor.hl7v3.interfaces.command.DuplicatesResolved;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.messages.creators.ResponseMessageCreator;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.XPathConsts;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Patient;

import jakarta.annotation.Resource;
import jakarta.ejb.EJB;
import jakarta.ejb.Stateless;
import jakarta.ejb.TransactionManagement;
import jakarta.ejb.TransactionManagementType;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.PersistenceUnit;
import jakarta.transaction.UserTransaction;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.exception.LockAcquisitionException;

/**
 * Bean-managed transactions mean the container opens none around execute, so begin, commit and
 * rollback all go through utx via TransactionCommands.
 */
@Stateless
@EJB(name = "java:app/hl7v3/merge", beanInterface = DuplicatesResolved.class )
@TransactionManagement(value= TransactionManagementType.BEAN)
public class DuplicatesResolvedBean implements DuplicatesResolved {

	/**
	 * A fresh EntityManager is created from this factory on every call and closed in the finally
	 * block.
	 */
	@PersistenceUnit( unitName = "SpiritHL7V3" )
	private EntityManagerFactory factory;
	
	/**
	 * Used both for the main transaction and by deleteWorking, which runs after that transaction
	 * has already committed or rolled back.
	 */
	@Resource
	private UserTransaction utx;
	
	/**
	 * Exceptions from the main work are caught and turned into a response message rather than
	 * propagated, so the caller gets either an ACK or an error response.
	 */
	@Override
	public MCCIIN000002UV01 execute( PRPAIN201304UV02 body, PIXManagerConfiguration config, 
			MessageInfo info, Logger log_message )
	{
		MCCIIN000002UV01 ret = null;
		log_message.addInfo( CommandUtils.currentTime() + ":[OK]DuplicatesResolved.pixManagerPRPAIN201304UV02 start");
		// Start time for the elapsed-milliseconds figure logged in the finally block.
		long millis = System.currentTimeMillis(); 
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		// Declared outside the try so the finally block releases the working entries on failure
		// too, as FeedCommand does.
		WorkingCommand wc = null;
		List<II> working = null;
		EntityManager manager = null;
		
		try 
		{
			//start transaction
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			// Ties the manager to the user transaction just started, so its changes commit or roll
			// back together with it.
			manager.joinTransaction();
			
			//extract patient
			PRPAMT201303UV02Patient jaxwsPatient = DuplicatesResolvedExtractor.extractPatient(body);
			//extract replacement ids
			List<II> replacementIDs = DuplicatesResolvedExtractor.extractReplacementIDs(body);
			
			//clean up null ids
			int purgedIds = CommandUtils.purgeEmptyIDs( jaxwsPatient );
			if ( purgedIds > 0 )
				log_message.addInfo( CommandUtils.currentTime() + 
						":[OK]DuplicatesResolved.pixManagerPRPAIN201304UV02:purged " + purgedIds + " empty IDs");
			
			//extract patient local id
			List<II> patientLocalIDs = new ArrayList<II>();
			// The patient's local ID is added only when one is found; together with the valid
			// replacement IDs it forms the set of IDs guarded by working entries.
			CommandUtils.addIfNotNull( patientLocalIDs, 
					new PatientIDManager( log_message, config, manager ).extractPatientLocalId(
						jaxwsPatient, XPathConsts.FEED_MESSAGE_PATIENT.xPath(body.getClass())) );
			
			List<II> validReplacementIDs = 
					new PatientIDManager( log_message, config, manager ).extractReplacementIds( 
							replacementIDs, XPathConsts.DUPLICATES_RESOLVED_REPLACEMENT_ID.xPath());
			
			// A null result leaves only the patient's own ID in the list.
			if ( validReplacementIDs != null )
				patientLocalIDs.addAll( validReplacementIDs );
			
			//working entry
			wc = new WorkingCommand( log_message, manager, config.getLockIdentifierStrategy() );
			// Working entries are stored before any patient data changes; the returned list is
			// what the finally block deletes.
			working = wc.storeWorkingUpdate(patientLocalIDs);
			
			//extract and invoke command based on reason code
			String reasonCodeValue = DuplicatesResolvedExtractor.extractReasonCode(body);
			DuplicatesResolvedCommand command = null;
			DuplicatesResolvedCommandResponse response = null;
			// An absent reason code, or one that ReasonCode.find does not recognise, leaves
			// command null and triggers the fallback below.
			if ( reasonCodeValue != null )
			{
				ReasonCode reasonCode = ReasonCode.find(reasonCodeValue);
				if ( reasonCode != null )
					command = reasonCode.getCommand(manager, log_message, config);
			}
			
			PatientMergeCommand mergeCommand=null;
			List<String> sourceDomains = config.getIdentitySourceDomains();
			if(command==null){
				if(config.isChangePatientIDIfSurvivorNotRecognizedOnMergeEnabled()){
					log_message.addInfo( CommandUtils.currentTime() + 
							":[OK]DuplicatesResolved.pixManagerPRPAIN201304UV02: " +
									"changePatientIDIfSurvivorNotRecognizedOnMerge Enabled, try to perform Change Patient Identifier.");
					PatientPersistence patientPersistence = new PatientPersistence(manager, log_message);

					List<Identifier> entitydonorIDs = new ArrayList<Identifier>();
					// The null check in the loop guard turns missing replacement IDs into an empty
					// donor lookup, which leads to the do-nothing branch.
					for (int i = 0; validReplacementIDs != null && i < validReplacementIDs.size(); i++) {
						entitydonorIDs.add(IntroMapperJaxEnt.map( validReplacementIDs.get(i), Identifier.class));
					}
					List<Integer> entityDonors = patientPersistence.findPKs(entitydonorIDs, sourceDomains);

					// With no donor found in the identity source domains, neither command nor
					// mergeCommand is set, so nothing executes but the transaction still commits
					// and an ACK is returned.
					if(entityDonors==null||entityDonors.size()<=0){
						log_message.addInfo( CommandUtils.currentTime() + 
								":[OK]DuplicatesResolved.pixManagerPRPAIN201304UV02: " +
										"Donor Patient does NOT exist, do Nothhng!");
					}else{
						List<Identifier> entitypatIDs = new ArrayList<Identifier>();
						for (int i = 0; i < jaxwsPatient.getId().size(); i++) {
							entitypatIDs.add(IntroMapperJaxEnt.map( jaxwsPatient.getId().get(i), Identifier.class));
						}
						List<Integer> entityPatientPks = patientPersistence.findPKs(entitypatIDs, sourceDomains);

						// Example: the donor exists but none of the survivor's IDs match a stored
						// patient, so the identifier is changed instead of merging into a missing
						// survivor.
						if(entityPatientPks == null || entityPatientPks.size()==0){
							log_message.addInfo( CommandUtils.currentTime() + 
									":[OK]DuplicatesResolved.pixManagerPRPAIN201304UV02: " +
											"Survivor Patient does NOT exist, use Change Identifier instead!");
							command=new UpdatePatientIdentifierCommand(manager, log_message, config);
						}else{
							log_message.addInfo( CommandUtils.currentTime() + 
									":[OK]DuplicatesResolved.pixManagerPRPAIN201304UV02: " +
											"Survivor Patient does exist, Merging Patient!");
							mergeCommand = new PatientMergeCommand( manager, log_message, config );
						}
					}
				}else{
					log_message.addInfo( CommandUtils.currentTime() + 
							":[OK]DuplicatesResolved.pixManagerPRPAIN201304UV02: " +
									"changePatientIDIfSurvivorNotRecognizedOnMerge is not enabled, Merging Patient!");
					// With the flag off, an unrecognised or missing reason code always leads to a
					// merge, without checking donor or survivor.
					mergeCommand = new PatientMergeCommand( manager, log_message, config );
				}
			}

			// At most one of mergeCommand and command is set at this point. Only the merge
			// receives the validated replacement IDs and the working list, and only its result is
			// kept as response.
			if ( mergeCommand != null )
			{
				log_message.addInfo( CommandUtils.currentTime() + 
						":[OK]DuplicatesResolved.pixManagerPRPAIN201304UV02: reasoncode was NULL(or not recongnized), perform Merge.");
				response = mergeCommand.execute(
						jaxwsPatient, validReplacementIDs, working, body, sourceDomains, info);
			}
			else if ( command != null )
			{
				log_message.addInfo( CommandUtils.currentTime() + 
						":[OK]DuplicatesResolved.pixManagerPRPAIN201304UV02: reasoncode=" + reasonCodeValue + ", call "+command.getClass().getCanonicalName() );
				// This path passes the unfiltered replacementIDs, and its result is not stored, so
				// response stays null for the ACK.
				command.execute( jaxwsPatient, replacementIDs, body, sourceDomains, info );
			}
			
			//all done, commit
			transactionCommands.commit(utx);
			
			// The ACK is built only after a successful commit; response is null unless the merge
			// path ran.
			ret = MessageCreatorUtil.createACKMessage(body, response);

		}
		catch ( Throwable failure ) 
		{
			//rollback
			transactionCommands.rollback(utx);
			Throwable e = failure;
			
			// A LockAcquisitionException anywhere in the cause chain is replaced by code 206 so
			// the sender gets a concurrency error rather than the raw database failure.
			if ( CommandUtils.isCause( failure, LockAcquisitionException.class ) )
				e = new HL7v3ApplicationException("Concurrent Entity Update", "206");
			
			log_message.addError( CommandUtils.currentTime() + ":[ERROR]DuplicatesResolved.pixManagerPRPAIN201304UV02", e );
			ret = (MCCIIN000002UV01)ResponseMessageCreator.createResponseMessage(body, e);
		}			
		finally 
		{
			//delete working
			if ( wc != null && working != null )
				try {
					// Failures here are only logged, so they never replace the ACK or error
					// response already held in ret.
					wc.deleteWorking(working, utx);
				} catch (CommandException | PersistenceException e) {
					log_message.addError( CommandUtils.currentTime() + ":[ERROR]DuplicatesResolved.pixManagerPRPAIN201304UV02: Unable to delete working entries", e );
				}
			// Closed last, after the working entries have been handled.
			if ( manager != null )
				manager.close();
			log_message.addInfo( CommandUtils.currentTime() + ":[OK]DuplicatesResolved.pixManagerPRPAIN201304UV02 end in " + (System.currentTimeMillis()-millis ) + " ms");
		}				
		return ret;
	}
}
