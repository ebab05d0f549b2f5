package com.lanbelor.hl7v3.ws.common;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BL complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="BL">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;urn:hl7-org:v3>ANY">
 *       &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BL")
public class BL extends ANY {

	/**
	 * This Boolean is the value attribute. It is separate from the element text that
	 * ANY.setValue(String) still sets. A null field means the attribute is absent.
	 */
	@XmlAttribute
	protected Boolean value;

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isValue() {
		// Returns null when the attribute is absent, so unboxing the result into a boolean throws
		// NullPointerException.
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setValue(Boolean value) {
		this.value = value;
	}

}
