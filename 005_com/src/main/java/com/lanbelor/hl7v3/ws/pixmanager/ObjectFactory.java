/*
 * Builds the JAXB registry of the PIX Manager service on top of the common HL7 v3 model factory.
 * The seven message creators each return a new, empty message object, so every call gives the
 * caller a separate instance to fill. The address (AD) and name (EN) part creators keep their
 * inherited bodies and only add element declarations of their own. Calls made through this class
 * therefore return what the superclass returns, while JAXB sees one more declaration for each
 * part.
 */
package com.lanbelor.hl7v3.ws.pixmanager;

import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;

import com.lanbelor.hl7v3.ws.common.AdxpAdditionalLocator;
import com.lanbelor.hl7v3.ws.common.AdxpBuildingNumberSuffix;
import com.lanbelor.hl7v3.ws.common.AdxpCareOf;
import com.lanbelor.hl7v3.ws.common.AdxpCensusTract;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.AdxpCountry;
import com.lanbelor.hl7v3.ws.common.AdxpCounty;
import com.lanbelor.hl7v3.ws.common.AdxpDelimiter;
import com.lanbelor.hl7v3.ws.common.AdxpDeliveryAddressLine;
import com.lanbelor.hl7v3.ws.common.AdxpDeliveryInstallationArea;
import com.lanbelor.hl7v3.ws.common.AdxpDeliveryInstallationQualifier;
import com.lanbelor.hl7v3.ws.common.AdxpDeliveryInstallationType;
import com.lanbelor.hl7v3.ws.common.AdxpDeliveryMode;
import com.lanbelor.hl7v3.ws.common.AdxpDeliveryModeIdentifier;
import com.lanbelor.hl7v3.ws.common.AdxpDirection;
import com.lanbelor.hl7v3.ws.common.AdxpHouseNumber;
import com.lanbelor.hl7v3.ws.common.AdxpHouseNumberNumeric;
import com.lanbelor.hl7v3.ws.common.AdxpPostBox;
import com.lanbelor.hl7v3.ws.common.AdxpPostalCode;
import com.lanbelor.hl7v3.ws.common.AdxpPrecinct;
import com.lanbelor.hl7v3.ws.common.AdxpState;
import com.lanbelor.hl7v3.ws.common.AdxpStreetAddressLine;
import com.lanbelor.hl7v3.ws.common.AdxpStreetName;
import com.lanbelor.hl7v3.ws.common.AdxpStreetNameBase;
import com.lanbelor.hl7v3.ws.common.AdxpStreetNameType;
import com.lanbelor.hl7v3.ws.common.AdxpUnitID;
import com.lanbelor.hl7v3.ws.common.AdxpUnitType;
import com.lanbelor.hl7v3.ws.common.EnDelimiter;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.EnPrefix;
import com.lanbelor.hl7v3.ws.common.EnSuffix;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * The element factory of the PIX Manager service. It offers every factory method of the HL7 v3 model
 * (com.lanbelor.hl7v3.ws.common); the messages of the service are declared here, so a JAXB context
 * made for this package reaches them and, through their package, the whole model.
 */
@XmlRegistry
public class ObjectFactory extends com.lanbelor.hl7v3.ws.common.ObjectFactory {

	/**
	 * JAXB creates the registry by reflection, so this public no-argument constructor has to stay.
	 */
	public ObjectFactory() {
	}

	/**
	 * The acknowledgement that four of the port's five operations return; each call gives a new
	 * object, never a shared one.
	 */
	@Override
	public MCCIIN000002UV01 createMCCIIN000002UV01() {
		return new MCCIIN000002UV01();
	}

	/**
	 * Like the creators below, this calls only the public constructor, so any defaults come from
	 * the message class itself.
	 */
	@Override
	public PRPAIN201301UV02 createPRPAIN201301UV02() {
		return new PRPAIN201301UV02();
	}

	/**
	 * The PIX Consumer factory builds this same class from the common package.
	 */
	@Override
	public PRPAIN201302UV02 createPRPAIN201302UV02() {
		return new PRPAIN201302UV02();
	}

	/**
	 * Together with the creators around it, this covers every PRPA_IN2013xx input that the port
	 * type takes.
	 */
	@Override
	public PRPAIN201303UV02 createPRPAIN201303UV02() {
		return new PRPAIN201303UV02();
	}

	/**
	 * The last of the four inputs that the port answers with an acknowledgement.
	 */
	@Override
	public PRPAIN201304UV02 createPRPAIN201304UV02() {
		return new PRPAIN201304UV02();
	}

	/**
	 * The query input; unlike the four above, the port answers it with the message built by the
	 * next creator rather than with an acknowledgement.
	 */
	@Override
	public PRPAIN201309UV02 createPRPAIN201309UV02() {
		return new PRPAIN201309UV02();
	}

