package com.lanbelor.hl7v3.ws.common;

import java.math.BigInteger;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BXIT_CD complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="BXIT_CD">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;urn:hl7-org:v3>CD">
 *       &lt;attribute name="qty" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" default="1" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BXIT_CD")
public class BXITCD extends CD {

	@XmlAttribute
	protected BigInteger qty;

	/**
	 * Gets the value of the qty property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getQty() {
		// An absent qty reads as 1, the schema default. Each call returns a new BigInteger, so
		// compare results with equals rather than ==.
		if (qty == null) {
			return new BigInteger("1");
		} else {
			return qty;
		}
	}

	/**
	 * Sets the value of the qty property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setQty(BigInteger value) {
		// The value is stored as given, with no positiveInteger check. Zero or a negative value
		// stays as set, and null restores the default of 1.
		this.qty = value;
	}

}
