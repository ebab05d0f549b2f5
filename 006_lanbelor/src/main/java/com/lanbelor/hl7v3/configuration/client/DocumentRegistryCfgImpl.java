/*
 * Extends the notification consumer settings with a notification domain and a flag for virtual
 * identifier creation. Both are filled in afterInitCS after the inherited settings.
 */
package com.lanbelor.hl7v3.configuration.client;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.hl7v3.configuration.interfaces.client.DocumentRegistryCfg;

public class DocumentRegistryCfgImpl extends NotificationConsumerCfgImpl implements DocumentRegistryCfg {

  private static final long serialVersionUID = 1L;

  private Domain notificationDomain;
  private boolean virtualIdentifierCreationEnabled;

  /**
   * @see NotificationConsumerCfgImpl#afterInitCS()
   */
  @Override
  public void afterInitCS() throws CodeSystemException {
    // Runs first so the inherited connection, flags and mapper resource are set before this
    // subclass reads its own fields.
    super.afterInitCS();
    this.notificationDomain = (Domain) this.filter().resource("notificationDomain", false);
    // Unlike the inherited flags, this one is read with no second argument.
    this.virtualIdentifierCreationEnabled = getAttrValBool("virtualIdentifierCreationEnabled");
  }

  /**
   * @see DocumentRegistryCfg#getNotificationDomain()
   */
  @Override
  public Domain getNotificationDomain() {
    return this.notificationDomain;
  }

  /**
   * @see DocumentRegistryCfg#isVirtualIdentifierCreationEnabled()
   */
  @Override
  public boolean isVirtualIdentifierCreationEnabled() {
    return this.virtualIdentifierCreationEnabled;
  }

}
