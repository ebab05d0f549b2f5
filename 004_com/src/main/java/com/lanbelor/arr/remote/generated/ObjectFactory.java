/*
 * JAXB registry that lets a context built on this package create the request and response objects.
 */
package com.lanbelor.arr.remote.generated;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
  public FindAuditEvents createFindAuditEvents() {
    return new FindAuditEvents();
  }

  public FindAuditEventsResponse createFindAuditEventsResponse() {
    return new FindAuditEventsResponse();
  }
}
