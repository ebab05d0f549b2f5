package com.lanbelor.hl7v3.configuration.interfaces.client;

import com.lanbelor.config.interfaces.domain.Domains;

/**
 * Defines the configuration parameters of a specific PIX Consumer
 * This is a sub interface of NotificationConsumerCfg
 * 
 * 
 */
public interface PixConsumerCfg extends NotificationConsumerCfg {

	/**
	 * Get the domains for which a PIX Notification needs to be send to this consumer
	 * 
	 * @return notificationDomainsConfiguration
	 */
	public Domains getNotificationDomains();
}
