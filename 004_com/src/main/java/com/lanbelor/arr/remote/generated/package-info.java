// JAXB classes of the NHIN audit log query (findAuditEvents) that arr.remote reads and answers.
@javax.xml.bind.annotation.XmlSchema(namespace = "http://services.nhin.com/AuditLogQuery", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package com.lanbelor.arr.remote.generated;
