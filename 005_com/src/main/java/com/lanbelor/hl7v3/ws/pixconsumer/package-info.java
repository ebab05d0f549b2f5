/**
 * Puts the elements of the JAXB classes in this package in the HL7 v3 namespace, qualified.
 */
@XmlSchema(namespace = "urn:hl7-org:v3", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lanbelor.hl7v3.ws.pixconsumer;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
