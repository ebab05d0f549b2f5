/*
 * Holds the two instance identifier resources for an HL7 device, its device ID and its
 * organization ID. afterInitCS resolves them from the resources named "deviceId" and
 * "organizationId".
 */
package com.lanbelor.hl7v3.configuration.client;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.hl7.IIResourceCfg;
import com.lanbelor.hl7v3.configuration.interfaces.client.HL7DeviceCfg;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

public class HL7DeviceCfgImpl extends SusiResourceImpl implements HL7DeviceCfg {
  
  private static final long serialVersionUID = 1L;
  
  private IIResourceCfg deviceId;
  private IIResourceCfg organizationId;
  
  @Override
  public void afterInitCS() throws CodeSystemException {
    // Both fields stay null until afterInitCS runs; the getters do not resolve them lazily.
    this.deviceId = (IIResourceCfg) this.filter().resource("deviceId", false);
    this.organizationId = (IIResourceCfg) this.filter().resource("organizationId", false);
  }

  @Override
  public IIResourceCfg getDeviceId() {
    return this.deviceId;
  }

  @Override
  public IIResourceCfg getOrganizationId() {
    return this.organizationId;
  }

}
