package com.lanbelor.hl7v3.ws.common;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ANYNonNull complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ANYNonNull">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;urn:hl7-org:v3>ANY">
 *       &lt;attribute ref="{http://www.w3.org/2001/XMLSchema-instance}nil use="required" value="false" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ANYNonNull")
@XmlSeeAlso({ BN.class })
public class ANYNonNull extends ANY {

}
