/*
 * Builds patient update notifications for PIX notification consumers. For each consumer not marked
 * for extended notification, it builds up to two revised-record messages: one from the identifiers
 * and names before the update and one from those after it. The constructor copies all four lists,
 * turning null into an empty list. getNotifications first drops identifiers outside the manager's
 * identity source domains, then calls createMessage twice per consumer, once for each state.
 * createMessage narrows the identifiers to the consumer's notification domains and returns null
 * when none remain. Each built message is wrapped in an HL7Notification with an optional audit
 * command and the request's SAML assertions.
 */
package com.lanbelor.hl7v3.command.logic.notification;

import com.lanbelor.hl7v3.audit.creator.PatientUpdateNotificationAuditCreator;
import com.lanbelor.hl7v3.command.audit.AuditCommand;
import com.lanbelor.hl7v3.command.logic.HL7Utils;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;
import com.lanbelor.hl7v3.interfaces.configuration.PIXConsumerConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.messages.creators.RecordRevisedNotificationCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.MessageCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;

import java.util.ArrayList;
import java.util.List;

public class UpdateNotificationCommand extends NotificationGeneratorCommand{

    private Logger _logMessage = null;
    private PIXManagerConfiguration _config = null;
    private MessageInfo _info;
    /**
     * Private copies made by the constructor; getNotifications filters them in place with
     * removeIf.
     */
    private List<? extends II> _linkGroupBefore;
    private List<? extends II> _linkGroupAfter;
	private List<PN> _nameBefore;
	private List<PN> _nameAfter;
	
    /**
     * Copying each list keeps the later in-place filtering from changing the caller's lists.
     * Replacing null with an empty list lets the size logging and filtering run without null
     * checks.
     */
    public UpdateNotificationCommand(Logger logMessage,
		    PIXManagerConfiguration config,
		    MessageInfo info, 
		    List<? extends II> linkGroupBefore,
		    List<? extends II> linkGroupAfter,
		    List<PN> nameBefore,
		    List<PN> nameAfter){
	_logMessage = logMessage;
	_config = config;
	_info = info;
	if(linkGroupBefore != null){
	    _linkGroupBefore = new ArrayList<II>(linkGroupBefore);
	}
	else{
	    _linkGroupBefore = new ArrayList<II>();
	}
	if(linkGroupAfter != null){
	    _linkGroupAfter = new ArrayList<II>(linkGroupAfter);
	}
	else{
	    _linkGroupAfter = new ArrayList<II>();
	}
	if(nameBefore != null){
	    _nameBefore = new ArrayList<PN>(nameBefore);
	}
	else{
	    _nameBefore = new ArrayList<PN>();
	}
	if(nameAfter != null){
	    _nameAfter = new ArrayList<PN>(nameAfter);
	}
	else{
	    _nameAfter = new ArrayList<PN>();
	}
    }
    
