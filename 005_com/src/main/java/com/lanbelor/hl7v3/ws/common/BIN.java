package com.lanbelor.hl7v3.ws.common;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BIN complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="BIN">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;urn:hl7-org:v3>ANY">
 *       &lt;attribute name="representation" type="{urn:hl7-org:v3}BinaryDataEncoding.TXT" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BIN")
@XmlSeeAlso({ ED.class })
public abstract class BIN extends ANY {

	// A null field means the attribute was absent or was cleared through setRepresentation(null).
	@XmlAttribute
	protected BinaryDataEncoding representation;

	/**
	 * Gets the value of the representation property.
	 * 
	 * @return possible object is {@link BinaryDataEncoding }
	 * 
	 */
	public BinaryDataEncoding getRepresentation() {
		// An absent attribute reads as TXT, the schema default, so this getter never returns null.
		// An absent attribute and an explicit TXT cannot be told apart here.
		if (representation == null) {
			return BinaryDataEncoding.TXT;
		} else {
			return representation;
		}
	}

	/**
	 * Sets the value of the representation property.
	 * 
	 * @param value
	 *            allowed object is {@link BinaryDataEncoding }
	 * 
	 */
	public void setRepresentation(BinaryDataEncoding value) {
		this.representation = value;
	}

}
