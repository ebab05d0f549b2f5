package com.lanbelor.hl7v3.configuration.interfaces.client;

import com.lanbelor.config.interfaces.domain.Domain;

/**
 * Define all the configurable parameters of a document registry.
 * This is a sub interface of NotificationConsumerCfg
 * 
 * 
 */
public interface DocumentRegistryCfg extends NotificationConsumerCfg {
	
	/**
	 * Return the domain to be added to all received notifications from this registry.
	 * If the notification already contains another domain nothing will be added
	 * 
	 * @return Domain that will be added to all received notifications
	 */
	public Domain getNotificationDomain();
	
	/**
	 * Check if virtual id creation is enabled (Attribute in configuration XML file: virtualIdentifierCreationEnabled)
	 * Virtual identifier if set to true the same identifiers as received in the notification are used to query the device (without changes)
	 * 
	 * @return true if virtual id is enabled otherwise false
	 */
	public boolean isVirtualIdentifierCreationEnabled();
}
