/*
 * Base configuration for notification receivers: afterInitCS reads the HL7 consumer connection,
 * two boolean flags and a mapper configuration resource, and the getters return them unchanged.
 * DocumentRegistryCfgImpl, PixConsumerCfgImpl and PixManagerCfgImpl extend it and call this
 * afterInitCS before reading their own fields.
 */
package com.lanbelor.hl7v3.configuration.client;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7v3.configuration.interfaces.client.HL7ConsumerCfg;
import com.lanbelor.hl7v3.configuration.interfaces.client.NotificationConsumerCfg;
import com.lanbelor.susi.core.resource.SusiResource;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

public class NotificationConsumerCfgImpl extends SusiResourceImpl implements NotificationConsumerCfg {

  private static final long serialVersionUID = 1L;
  
  private HL7ConsumerCfg connection;
  private boolean abortTransactionIfNotificationFails;
  private boolean attachSamlAssertion;
  private SusiResource mapperConfiguration;
  
  /**
   * @see com.lanbelor.susi.core.resource.SusiResourceImpl#afterInitCS()
   */
  @Override
  public void afterInitCS() throws CodeSystemException {
    // The parent initialization runs before this class resolves its resources.
    super.afterInitCS();
    // Resolved from the "hl7Consumer" resource, the same name PdqSupplierCfgImpl uses for its
    // connection.
    this.connection = (HL7ConsumerCfg) this.filter().resource("hl7Consumer", false);
    this.abortTransactionIfNotificationFails =
        this.getAttrValBool("abortTransactionIfNotificationFails", false);
    this.attachSamlAssertion = this.getAttrValBool("attachSamlAssertion", false);
    // Kept untyped as a SusiResource, unlike the typed connection.
    this.mapperConfiguration = this.filter().resource("mapperConfiguration", false);
  }

  @Override
  public HL7ConsumerCfg getConnection() {
    return this.connection;
  }

  @Override
  public boolean isAbortTransactionIfNotificationFails() {
    return this.abortTransactionIfNotificationFails;
  }

  @Override
  public boolean isAttachSamlAssertionEnabled() {
    return this.attachSamlAssertion;
  }

  @Override
  public SusiResource getMapperConfiguration() {
    return this.mapperConfiguration;
  }
  
}
