/*
 * Runs a patient feed message through a fixed pipeline in one user transaction, leaving two
 * message-specific steps to subclasses: extractPatient pulls the patient out of the body and
 * processFeed applies it. Before processFeed it drops empty IDs and rejects a patient with none
 * left. It also strips regional-domain IDs, resolves the source identifier and registers working
 * entries on the locking identifiers. It then looks up at most one stored patient. After
 * processFeed it sends notifications, feeds the matching engine, runs audits, commits and returns
 * an ACK. Failures roll back into an error response, and the finally block removes working entries
 * and closes the manager.
 */
package com.lanbelor.hl7v3.ejb3.bean;

import com.lanbelor.hl7v3.command.audit.AuditCommand;
import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.command.db.PersistenceUtils;
import com.lanbelor.hl7v3.command.exception.CommandException;
import com.lanbelor.hl7v3.command.logic.FeedCommandResponse;
import com.lanbelor.hl7v3.command.logic.MatchingEngineCommand;
import com.lanbelor.hl7v3.command.logic.PatientIDManager;
import com.lanbelor.hl7v3.command.logic.TransactionCommands;
import com.lanbelor.hl7v3.command.logic.WorkingCommand;
import com.lanbelor.hl7v3.command.logic.notification.HL7Notification;
import com.lanbelor.hl7v3.command.logic.notification.NotificationGeneratorCommand;
import com.lanbelor.hl7v3.exception.HL7v3ApplicationException;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.IdentityDomain;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.messages.creators.ResponseMessageCreator;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.XPathConsts;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.Person;

import jakarta.annotation.Resource;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.PersistenceUnit;
import jakarta.transaction.UserTransaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.hibernate.exception.LockAcquisitionException;

/**
 * T is the concrete message type; subclasses supply extraction and processing for it and inherit
 * the transaction, locking and response handling.
 */
public abstract class FeedCommand<T extends Message>
{
    @PersistenceUnit( unitName = "SpiritHL7V3" )
	private EntityManagerFactory factory;
	
	@Resource
	private UserTransaction utx;

