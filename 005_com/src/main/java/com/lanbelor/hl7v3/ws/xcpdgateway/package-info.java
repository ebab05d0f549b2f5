/**
 * QUALIFIED puts the child elements of this package's classes in urn:ihe:iti:xcpd:2009 as well.
 */
@XmlSchema(namespace = "urn:ihe:iti:xcpd:2009", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lanbelor.hl7v3.ws.xcpdgateway;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
