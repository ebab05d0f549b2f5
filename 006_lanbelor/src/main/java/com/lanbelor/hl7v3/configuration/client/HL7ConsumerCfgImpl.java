/*
 * Configuration resource for an HL7 consumer: afterInitCS resolves a "connection" endpoint and an
 * "hl7Device" resource, and the getters return them.
 */
package com.lanbelor.hl7v3.configuration.client;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.EndpointCfg;
import com.lanbelor.hl7v3.configuration.interfaces.client.HL7ConsumerCfg;
import com.lanbelor.hl7v3.configuration.interfaces.client.HL7DeviceCfg;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

public class HL7ConsumerCfgImpl extends SusiResourceImpl implements HL7ConsumerCfg {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Stays null until afterInitCS runs.
   */
  private EndpointCfg connection = null;
  private HL7DeviceCfg hl7DeviceConfiguration;
  
  @Override
  public void afterInitCS() throws CodeSystemException {
    // Unlike NotificationConsumerCfgImpl, this override does not call super.afterInitCS first.
    this.connection = this.filter().endpoint("connection");
    this.hl7DeviceConfiguration = (HL7DeviceCfg) this.filter().resource("hl7Device", false);
  }

  @Override
  public EndpointCfg getConnection() {
    return this.connection;
  }

  @Override
  public HL7DeviceCfg getHL7DeviceConfiguration() {
    return this.hl7DeviceConfiguration;
  }

}
