package com.lanbelor.hl7v3.ws.common;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ADXP complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ADXP">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;urn:hl7-org:v3>ST">
 *       &lt;attGroup ref="{urn:hl7-org:v3}QTR.Constraints"/>
 *       &lt;attribute name="partType">
 *         &lt;simpleType>
 *           &lt;list itemType="{urn:hl7-org:v3}AddressPartType" />
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ADXP")
@XmlSeeAlso({ AdxpUnitType.class, AdxpCounty.class, AdxpDeliveryInstallationArea.class,
		AdxpHouseNumberNumeric.class, AdxpBuildingNumberSuffix.class, AdxpStreetName.class, AdxpUnitID.class,
		AdxpDeliveryAddressLine.class, AdxpDeliveryModeIdentifier.class, AdxpCensusTract.class,
		AdxpStreetNameBase.class, AdxpCountry.class, AdxpPostalCode.class, AdxpDeliveryInstallationQualifier.class,
		AdxpCity.class, AdxpCareOf.class, AdxpPrecinct.class, AdxpDelimiter.class, AdxpPostBox.class,
		AdxpDeliveryMode.class, AdxpDirection.class, AdxpAdditionalLocator.class, AdxpState.class,
		AdxpHouseNumber.class, AdxpDeliveryInstallationType.class, AdxpStreetNameType.class,
		AdxpStreetAddressLine.class })
public class ADXP extends ST {

	// JAXB writes this list as a single attribute of whitespace-separated part type codes. For
	// example, the list ["CTY", "STA"] is written as partType="CTY STA". A null field means the
	// attribute is absent.
	@XmlAttribute
	protected List<String> partType;

	/**
	 * Gets the value of the partType property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the partType property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPartType().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getPartType() {
		// The list is created lazily, so this getter never returns null. Callers mutate the
		// returned list in place, which is why there is no setter. Calling the getter only to read
		// it still replaces null with an empty list.
		if (partType == null) {
			partType = new ArrayList<String>();
		}
		return this.partType;
	}

}
