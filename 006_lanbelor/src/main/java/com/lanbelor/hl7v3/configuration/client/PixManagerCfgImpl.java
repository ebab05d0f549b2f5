/*
 * Same shape as PixConsumerCfgImpl: inherits the notification consumer settings and adds
 * notification domains from the "notificationDomains" resource.
 */
package com.lanbelor.hl7v3.configuration.client;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.hl7v3.configuration.interfaces.client.PixManagerCfg;

public class PixManagerCfgImpl extends NotificationConsumerCfgImpl implements PixManagerCfg {

  private static final long serialVersionUID = 1L;
  
  /**
   * Null until afterInitCS runs.
   */
  private Domains notificationDomains;

  /**
   * @see com.lanbelor.susi.core.resource.SusiResourceImpl#afterInitCS()
   */
  @Override
  public void afterInitCS() throws CodeSystemException {
    // Fills the inherited connection, flags and mapper resource before this class reads its
    // Domains.
    super.afterInitCS();
    this.notificationDomains = (Domains) this.filter().resource("notificationDomains", false);
  }

  /**
   * @see com.lanbelor.hl7v3.configuration.interfaces.client.PixManagerCfg#getNotificationDomains()
   */
  @Override
  public Domains getNotificationDomains() {
    return this.notificationDomains;
  }
}
