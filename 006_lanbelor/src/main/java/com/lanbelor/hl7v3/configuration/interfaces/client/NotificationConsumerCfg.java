package com.lanbelor.hl7v3.configuration.interfaces.client;

import com.lanbelor.susi.core.resource.SusiResource;

/**
 * Defines the configuration parameters for a notification consumer
 * A notification consumer is either PIX Manager or Consumer or Document Registry
 * 
 * 
 */
public interface NotificationConsumerCfg {

	/**
	 * Provides configuration about the HL7 connection
	 * 
	 * @return HL7 connection configuration
	 */
	public HL7ConsumerCfg getConnection();
	
	/**
	 * Determines if a SAML assertion for notifications will be added
	 * 
	 * @return true if SAML assertions shall be added otherwise false
	 * 
	 */
	public boolean isAttachSamlAssertionEnabled();
	
	/**
	 * determines if the transaction shall be aborted in case a
	 * post-processing hook (TriggerNotification) fails to send the notification
	 * 
	 * @return true if the transaction shall be aborted otherwise false 
	 */
	public boolean isAbortTransactionIfNotificationFails();
	
	/**
	 * provides resource for using the identifierMapper with a notification consumer
	 * all identifiers provided to this system and returned by this system to the consumer will be exchanged
	 * the identifiers will be changed according to configured identifierMapper
	 * This resource is used with the prefix (client|server) + target system name, e.g., ClientSourceSystem
	 * 
	 * @return resource used to configure identifier mapper
	 */
	public SusiResource getMapperConfiguration();

}