	/**
	 * The reply type of the query operation; a handler for that operation can start from this
	 * empty object.
	 */
	@Override
	public PRPAIN201310UV02 createPRPAIN201310UV02() {
		return new PRPAIN201310UV02();
	}

	// The address and name part factories, declared on this class as well for callers that look
	// them up here. Each element is scoped to its own part type, which holds no elements, so the
	// model's declarations (scoped to AD and EN) stay the ones that marshal and unmarshal.

	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "delimiter", scope = EnDelimiter.class)
	public JAXBElement<EnDelimiter> createENDelimiter(EnDelimiter value) {
		// This delegates, so the returned element is exactly the one the common factory builds for
		// an EN delimiter; the EnDelimiter scope above does not change it.
		return super.createENDelimiter(value);
	}

	/**
	 * Passing an EnFamily value returns the inherited family element unchanged; the declaration
	 * named family is added for JAXB only.
	 */
	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "family", scope = EnFamily.class)
	public JAXBElement<EnFamily> createENFamily(EnFamily value) {
		return super.createENFamily(value);
	}

	/**
	 * JAXB matches the declaration below only inside an EnGiven, which holds no elements, so
	 * reading a name still uses the model's EN-scoped given.
	 */
	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "given", scope = EnGiven.class)
	public JAXBElement<EnGiven> createENGiven(EnGiven value) {
		return super.createENGiven(value);
	}

	/**
	 * The prefix part, which only forwards its value, as the suffix creator below does.
	 */
	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "prefix", scope = EnPrefix.class)
	public JAXBElement<EnPrefix> createENPrefix(EnPrefix value) {
		return super.createENPrefix(value);
	}

	/**
	 * A null value goes straight to the inherited creator, which decides how to treat it.
	 */
	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "suffix", scope = EnSuffix.class)
	public JAXBElement<EnSuffix> createENSuffix(EnSuffix value) {
		return super.createENSuffix(value);
	}

	/**
	 * This is the second declaration named delimiter; JAXB keeps the two apart because one is
	 * scoped to EnDelimiter and this one to AdxpDelimiter, and sharing a scope would give JAXB two
	 * declarations for one name in one scope.
	 */
	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "delimiter", scope = AdxpDelimiter.class)
	public JAXBElement<AdxpDelimiter> createADDelimiter(AdxpDelimiter value) {
		return super.createADDelimiter(value);
	}

	/**
	 * The address parts follow from country down to street and unit level; the order of the
	 * methods has no effect on JAXB.
	 */
	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "country", scope = AdxpCountry.class)
	public JAXBElement<AdxpCountry> createADCountry(AdxpCountry value) {
		return super.createADCountry(value);
	}

	/**
	 * For an AdxpState value, the call returns the state element as the common factory builds it.
	 */
	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "state", scope = AdxpState.class)
	public JAXBElement<AdxpState> createADState(AdxpState value) {
		return super.createADState(value);
	}

	/**
	 * The names county and country differ by one letter, but each method is bound to its own part
	 * type, so passing the wrong part does not compile.
	 */
	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "county", scope = AdxpCounty.class)
	public JAXBElement<AdxpCounty> createADCounty(AdxpCounty value) {
		return super.createADCounty(value);
	}

	/**
	 * Example: createADCity(c) with an AdxpCity c returns super.createADCity(c) unchanged, and
	 * reading an address still resolves city through the AD-scoped declaration.
	 */
	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "city", scope = AdxpCity.class)
	public JAXBElement<AdxpCity> createADCity(AdxpCity value) {
		return super.createADCity(value);
	}

	/**
	 * The annotation name keeps the XML spelling postalCode, while the Java type is
	 * AdxpPostalCode; the name must match the schema element, not the class.
	 */
	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "postalCode", scope = AdxpPostalCode.class)
	public JAXBElement<AdxpPostalCode> createADPostalCode(AdxpPostalCode value) {
		return super.createADPostalCode(value);
	}

	/**
	 * This part holds a whole street line, while the finer street parts each have their own
	 * creator below.
	 */
	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "streetAddressLine", scope = AdxpStreetAddressLine.class)
	public JAXBElement<AdxpStreetAddressLine> createADStreetAddressLine(AdxpStreetAddressLine value) {
		return super.createADStreetAddressLine(value);
	}

	/**
	 * The text house number; its numeric form has a separate element and type in the next method.
	 */
	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "houseNumber", scope = AdxpHouseNumber.class)
	public JAXBElement<AdxpHouseNumber> createADHouseNumber(AdxpHouseNumber value) {
		return super.createADHouseNumber(value);
	}

	/**
	 * This stays separate from houseNumber so that both local names remain registered.
	 */
	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "houseNumberNumeric", scope = AdxpHouseNumberNumeric.class)
	public JAXBElement<AdxpHouseNumberNumeric> createADHouseNumberNumeric(AdxpHouseNumberNumeric value) {
		return super.createADHouseNumberNumeric(value);
	}

	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "direction", scope = AdxpDirection.class)
	public JAXBElement<AdxpDirection> createADDirection(AdxpDirection value) {
		return super.createADDirection(value);
	}

	/**
	 * The names streetName, streetNameBase and streetNameType are three separate elements, and
	 * each has its own declaration.
	 */
	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "streetName", scope = AdxpStreetName.class)
	public JAXBElement<AdxpStreetName> createADStreetName(AdxpStreetName value) {
		return super.createADStreetName(value);
	}

	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "streetNameBase", scope = AdxpStreetNameBase.class)
	public JAXBElement<AdxpStreetNameBase> createADStreetNameBase(AdxpStreetNameBase value) {
		return super.createADStreetNameBase(value);
	}

	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "streetNameType", scope = AdxpStreetNameType.class)
	public JAXBElement<AdxpStreetNameType> createADStreetNameType(AdxpStreetNameType value) {
		return super.createADStreetNameType(value);
	}

	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "additionalLocator", scope = AdxpAdditionalLocator.class)
	public JAXBElement<AdxpAdditionalLocator> createADAdditionalLocator(AdxpAdditionalLocator value) {
		return super.createADAdditionalLocator(value);
	}

	/**
	 * The local name is written unitID, with a capital ID, exactly as in the schema element.
	 */
	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "unitID", scope = AdxpUnitID.class)
	public JAXBElement<AdxpUnitID> createADUnitID(AdxpUnitID value) {
		return super.createADUnitID(value);
	}

	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "unitType", scope = AdxpUnitType.class)
	public JAXBElement<AdxpUnitType> createADUnitType(AdxpUnitType value) {
		return super.createADUnitType(value);
	}

	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "careOf", scope = AdxpCareOf.class)
	public JAXBElement<AdxpCareOf> createADCareOf(AdxpCareOf value) {
		return super.createADCareOf(value);
	}

	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "censusTract", scope = AdxpCensusTract.class)
	public JAXBElement<AdxpCensusTract> createADCensusTract(AdxpCensusTract value) {
		return super.createADCensusTract(value);
	}

	/**
	 * The delivery parts from here to deliveryModeIdentifier each forward alone, with no check
	 * against the others.
	 */
	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "deliveryAddressLine", scope = AdxpDeliveryAddressLine.class)
	public JAXBElement<AdxpDeliveryAddressLine> createADDeliveryAddressLine(AdxpDeliveryAddressLine value) {
		return super.createADDeliveryAddressLine(value);
	}

	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "deliveryInstallationType", scope = AdxpDeliveryInstallationType.class)
	public JAXBElement<AdxpDeliveryInstallationType> createADDeliveryInstallationType(AdxpDeliveryInstallationType value) {
		return super.createADDeliveryInstallationType(value);
	}

	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "deliveryInstallationArea", scope = AdxpDeliveryInstallationArea.class)
	public JAXBElement<AdxpDeliveryInstallationArea> createADDeliveryInstallationArea(AdxpDeliveryInstallationArea value) {
		return super.createADDeliveryInstallationArea(value);
	}

	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "deliveryInstallationQualifier", scope = AdxpDeliveryInstallationQualifier.class)
	public JAXBElement<AdxpDeliveryInstallationQualifier> createADDeliveryInstallationQualifier(AdxpDeliveryInstallationQualifier value) {
		return super.createADDeliveryInstallationQualifier(value);
	}

	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "deliveryMode", scope = AdxpDeliveryMode.class)
	public JAXBElement<AdxpDeliveryMode> createADDeliveryMode(AdxpDeliveryMode value) {
		return super.createADDeliveryMode(value);
	}

	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "deliveryModeIdentifier", scope = AdxpDeliveryModeIdentifier.class)
	public JAXBElement<AdxpDeliveryModeIdentifier> createADDeliveryModeIdentifier(AdxpDeliveryModeIdentifier value) {
		return super.createADDeliveryModeIdentifier(value);
	}

	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "buildingNumberSuffix", scope = AdxpBuildingNumberSuffix.class)
	public JAXBElement<AdxpBuildingNumberSuffix> createADBuildingNumberSuffix(AdxpBuildingNumberSuffix value) {
		return super.createADBuildingNumberSuffix(value);
	}

	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "postBox", scope = AdxpPostBox.class)
	public JAXBElement<AdxpPostBox> createADPostBox(AdxpPostBox value) {
		return super.createADPostBox(value);
	}

	/**
	 * A further part creator would follow the same pattern: the element name, a scope set to the
	 * part's own type, and a body that calls super.
	 */
	@Override
	@XmlElementDecl(namespace = "urn:hl7-org:v3", name = "precinct", scope = AdxpPrecinct.class)
	public JAXBElement<AdxpPrecinct> createADPrecinct(AdxpPrecinct value) {
		return super.createADPrecinct(value);
	}

}
