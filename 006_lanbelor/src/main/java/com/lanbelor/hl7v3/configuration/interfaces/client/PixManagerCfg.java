package com.lanbelor.hl7v3.configuration.interfaces.client;

import com.lanbelor.config.interfaces.domain.Domains;

/**
 * Defines the configuration parameters of a specific PIX Manager
 * 
 * This is a sub interface of NotificationConsumerCfg
 * 
 * 
 */
public interface PixManagerCfg extends NotificationConsumerCfg {
	
	/**
	 * Get the domains for which a PIX Notification needs to be send to this producer
	 * 
	 * @return notificationDomainsConfiguration
	 */
	public Domains getNotificationDomains();
}
