/*
 * Configuration for a PDQ supplier that holds only an HL7 consumer connection, resolved in
 * afterInitCS from the "hl7Consumer" resource.
 */
package com.lanbelor.hl7v3.configuration.client;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7v3.configuration.interfaces.client.HL7ConsumerCfg;
import com.lanbelor.hl7v3.configuration.interfaces.client.PdqSupplierCfg;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

public class PdqSupplierCfgImpl extends SusiResourceImpl implements PdqSupplierCfg {
  
  private static final long serialVersionUID = 1L;
  
  private HL7ConsumerCfg connection;
  
  @Override
  public void afterInitCS() throws CodeSystemException {
    // Unlike NotificationConsumerCfgImpl, this override does not call super.afterInitCS and reads
    // no flags.
    this.connection = (HL7ConsumerCfg) this.filter().resource("hl7Consumer", false);
  }

  @Override
  public HL7ConsumerCfg getConnection() {
    return this.connection;
  }

}