	/**
	 * Exceptions thrown in the pipeline, including those from processFeed, are caught and turned
	 * into a response message instead of propagating.
	 */
	public MCCIIN000002UV01 execute( T body, 
			PIXManagerConfiguration config, MessageInfo info, Logger log_message )
	{
		MCCIIN000002UV01 ret = null;
		log_message.addInfo( CommandUtils.currentTime() + 
				":[OK]FeedCommand.execute start");
		long millis = System.currentTimeMillis(); 
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		WorkingCommand wc = null;
		List<II> working = null;
		EntityManager manager = null;
		
		try 
		{
			//start transaction
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			PatientPersistence patientPersistence = new PatientPersistence(manager, log_message);
			
			Patient jaxwsPatient = extractPatient(body);
			//clean up null ids
			int purgedIds = CommandUtils.purgeEmptyIDs( jaxwsPatient );
			if ( purgedIds > 0 )
				log_message.addInfo( CommandUtils.currentTime() + 
						":[OK]FeedCommand.execute:purged " + purgedIds + " empty IDs");
			
			// Runs after empty IDs are purged, so a patient whose IDs were all empty is rejected
			// with code 204 pointing at the patient ID path.
			if ( jaxwsPatient == null || 
				 jaxwsPatient.getId() == null ||
				 jaxwsPatient.getId().size() == 0 )
				throw new HL7v3ApplicationException(
						"NO Source Identifier from Configured Domains Found!", "204", 
						XPathConsts.FEED_MESSAGE_PATIENT_ID.xPath(body.getClass()));

			if ( config.getRegionalIdentifierDomain() != null )
			{
				// Matches IDs whose root equals the configured regional domain ID; the same
				// predicate strips them from the patient IDs and from every other-ID entry of the
				// person.
				Predicate<II> condition = (II x) -> {
					return config.getRegionalIdentifierDomain().getDomainID().equals(x.getRoot());
				};
				
				boolean regionalIdFound = jaxwsPatient.getId().removeIf(condition);
	
				if ( jaxwsPatient.getPatientPerson() != null && 
					 jaxwsPatient.getPatientPerson().getValue() != null &&
					 ((Person)jaxwsPatient.getPatientPerson().getValue()).getAsOtherIDs() != null )
				{
					((Person)jaxwsPatient.getPatientPerson().getValue()).getAsOtherIDs().forEach(
							x -> { x.getId().removeIf(condition) ; });					
					// removeIf is placed first in the OR so it always runs; other-ID entries left
					// without IDs are removed, and that also counts as a purge in the log.
					regionalIdFound = ((Person)jaxwsPatient.getPatientPerson().getValue()).getAsOtherIDs()
									  .removeIf( x -> { return x.getId() == null || x.getId().size() == 0; } ) || regionalIdFound;
				}
				
				if ( regionalIdFound )
					log_message.addInfo( CommandUtils.currentTime() + ":[OK]FeedCommand.execute: Regional Identifier purged from Incoming Feed!");
			}

			II sourceIdentifier = new PatientIDManager( log_message, config, manager ).extractPatientLocalId(
					jaxwsPatient, XPathConsts.FEED_MESSAGE_PATIENT.xPath(body.getClass())) ;
			
			//if the assigning authority name is missing, take it from the configured identity domains
			if ( sourceIdentifier.getAssigningAuthorityName() == null )
			{
				// Example: a root of 1.2.3 with a configured source whose domain ID is 1.2.3 and
				// source ID is HOSP gives the authority name HOSP. If the source ID equals the
				// domain ID ignoring case, no source matches and the name stays null.
				IdentityDomain sourceDomain = config.getIdentitySources().stream().filter(
						x -> x.getDomainID().equals(sourceIdentifier.getRoot()) &&
						!x.getDomainID().equalsIgnoreCase(x.getSourceID())).findAny().orElse(null);
				if ( sourceDomain != null )
					sourceIdentifier.setAssigningAuthorityName(sourceDomain.getSourceID());
			}
			
			// The source identifier is always locked; the configured extractor can add one more
			// identifier computed from the body.
			List<II> lockingIdentifiers = new ArrayList<II>();
			//add source identifier in any case
			lockingIdentifiers.add(sourceIdentifier);
			
			//check for lock identifier extractor
			if ( config.getLockIdentifierExtractor() != null )
			{
				//if the extractor is not null, use it to obtain an extra locking identifier
				log_message.addInfo( CommandUtils.currentTime() + ":[OK]FeedCommand.execute: Lock Identifier available, " +
						"computing Identifier!");
				II id = config.getLockIdentifierExtractor().apply(body, log_message);

				log_message.addInfo( CommandUtils.currentTime() + ":[OK]FeedCommand.execute: Lock Identifier:" + 
						id.getExtension() + ":" + id.getRoot());
				lockingIdentifiers.add(id);
			}
			
			wc = new WorkingCommand( log_message, manager, config.getLockIdentifierStrategy() );
			// Unlike the update variant used for merges, insert entries are stored here; the
			// returned list is deleted in the finally block.
			working = wc.storeWorkingInsert(lockingIdentifiers);

			List<Identifier> entitypatIDs = new ArrayList<Identifier>();
			for (int i = 0; i < jaxwsPatient.getId().size(); i++) {
				entitypatIDs.add(IntroMapperJaxEnt.map( jaxwsPatient.getId().get(i), Identifier.class));
			}
			
			// The lookup uses every incoming ID within the identity source domains. Two or more
			// hits mean the IDs belong to different stored patients, so the feed is rejected. Zero
			// hits pass null to processFeed, and exactly one passes that patient.
			List<com.lanbelor.hl7v3.persistence.entity.Patient> entityPatients = patientPersistence.find( entitypatIDs, config.getIdentitySourceDomains());
			if(entityPatients.size()>1)
				throw new HL7v3ApplicationException("More Than One Patient found!!", "204", 
						XPathConsts.FEED_MESSAGE_PATIENT_ID.xPath(body.getClass()));
			
			FeedCommandResponse response = processFeed( body, jaxwsPatient, entityPatients.size() == 0 ? null : entityPatients.get(0), working, manager, config, info, log_message );
	        
	        //notifications/audit	
	        if ( response != null )
	        {
				// Notifications, matching-engine feed and audits are skipped when processFeed
				// returns null; notifications are keyed on the source identifier alone.
				List<HL7Notification> notifications = NotificationGeneratorCommand.getHL7Notifications(
	    				response, Arrays.asList(sourceIdentifier), log_message, config, info);
	    		HL7Notification.sendNotifications(notifications, log_message);
	    		
	            //pass information to matching engine
	            if ( !config.isSuspendMatchEnabled() ) {
	            	new MatchingEngineCommand( manager, config, log_message ).sendNotifications(response);
	    			log_message.addInfo( CommandUtils.currentTime() + ":[OK]FeedCommand.execute:Engines fed.");
	            }
	            
	    		if (response.getAuditCommands()!=null){
		            for (AuditCommand ac:response.getAuditCommands()){
		            	// Each audit receives the milliseconds elapsed since execute began,
		            	// measured at the moment it runs.
		            	ac.audit(System.currentTimeMillis()-millis);
		            }
	    		}
	    		log_message.addInfo( CommandUtils.currentTime() + ":[OK]FeedCommand.execute:Audits Sent.");
	        }
			
			//all is done. Commit
			transactionCommands.commit(utx);
			
			//create ack message for return
			ret = MessageCreatorUtil.createACKMessage(body, response);
		}
		catch ( Throwable failure ) 
		{
			//rollback
			transactionCommands.rollback(utx);
			Throwable e = failure;
			
			if ( CommandUtils.isCause( failure, LockAcquisitionException.class ) )
				e = new HL7v3ApplicationException("Concurrent Entity Update", "206");
			
			// A 206 concurrency conflict is logged as a warning; every other failure is logged as
			// an error.
			if ( e instanceof HL7v3ApplicationException &&
				 "206".equals(((HL7v3ApplicationException)e).getCode().getCode() ) )
				log_message.addWarn( CommandUtils.currentTime() + ":[WARN]FeedCommand.execute", e );
			else
				log_message.addError( CommandUtils.currentTime() + ":[ERROR]FeedCommand.execute", e );
			
			ret = (MCCIIN000002UV01)ResponseMessageCreator.createResponseMessage(body, e);
		}			
		finally 
		{
			//delete working
			if ( wc != null && working != null )
				try {
					log_message.addInfo( CommandUtils.currentTime() + ":[OK]FeedCommand.execute deleting working entries");
					// Receives utx because the main transaction has already committed or rolled
					// back by now; failures are only logged so the response is kept.
					wc.deleteWorking(working, utx);
				} catch (CommandException | PersistenceException e) {
					log_message.addError( CommandUtils.currentTime() + ":[ERROR]FeedCommand.execute: Unable to delete working entries", e );
				}
				// This statement is outside the preceding if, so the manager is closed whether or
				// not working entries existed, provided it is still open.
				if ( manager != null && manager.isOpen() )
					manager.close();
				log_message.addInfo( CommandUtils.currentTime() + ":[OK]FeedCommand.execute end in " + (System.currentTimeMillis()-millis ) + " ms");
		}				
		return ret;
	}
	
	/**
	 * Hook returning the patient carried by the body; the empty-ID purge and the ID checks in
	 * execute act on the object it returns.
	 */
	protected abstract Patient extractPatient( T body );
	
	/**
	 * Hook called inside the open transaction with the single matching stored patient or null and
	 * the working list. Any exception it throws rolls everything back, and a null return
	 * suppresses notifications and audits.
	 */
	protected abstract FeedCommandResponse processFeed( T body, Patient jaxwsPatient,
			com.lanbelor.hl7v3.persistence.entity.Patient entityPatient, 
				List<II> working, EntityManager manager, PIXManagerConfiguration config, 
					MessageInfo info, Logger logger ) throws Exception; 
}
