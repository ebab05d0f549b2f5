package com.lanbelor.hl7v3.ws.common;

import java.math.BigInteger;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BXIT_IVL_PQ complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="BXIT_IVL_PQ">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;urn:hl7-org:v3>IVL_PQ">
 *       &lt;attribute name="qty" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" default="1" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BXIT_IVL_PQ")
public class BXITIVLPQ extends IVLPQ {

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
		// The value is stored unchecked, so zero or a negative value remains. Passing null makes
		// getQty report the default of 1 again.
		this.qty = value;
	}

}
