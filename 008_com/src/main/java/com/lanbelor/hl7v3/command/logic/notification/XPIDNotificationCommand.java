/*
 * Builds XPID change notifications for each configured document registry. For each registry, it
 * looks up the identifier in that registry's notification domain from the old list (or from the
 * donor's local ids on a merge) and from the new list. It skips the registry when either
 * identifier is missing, or when the two match ignoring case and no merge took place. Otherwise it
 * builds a duplicates-resolved message with the new XPID and the patient's local id as patient
 * ids, and the old XPID plus, on a merge, the donor's local id as merge ids. A registry without a
 * notification domain aborts the whole call.
 */
package com.lanbelor.hl7v3.command.logic.notification;

import com.lanbelor.hl7v3.audit.creator.XPIDAuditCreator;
import com.lanbelor.hl7v3.command.audit.AuditCommand;
import com.lanbelor.hl7v3.command.logic.GenericIdentifier;
import com.lanbelor.hl7v3.command.logic.HL7Utils;
import com.lanbelor.hl7v3.command.logic.Utils;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.DocumentRegistryConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.messages.creators.DuplicatesResolvedCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.MessageCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XPIDNotificationCommand extends NotificationGeneratorCommand{

    private Logger _logMessage = null;
    private PIXManagerConfiguration _config = null;
    private MessageInfo _info;
    private List<GenericIdentifier> _oldIDs;
    private List<GenericIdentifier> _newIDs;
    /**
     * Local identifiers of the surviving patient and, on a merge, of the donor. Both are copied in
     * the constructor, with null becoming empty.
     */
    private List<? extends II> _patientLocalIDs;
    private List<? extends II> _donorLocalIDs;

    /**
     * Each list is copied, and null becomes an empty list, so sizes and lookups never meet a null
     * list.
     */
    public XPIDNotificationCommand(Logger logMessage,
		    PIXManagerConfiguration config,
		    MessageInfo info, 
		    List<GenericIdentifier> oldIDs,
		    List<GenericIdentifier> newIDs,
		    List<? extends II> patientLocalIDs,
		    List<? extends II> donorLocalIDs){
	_logMessage = logMessage;
	_config = config;
	_info = info;
	if(oldIDs != null){
	    _oldIDs = new ArrayList<GenericIdentifier>(oldIDs);
	}
	else{
	    _oldIDs = new ArrayList<GenericIdentifier>();
	}
	if(newIDs != null){
	    _newIDs = new ArrayList<GenericIdentifier>(newIDs);
	}
	else{
	    _newIDs = new ArrayList<GenericIdentifier>();
	}
	if(patientLocalIDs != null){
	    _patientLocalIDs = new ArrayList<II>(patientLocalIDs);
	}
	else{
	    _patientLocalIDs = new ArrayList<II>();
	}
	if(donorLocalIDs != null){
	    _donorLocalIDs = new ArrayList<II>(donorLocalIDs);
	}
	else{
	    _donorLocalIDs = new ArrayList<II>();
	}
    }
    
    @Override
    public List<HL7Notification> getNotifications() throws Exception{
	List<HL7Notification> ret = new ArrayList<HL7Notification>();

        _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]XPIDNotificationCommand.getNotifications: " + 
        	"Generating Notifications; size of Old Ids of Link Group :" + _oldIDs.size());
        _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]XPIDNotificationCommand.getNotifications: " + 
        	"Generating Notifications; size of New Ids of Link Group :" + _newIDs.size());

        // With no registries configured, the loop never runs and an empty list is returned.
        if(_config.getDocumentRegistries() != null &&
        		_config.getDocumentRegistries().size() != 0){
        
        for(DocumentRegistryConfiguration registry : _config.getDocumentRegistries()){
	        //get the interested notification Domain
	        String notificationDomain = registry.getNotificationDomain();
	        _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]XPIDNotificationCommand.getNotifications:" + 
	        		" Processing Consumer :  "
		    		+ registry.getDeviceAssigningAuthorityName() 
		    		+ "/" 
		    		+ registry.getDeviceOrganizationAssigningAuthorityName());
	
		    // Used below to pick the patient and donor local identifiers, not the XPIDs.
		    List<String> sourceDomains = _config.getIdentitySourceDomains();
		
	        // Throwing here discards notifications already built for earlier registries, because
	        // ret is never returned.
	        if(notificationDomain == null){
	        	throw new Exception("No notification Domain defined for "
	    		    		+ registry.getDeviceAssigningAuthorityName() 
	    		    		+ "/" 
	    		    		+ registry.getDeviceOrganizationAssigningAuthorityName());
	        }
	        
		 _logMessage.addFine(CommandUtils.currentTime() +
	   		 ":[OK]XPIDNotificationCommand.getNotifications: Interested Notification Domain : " + notificationDomain);
	
	        //check if the XPID has changed due to this transaction
	    	boolean merge = _donorLocalIDs != null && 
	    			_donorLocalIDs.size() > 0;
	    	
	        // Both lookups are limited to the registry's single notification domain, and either
	        // result may be null.
	        II oldXPIDid = Utils.extractSourceII(merge ? _donorLocalIDs : _oldIDs, Arrays.asList(notificationDomain));
	        II newXPIDid = Utils.extractSourceII(_newIDs, Arrays.asList(notificationDomain));
	        // A missing identifier or extension on either side skips only this registry; the loop
	        // continues with the next one.
	        if(oldXPIDid == null || oldXPIDid.getExtension() == null 
	        		|| newXPIDid == null || newXPIDid.getExtension() == null){
			_logMessage.addInfo(CommandUtils.currentTime() +
	    			":[OK]XPIDNotificationCommand.getNotifications: Either old or new XPID is null, no nofitifiation Generated");
	        	continue;
	        }
	        // The comparison ignores case, so "AB12" and "ab12" count as unchanged. During a
	        // merge, a notification is built even when the extensions are equal.
	        if(oldXPIDid.getExtension().toLowerCase().equals(newXPIDid.getExtension().toLowerCase()) &&
	        		(_donorLocalIDs == null || _donorLocalIDs.size() <= 0)){
			_logMessage.addInfo(CommandUtils.currentTime() +
		    		":[OK]XPIDNotificationCommand.getNotifications: Patient XPID didn't change, no nofitifiation Generated");
	        	continue;
	        }
	        
		 _logMessage.addInfo(CommandUtils.currentTime() +
   		 ":[OK]XPIDNotificationCommand.getNotifications: Old XPID:" + oldXPIDid.getExtension() + ":" + oldXPIDid.getRoot());
		_logMessage.addInfo(CommandUtils.currentTime() +
  		 ":[OK]XPIDNotificationCommand.getNotifications: New XPID:" + newXPIDid.getExtension() + ":" + newXPIDid.getRoot());
	        //generate notification
		DuplicatesResolvedCreator creator = new DuplicatesResolvedCreator(); 
		HL7Utils.setV3MessageHeader((MessageCreator) creator, _config, registry); 

		// Picks the surviving patient's local identifier from the manager's identity source
		// domains.
		II patientLocalId = Utils.extractSourceII(_patientLocalIDs, sourceDomains);
		
		creator.addControlActProcessReasonCode(CodeCreator.createCode("XPID", CE.class));
	    // Patient ids are added as the new XPID and then the local id. The old XPID goes in as the
	    // first merge id.
	    creator.addPatientId(newXPIDid);
	    creator.addPatientId(patientLocalId);
	    creator.addMegeId(oldXPIDid);
	    
	    // Stays null unless this is a merge. It is then passed as null to the audit creator.
	    II donorLocalId = null;
	    if(merge){
	    	donorLocalId = Utils.extractSourceII(_donorLocalIDs, sourceDomains);
	    	creator.addMegeId(donorLocalId);
	    }
	
	    PRPAIN201304UV02 v3_notification = creator.getMessage();
	    ret.add(new HL7Notification(_logMessage.getFactory(), v3_notification, registry, 
	    				NotificationType.XPID_NOTIFICATION,
	    				(_config.getLoggingConfiguration() != null && _config.getLoggingConfiguration().isAuditLog()) ?
	    						new AuditCommand(
	    								_logMessage,
							    		new XPIDAuditCreator(
							    				_config.getLoggingConfiguration().getAuditSourceID(), 
							    				HL7Version.HL7V2.equals(_config.getLoggingConfiguration().getAuditHL7Version()),
							    				IHEActor.PAT_IDENTITY_X_REF_MGR,
							    				AuditCommand.convert(_info),
							    				v3_notification,
							    				patientLocalId,
							    				donorLocalId,
							    				oldXPIDid,
							    				newXPIDid)):
							   null,
	    				_info.getSamlAssertions()));
        }
        }
         // The count covers only registries whose XPID changed or that took part in a merge.
         _logMessage.addInfo(CommandUtils.currentTime() +
         ":[OK]XPIDNotificationCommand.getNotifications: Notifications Generated: " + ret.size());
         return ret;
    }
}