    @Override
    public List<HL7Notification> getNotifications() throws Exception{

	    List<HL7Notification> ret = new ArrayList<HL7Notification>();
	    
	    // Must be non-null whenever either link group is non-empty, because the removeIf filters
	    // call contains on it.
	    List<String> sourceDomains = _config.getIdentitySourceDomains();
	    
        _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]UpdateNotificationCommand.getNotifications: Generating Notifications; Old Linkgroup Size: " + _linkGroupBefore.size());
        _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]UpdateNotificationCommand.getNotifications: Generating Notifications; New Linkgroup Size: " + _linkGroupAfter.size());
 	    //discard IDs that are not for the managed domains
        _linkGroupBefore.removeIf(ii -> !sourceDomains.contains(ii.getRoot()));
        // Example: source domains [A, B] and identifiers with roots A and C leave only the A
        // identifier.
        _linkGroupAfter.removeIf(ii -> !sourceDomains.contains(ii.getRoot()));
                
        // This logging runs after filtering, so it lists only the identifiers that can reach
        // consumers.
        for (int j = 0; j < _linkGroupBefore.size(); j++) {
		 _logMessage.addFine(CommandUtils.currentTime() +
			":[OK]UpdateNotificationCommand.getNotifications: Old Link Group Id " + j + ": " + _linkGroupBefore.get(j).getExtension() + ":" + _linkGroupBefore.get(j).getRoot());
	    }
        
        for (int j = 0; j < _linkGroupAfter.size(); j++) {
		 _logMessage.addFine(CommandUtils.currentTime() +
			":[OK]UpdateNotificationCommand.getNotifications: New Link Group Id " + j + ": " + _linkGroupAfter.get(j).getExtension() + ":" + _linkGroupAfter.get(j).getRoot());
	    }
	    
		// With no consumers configured, the method returns an empty list and logs only the final
		// count.
		if(_config.getPixNotificationConsumers() != null &&
		    _config.getPixNotificationConsumers().size() > 0){

			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]UpdateNotificationCommand.getNotifications: Generating HL7 v3 Messages");
        	
		    for (PIXConsumerConfiguration consumer : _config.getPixNotificationConsumers()) {
				// Consumers with extended notification enabled receive nothing from this command;
				// the loop skips them before any logging or message building.
				if (consumer.isExtentedNotificationEnabled()) {
					continue;
				}
				_logMessage.addInfo(CommandUtils.currentTime() +
						":[OK]UpdateNotificationCommand.getNotifications: Processing Consumer :  " + consumer.getDeviceID() + "/" + consumer.getDeviceOrganization());

				for (int j = 0; j < consumer.getNotificationDomains().size(); j++) {
				 _logMessage.addFine(CommandUtils.currentTime() +
						 ":[OK]UpdateNotificationCommand.getNotifications: Interested Notification Domain " + j + ": " + consumer.getNotificationDomains().get(j));
				}

				/* Notifications are generated for both the old and the new IDs. */

				//generate notification for old ids
				PRPAIN201302UV02 v3msgBefore = createMessage(_linkGroupBefore, _nameBefore, consumer.getNotificationDomains(), _config.getDeviceID(), _config.getDeviceAssigningAuthorityName(), _config.getDeviceOrganization(), _config.getDeviceOrganizationAssigningAuthorityName(), 
						consumer.getDeviceID(), consumer.getDeviceAssigningAuthorityName(), consumer.getDeviceOrganization(), consumer.getDeviceOrganizationAssigningAuthorityName());
				// createMessage returns null when no identifier matches the consumer's domains. A
				// consumer can therefore get zero, one or two notifications.
				if(v3msgBefore != null){
					_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]UpdateNotificationCommand.getNotifications: An HL7 Message was Generated having the ID : " + v3msgBefore.getId().getExtension() + "/" + v3msgBefore.getId().getRoot());
					// The audit command is built only when a logging configuration exists and
					// audit logging is on; otherwise null is passed. The HL7 v2 flag comes from
					// this consumer's configured version.
					ret.add(new HL7Notification(_logMessage.getFactory(), v3msgBefore, consumer, NotificationType.PATIENT_UPDATE_NOTIFICATION,
									(_config.getLoggingConfiguration() != null && _config.getLoggingConfiguration().isAuditLog()) ?
											new AuditCommand(_logMessage,
												new PatientUpdateNotificationAuditCreator(
							    					_config.getLoggingConfiguration().getAuditSourceID(),
							    					HL7Version.HL7V2.equals(consumer.getHL7Version()),
							    					IHEActor.PAT_IDENTITY_X_REF_MGR,
							    					AuditCommand.convert(_info),
							    					v3msgBefore)):
							    					null,
							    					_info.getSamlAssertions()));
				}
				else{
					_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]UpdateNotificationCommand.getNotifications: NO HL7 Message was Generated for the IDs before Update.");
				}
				//generate notification for new ids
				PRPAIN201302UV02 v3msgAfter = createMessage(_linkGroupAfter, _nameAfter, consumer.getNotificationDomains(), _config.getDeviceID(), _config.getDeviceAssigningAuthorityName(), _config.getDeviceOrganization(), _config.getDeviceOrganizationAssigningAuthorityName(), 
						consumer.getDeviceID(), consumer.getDeviceAssigningAuthorityName(), consumer.getDeviceOrganization(), consumer.getDeviceOrganizationAssigningAuthorityName());
				// Per consumer, the after-update notification is always added after the
				// before-update one, so the list keeps that pairing order.
				if(v3msgAfter != null){
					_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]UpdateNotificationCommand.getNotifications: An HL7 Message was Generated having the ID : " + v3msgAfter.getId().getExtension() + "/" + v3msgAfter.getId().getRoot());
					ret.add(new HL7Notification(_logMessage.getFactory(), v3msgAfter, consumer, NotificationType.PATIENT_UPDATE_NOTIFICATION,
									(_config.getLoggingConfiguration() != null && _config.getLoggingConfiguration().isAuditLog()) ?
											new AuditCommand(_logMessage,
												new PatientUpdateNotificationAuditCreator(
							    					_config.getLoggingConfiguration().getAuditSourceID(),
							    					HL7Version.HL7V2.equals(consumer.getHL7Version()),
							    					IHEActor.PAT_IDENTITY_X_REF_MGR,
							    					AuditCommand.convert(_info),
							    					v3msgAfter)):
							    					null,
							    					_info.getSamlAssertions()));
				}
				else{
					_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]UpdateNotificationCommand.getNotifications: NO HL7 Message was Generated for the IDs after Update.");
				}

		    }
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]UpdateNotificationCommand.getNotifications: " + ret.size() + " HL7 v3 Messages Generated");
		}
		// The returned list can be empty, for example when every consumer was skipped or no
		// identifiers matched.
		_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]UpdateNotificationCommand.getNotifications: Notifications Generated: " + ret.size());	
		return ret;
    }
    
	/**
	 * The header uses the manager as sender and the consumer as receiver. Identifiers are filtered
	 * by the consumer's domains, where "*" keeps all of them. Example: domains [X] with identifier
	 * roots X and Y yields a message carrying only the X identifier. With null domains, null ids
	 * or no match, it returns null.
	 */
	private static PRPAIN201302UV02 createMessage(List<? extends II> ids, 
			List<PN> names, 
			List<String> domainsOfInterest,
			String senderDeviceId, 
			String senderDeviceAuthorityName, 
			String senderOrganazitionId, 
			String senderOrganazitionAuthorityName,
			String receiverDeviceId, 
			String receiverDeviceAuthorityName, 
			String receiverOrganazitionId, 
			String receiverOrganazitionAuthorityName) throws InvalidFieldException {
    	
    	PRPAIN201302UV02 ret = null;
    	
    	// Starting with an empty list makes null domains or null ids fall through to the null
    	// result.
    	List<II> filteredIds = new ArrayList<II>();
    	if(domainsOfInterest != null && ids != null){
    		// The wildcard copies every identifier unchanged, including null entries. The explicit
    		// path skips nulls.
    		if(domainsOfInterest.contains("*")){
    			filteredIds = new ArrayList<II>(ids);
    		}
    		else{
    			filteredIds = new ArrayList<II>();
    			for(II id: ids){
    				if(id != null && domainsOfInterest.contains(id.getRoot())){
    					filteredIds.add(id);
    				}
    			}
    		}
    	}
    	
    	// An empty filtered list returns null, which callers treat as "no message for this state".
    	if(filteredIds.size() > 0){
	    	RecordRevisedNotificationCreator creator = new RecordRevisedNotificationCreator();
			HL7Utils.setV3MessageHeader(
					(MessageCreator)creator, 
					senderDeviceId, 
					senderDeviceAuthorityName, 
					senderOrganazitionId, 
					senderOrganazitionAuthorityName,
					receiverDeviceId, 
					receiverDeviceAuthorityName, 
					receiverOrganazitionId, 
					receiverOrganazitionAuthorityName
					); 
	    	// Identifiers become patient ids in list order. Names are added after them, and all
	    	// names are kept with no domain filtering.
	    	for(II id: filteredIds){
	    		creator.addPatientId(id);
			}
	    	// A null names list adds no names. An empty one does the same.
	    	if(names != null){
		    	for(PN name: names){
		    		creator.addPersonName(name);
				}
	    	}
			ret = creator.getMessage();
    	}
    	
    	return ret;
    }
}
