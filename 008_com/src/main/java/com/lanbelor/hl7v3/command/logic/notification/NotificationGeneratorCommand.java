/*
 * Builds the ordered list of notifications for one feed result. Subclasses supply
 * getNotifications. The static getHL7Notifications combines XPID, update and extended update
 * commands according to the link-group changes in a FeedCommandResponse, and extractPatientName
 * unmarshals stored patient bytes to read their names.
 */
package com.lanbelor.hl7v3.command.logic.notification;

import com.lanbelor.hl7v3.command.logic.FeedCommandResponse;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Patient;

import jakarta.xml.bind.JAXBElement;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.stream.StreamSource;

public abstract class NotificationGeneratorCommand {
	
	public abstract List<HL7Notification> getNotifications() throws Exception;

	/**
	 * A null response gives an empty list. Otherwise XPID notifications come first. When the link
	 * group changed, update notifications follow, then one extended notification for the old group
	 * and one for the new group. For example, if the old group was deleted and the new group
	 * created, the order is XPID, update, nullified for the old group and added for the new group.
	 * Without a change, only a revised notification for the new group follows.
	 */
	public static List<HL7Notification> getHL7Notifications(FeedCommandResponse response, List<? extends II> patientLocalIDs, Logger logMessage, 
															PIXManagerConfiguration config, MessageInfo info) throws Exception {
		List<HL7Notification> ret = new ArrayList<HL7Notification>();
		
		if (response != null) {
			ret.addAll(new XPIDNotificationCommand(logMessage, config, info, 
								response.getOldLinkGroupOldIdentifiers(),
								response.getNewLinkGroupNewIdentifiers(), 
								patientLocalIDs, null).getNotifications());
		
			if (response.isLinkgroupIdChanged()) {
				ret.addAll(new UpdateNotificationCommand(logMessage, config, info, 
								response.getOldLinkGroupNewIdentifiers(),
								response.getNewLinkGroupNewIdentifiers(), 
								extractPatientName(response.getOldLinkGroupNewDominantPatient()), 
								extractPatientName(response.getNewLinkGroupNewDominantPatient())).getNotifications());
				
				// The old group's old dominant patient is used when the group is deleted, and its
				// new dominant patient otherwise. Each is skipped when null.
				if (response.isOldLinkgroupDeleted()) {
					if (response.getOldLinkGroupOldDominantPatient() != null) {
						ret.addAll(new ExtendedUpdateNotificationCommand(logMessage, config, 
								response.getOldLinkGroupNewIdentifiers(),
								response.getOldLinkGroupOldDominantPatient(), 
								NotificationMessageType.RECORD_NULLIFIED, info).getNotifications());
					}
				} else {
					if (response.getOldLinkGroupNewDominantPatient() != null) {
						ret.addAll(new ExtendedUpdateNotificationCommand(logMessage, config, 
								response.getOldLinkGroupNewIdentifiers(),
								response.getOldLinkGroupNewDominantPatient(), 
								NotificationMessageType.RECORD_REVISED, info).getNotifications());
					}
				}
				if (response.getNewLinkGroupNewDominantPatient() != null) {
					ret.addAll(new ExtendedUpdateNotificationCommand(logMessage, config, 
									response.getNewLinkGroupNewIdentifiers(),
									response.getNewLinkGroupNewDominantPatient(),
									response.isNewLinkgroupCreated() ? NotificationMessageType.RECORD_ADDED : NotificationMessageType.RECORD_REVISED, info).getNotifications());
				}
			} else if (response.getNewLinkGroupNewDominantPatient() != null) {
				ret.addAll(new ExtendedUpdateNotificationCommand(logMessage, config, 
								response.getNewLinkGroupNewIdentifiers(),
								response.getNewLinkGroupNewDominantPatient(), 
								NotificationMessageType.RECORD_REVISED, info).getNotifications());
			}			
		}
		
		return ret;
	}
	
	
	/**
	 * Returns an empty list for null bytes or a patient without a person element, and otherwise
	 * that person's name list. Unmarshalling errors propagate to the caller.
	 */
	public static List<PN> extractPatientName(byte[] patientContent) throws Exception {
		List<PN> ret = new ArrayList<PN>();
		
		if (patientContent != null) {
			
			JAXBElement<PRPAMT201302UV02Patient> element = MarshallerProvider.getPixManagerUnmarshaller()
							                                                 .unmarshal(new StreamSource(new ByteArrayInputStream(patientContent)), PRPAMT201302UV02Patient.class);
			if ( element != null && element.getValue() != null ) {
				if (element.getValue() != null && element.getValue().getPatientPerson() != null 
						&& element.getValue().getPatientPerson().getValue() != null) {
					ret = element.getValue().getPatientPerson().getValue().getName();
				}
			}
		}
		
		return ret;
	}
}
