/*
 * JAXB binding of the FindAuditEvents request element. With field access JAXB reads and sets the
 * four fields directly, and it writes them as child elements in the propOrder sequence. A field
 * stays null when its element is absent, so a query may give any mix of patient, user and time
 * bounds.
 */
package com.lanbelor.arr.remote.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/** The audit query: patient, user and time window; each may be left out. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FindAuditEvents", propOrder = {"patientId", "userId", "beginDateTime", "endDateTime"})
@XmlRootElement(name = "FindAuditEvents")
public class FindAuditEvents {
  protected String patientId;
  protected String userId;
  // Bound as xs:dateTime; XMLGregorianCalendar keeps a value without an offset as having an
  // undefined timezone rather than giving it a local one.
  @XmlSchemaType(name = "dateTime")
  protected XMLGregorianCalendar beginDateTime;
  @XmlSchemaType(name = "dateTime")
  protected XMLGregorianCalendar endDateTime;

  public String getPatientId() {
    return patientId;
  }

  public void setPatientId(String value) {
    this.patientId = value;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String value) {
    this.userId = value;
  }

  public XMLGregorianCalendar getBeginDateTime() {
    return beginDateTime;
  }

  public void setBeginDateTime(XMLGregorianCalendar value) {
    this.beginDateTime = value;
  }

  public XMLGregorianCalendar getEndDateTime() {
    return endDateTime;
  }

  public void setEndDateTime(XMLGregorianCalendar value) {
    this.endDateTime = value;
  }
}
