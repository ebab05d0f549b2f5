/*
 * Reads a document registry's notification settings from the shared configuration, adding them to
 * the HL7 V2 device settings it inherits.
 */
package com.lanbelor.hl7v3.configuration;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.exception.ConfigurationException;

public class DocumentRegistryConfiguration extends GeneralHL7V2DeviceConfiguration {

  public DocumentRegistryConfiguration(Configuration config) {
    super(config);
  }
  
  public String getNotificationDomain() throws ConfigurationException {
    // All three settings share the same two-level section path, "XAD-PID Notification" then
    // "Notification Domains"; only the key differs.
    return getConfiguration().getStringValue(new String[]{"XAD-PID Notification", "Notification Domains"} , "Notification Domain");
  }
  
  public boolean isVirtualIdentifierCreationEnabled() throws ConfigurationException {
    return getConfiguration().getBooleanValue(new String[]{"XAD-PID Notification", "Notification Domains"},"Enable Virtual Identifier Creation");
  }

  public boolean isAbortTransactionIfNotificationFailsEnabled() throws ConfigurationException {
    return getConfiguration().getBooleanValue(new String[]{"XAD-PID Notification", "Notification Domains"},"Abort Transaction if Notification Fails");
  }
}
