/*
 * Wraps an HL7 address (AD) in a flat view, behind the Address interface, where each address part
 * becomes a list of strings. The constructor walks the AD's content once. It sorts each ADXP
 * element into a part list by the element's declared JAXB type and turns an IVLTS element into a
 * TimeIntervalHolder for validTime. Last, it stores the address's use list. Every part has a list
 * getter that creates its list on first call, plus a single-value getter that reads the first
 * entry of that list or gives null. The list getters hand out the live list, so a caller that adds
 * to one changes what the matching single getter returns later.
 */
package com.lanbelor.hl7v3.ws.holders;

import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.ADXP;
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
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.interfaces.Address;
import com.lanbelor.hl7v3.ws.interfaces.TimeInterval;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.JAXBElement;

/**
 * Every part list starts out null and is created only when needed. An instance built from a null
 * AD therefore answers every single-value getter with null and every list getter with a new empty
 * list.
 */
public class AddressHolder implements Address {

	/**
	 * The suppression covers the cast of a content entry to JAXBElement<Object>. After the
	 * instanceof test the element's value type is not known, so the cast cannot be checked.
	 */
	@SuppressWarnings("unchecked")
	public AddressHolder(AD address) {
		super();
		

		// With a null AD nothing is read. All fields stay null until a getter creates an empty
		// list, and validTime stays null.
		if (address != null) {

			// Walks the content by index and asks the AD for its content list again on each step.
			// Each entry is looked at once, in document order, so parts of the same kind keep
			// their order within their list.
			for (int j = 0; j < address.getContent().size(); j++) {

				// Any entry that is not a JAXBElement is skipped without effect. The instanceof
				// test is also false for a null entry, so null entries never reach the cast.
				if (address.getContent().get(j) instanceof JAXBElement
						&& (JAXBElement<?>) address.getContent().get(j) != null) {

					JAXBElement<?> addressPart = (JAXBElement<Object>) address
							.getContent().get(j);

					// Only two value kinds are handled. ADXP values are sorted into the part lists
					// and IVLTS values become the valid time; an element carrying any other value
					// type is ignored.
					if (addressPart.getValue() instanceof ADXP) {
						// The branch is picked by exact equality of getDeclaredType() with one
						// Adxp class, not by instanceof. An element whose declared type is plain
						// ADXP, or any class not listed below, therefore matches no branch and is
						// dropped. For example, content of [city "A", streetName "S", city "B"]
						// gives cityList ["A","B"] and streetNameList ["S"]; getCity() then
						// returns "A".
						ADXP addressValue = (ADXP) addressPart.getValue();

						// Unit Type
						if (addressPart.getDeclaredType().equals(
								AdxpUnitType.class)) {
							// Each branch adds through the list getter rather than the field. The
							// field is still null at this point, and the getter creates the list
							// before the add.
							getUnitTypeList().add(addressValue.getValue());
						}

						// County
						else if (addressPart.getDeclaredType().equals(
								AdxpCounty.class)) {
							getCountyList().add(addressValue.getValue());
						}

						// Delivery Installation Area
						else if (addressPart.getDeclaredType().equals(
								AdxpDeliveryInstallationArea.class)) {
							getDeliveryInstallationAreaList().add(
									addressValue.getValue());
						}

						// House Number Numeric
						else if (addressPart.getDeclaredType().equals(
								AdxpHouseNumberNumeric.class)) {
							getHouseNumberNumericList().add(
									addressValue.getValue());
						}

						// Building Number Suffix
						else if (addressPart.getDeclaredType().equals(
								AdxpBuildingNumberSuffix.class)) {
							getBuildingNumberSuffixList().add(
									addressValue.getValue());
						}

						// Street Name
						else if (addressPart.getDeclaredType().equals(
								AdxpStreetName.class)) {
							getStreetNameList().add(addressValue.getValue());
						}

						// Unit ID
						else if (addressPart.getDeclaredType().equals(
								AdxpUnitID.class)) {
							getUnitIDList().add(addressValue.getValue());
						}

						// Delivery Address Line
						else if (addressPart.getDeclaredType().equals(
								AdxpDeliveryAddressLine.class)) {
							getDeliveryAddressLineList().add(
									addressValue.getValue());
						}

						// Delivery Mode Identifier
						else if (addressPart.getDeclaredType().equals(
								AdxpDeliveryModeIdentifier.class)) {
							getDeliveryModeIdentifierList().add(
									addressValue.getValue());
						}

						// Census Tract
						else if (addressPart.getDeclaredType().equals(
								AdxpCensusTract.class)) {
							getCensusTractList().add(addressValue.getValue());
						}

						// Street Name Base
						else if (addressPart.getDeclaredType().equals(
								AdxpStreetNameBase.class)) {
							getStreetNameBaseList().add(addressValue.getValue());
						}

						// Country
						else if (addressPart.getDeclaredType().equals(
								AdxpCountry.class)) {
							getCountryList().add(addressValue.getValue());
						}

						// Postal Code
						else if (addressPart.getDeclaredType().equals(
								AdxpPostalCode.class)) {
							getPostalCodeList().add(addressValue.getValue());
						}

						// Delivery Installation Qualifier
						else if (addressPart.getDeclaredType().equals(
								AdxpDeliveryInstallationQualifier.class)) {
							getDeliveryInstallationQualifierList().add(
									addressValue.getValue());
						}

						// City
						else if (addressPart.getDeclaredType().equals(
								AdxpCity.class)) {
							getCityList().add(addressValue.getValue());
						}

						// Care Of
						else if (addressPart.getDeclaredType().equals(
								AdxpCareOf.class)) {
							getCareOfList().add(addressValue.getValue());
						}

						// Precinct
						else if (addressPart.getDeclaredType().equals(
								AdxpPrecinct.class)) {
							getPrecinctList().add(addressValue.getValue());
						}

						// Delimiter
						else if (addressPart.getDeclaredType().equals(
								AdxpDelimiter.class)) {
							getDelimiterList().add(addressValue.getValue());
						}

						// Post Box
						else if (addressPart.getDeclaredType().equals(
								AdxpPostBox.class)) {
							getPostBoxList().add(addressValue.getValue());
						}

						// Delivery Mode
						else if (addressPart.getDeclaredType().equals(
								AdxpDeliveryMode.class)) {
							getDeliveryModeList().add(addressValue.getValue());
						}

						// Direction
						else if (addressPart.getDeclaredType().equals(
								AdxpDirection.class)) {
							getDirectionList().add(addressValue.getValue());
						}

						// Additional Locator
						else if (addressPart.getDeclaredType().equals(
								AdxpAdditionalLocator.class)) {
							getAdditionalLocatorList().add(
									addressValue.getValue());
						}

						// State
						else if (addressPart.getDeclaredType().equals(
								AdxpState.class)) {
							getStateList().add(addressValue.getValue());
						}

						// House Number
						else if (addressPart.getDeclaredType().equals(
								AdxpHouseNumber.class)) {
							getHouseNumberList().add(addressValue.getValue());
						}

						// Delivery Installation Type
						else if (addressPart.getDeclaredType().equals(
								AdxpDeliveryInstallationType.class)) {
							getDeliveryInstallationTypeList().add(
									addressValue.getValue());
						}

						// Street Name Type
						else if (addressPart.getDeclaredType().equals(
								AdxpStreetNameType.class)) {
							getStreetNameTypeList().add(addressValue.getValue());
						}

						// Street Address Line
						else if (addressPart.getDeclaredType().equals(
								AdxpStreetAddressLine.class)) {
							getStreetAddressLineList().add(
									addressValue.getValue());
						}

					} else if (addressPart.getValue() instanceof IVLTS) {
						// An IVLTS element is wrapped, not kept raw, so that getValidTime can
						// return the TimeInterval interface type.
						IVLTS addressValue = (IVLTS) addressPart.getValue();
						// Each IVLTS element overwrites validTime. If the content holds two of
						// them, the second one is kept.
						validTime = new TimeIntervalHolder(addressValue);
					}

				}

			}

			// The use list is read from the AD itself, not from its content, and only after the
			// loop. If this call returns null, getUse later puts an empty list in its place.
			use = address.getUse();
		}

	}

	/**
	 * Each of these lists is filled by the constructor through its getter, or created empty on the
	 * first getter call. It is null only until one of those happens.
	 */
	private List<String> unitType = null;
	private List<String> county = null;
	private List<String> deliveryInstallationArea = null;
	private List<String> houseNumberNumeric = null;
	private List<String> buildingNumberSuffix = null;
	private List<String> streetName = null;
	private List<String> unitID = null;
	private List<String> deliveryAddressLine = null;
	private List<String> deliveryModeIdentifier = null;
	private List<String> censusTract = null;
	private List<String> streetNameBase = null;
	private List<String> country = null;
	private List<String> postalCode = null;
	private List<String> deliveryInstallationQualifier = null;
	private List<String> city = null;
	private List<String> careOf = null;
	private List<String> precinct = null;
	private List<String> delimiter = null;
	private List<String> postBox = null;
	private List<String> deliveryMode = null;
	private List<String> direction = null;
	private List<String> additionalLocator = null;
	private List<String> state = null;
	private List<String> houseNumber = null;
	private List<String> deliveryInstallationType = null;
	private List<String> streetNameType = null;
	private List<String> streetAddressLine = null;
	/**
	 * Holds the address use values. Unlike the other lists, it is taken whole from the AD rather
	 * than built entry by entry, and it has no single-value getter.
	 */
	private List<String> use = null;

	/**
	 * Null when the AD had no IVLTS element and setValidTime was never called.
	 */
	private TimeInterval validTime = null;

	@Override
	public String getUnitType() {
		// The list getter is called first so the field is sure to be non-null before get(0) reads
		// it. An empty list yields null rather than an IndexOutOfBoundsException, and for a list
		// ["1","2"] the result is "1".
		return this.getUnitTypeList().size() > 0 ? this.unitType.get(0) : null;
	}

	@Override
	public List<String> getUnitTypeList() {
		// This lazy-create-and-return pattern repeats for every part below. A caller may keep the
		// returned list and add to it, and those additions show up in later single-value reads.
		if (this.unitType == null)
			this.unitType = new ArrayList<String>();
		return this.unitType;
	}

	@Override
	public String getCounty() {
		return this.getCountyList().size() > 0 ? this.county.get(0) : null;
	}

	@Override
	public List<String> getCountyList() {
		if (this.county == null)
			this.county = new ArrayList<String>();
		return this.county;
	}

	@Override
	public String getDeliveryInstallationArea() {
		// Same first-entry rule. Any further delivery installation areas can be reached only
		// through the list getter.
		return this.getDeliveryInstallationAreaList().size() > 0 ? this.deliveryInstallationArea
				.get(0) : null;
	}

	@Override
	public List<String> getDeliveryInstallationAreaList() {
		if (this.deliveryInstallationArea == null)
			this.deliveryInstallationArea = new ArrayList<String>();
		return this.deliveryInstallationArea;
	}

	@Override
	public String getStreetAddressLine() {
		// Street address lines are matched last in the constructor's chain, but they are stored
		// and read the same way as every other part.
		return this.getStreetAddressLineList().size() > 0 ? this.streetAddressLine
				.get(0) : null;
	}

	@Override
	public List<String> getStreetAddressLineList() {
		if (this.streetAddressLine == null)
			this.streetAddressLine = new ArrayList<String>();
		return this.streetAddressLine;
	}

	@Override
	public String getHouseNumberNumeric() {
		return this.getHouseNumberNumericList().size() > 0 ? this.houseNumberNumeric
				.get(0) : null;
	}

	@Override
	public List<String> getHouseNumberNumericList() {
		if (this.houseNumberNumeric == null)
			this.houseNumberNumeric = new ArrayList<String>();
		return this.houseNumberNumeric;
	}

	@Override
	public String getBuildingNumberSuffix() {
		return this.getBuildingNumberSuffixList().size() > 0 ? this.buildingNumberSuffix
				.get(0) : null;
	}

	@Override
	public List<String> getBuildingNumberSuffixList() {
		if (this.buildingNumberSuffix == null)
			this.buildingNumberSuffix = new ArrayList<String>();
		return this.buildingNumberSuffix;
	}

	@Override
	public String getStreetName() {
		// The line break before null only splits the conditional expression. As with the other
		// parts, a missing street name yields null.
		return this.getStreetNameList().size() > 0 ? this.streetName.get(0)
				: null;
	}

	@Override
	public List<String> getStreetNameList() {
		if (this.streetName == null)
			this.streetName = new ArrayList<String>();
		return this.streetName;
	}

	@Override
	public String getUnitID() {
		return this.getUnitIDList().size() > 0 ? this.unitID.get(0) : null;
	}

	@Override
	public List<String> getUnitIDList() {
		if (this.unitID == null)
			this.unitID = new ArrayList<String>();
		return this.unitID;
	}

	@Override
	public String getDeliveryAddressLine() {
		return this.getDeliveryAddressLineList().size() > 0 ? this.deliveryAddressLine
				.get(0) : null;
	}

	@Override
	public List<String> getDeliveryAddressLineList() {
		if (this.deliveryAddressLine == null)
			this.deliveryAddressLine = new ArrayList<String>();
		return this.deliveryAddressLine;
	}

	@Override
	public String getDeliveryModeIdentifier() {
		return this.getDeliveryModeIdentifierList().size() > 0 ? this.deliveryModeIdentifier
				.get(0) : null;
	}

	@Override
	public List<String> getDeliveryModeIdentifierList() {
		if (this.deliveryModeIdentifier == null)
			this.deliveryModeIdentifier = new ArrayList<String>();
		return this.deliveryModeIdentifier;
	}

	@Override
	public String getCensusTract() {
		return this.getCensusTractList().size() > 0 ? this.censusTract.get(0)
				: null;
	}

	@Override
	public List<String> getCensusTractList() {
		if (this.censusTract == null)
			this.censusTract = new ArrayList<String>();
		return this.censusTract;
	}

	@Override
	public String getStreetNameBase() {
		return this.getStreetNameBaseList().size() > 0 ? this.streetNameBase
				.get(0) : null;
	}

	@Override
	public List<String> getStreetNameBaseList() {
		if (this.streetNameBase == null)
			this.streetNameBase = new ArrayList<String>();
		return this.streetNameBase;
	}

	@Override
	public String getCountry() {
		// Returns the first country only, even when the AD held several country elements. The rest
		// remain in getCountryList.
		return this.getCountryList().size() > 0 ? this.country.get(0) : null;
	}

	@Override
	public List<String> getCountryList() {
		if (this.country == null)
			this.country = new ArrayList<String>();
		return this.country;
	}

	@Override
	public String getPostalCode() {
		// Postal codes are kept as the raw ADXP string values; no format is checked or normalized
		// here.
		return this.getPostalCodeList().size() > 0 ? this.postalCode.get(0)
				: null;
	}

	@Override
	public List<String> getPostalCodeList() {
		if (this.postalCode == null)
			this.postalCode = new ArrayList<String>();
		return this.postalCode;
	}

	@Override
	public String getDeliveryInstallationQualifier() {
		return this.getDeliveryInstallationQualifierList().size() > 0 ? this.deliveryInstallationQualifier
				.get(0) : null;
	}

	@Override
	public List<String> getDeliveryInstallationQualifierList() {
		if (this.deliveryInstallationQualifier == null)
			this.deliveryInstallationQualifier = new ArrayList<String>();
		return this.deliveryInstallationQualifier;
	}

	@Override
	public String getCity() {
		// When no city element was present this returns null. The call also leaves an empty list
		// in the city field.
		return this.getCityList().size() > 0 ? this.city.get(0) : null;
	}

	@Override
	public List<String> getCityList() {
		if (this.city == null)
			this.city = new ArrayList<String>();
		return this.city;
	}

	@Override
	public String getCareOf() {
		return this.getCareOfList().size() > 0 ? this.careOf.get(0) : null;
	}

	@Override
	public List<String> getCareOfList() {
		if (this.careOf == null)
			this.careOf = new ArrayList<String>();
		return this.careOf;
	}

	@Override
	public String getPrecinct() {
		return this.getPrecinctList().size() > 0 ? this.precinct.get(0) : null;
	}

	@Override
	public List<String> getPrecinctList() {
		if (this.precinct == null)
			this.precinct = new ArrayList<String>();
		return this.precinct;
	}

	@Override
	public String getDelimiter() {
		// Delimiter elements are kept as parts in their own list. They are not used to join or
		// split any of the other values.
		return this.getDelimiterList().size() > 0 ? this.delimiter.get(0)
				: null;
	}

	@Override
	public List<String> getDelimiterList() {
		if (this.delimiter == null)
			this.delimiter = new ArrayList<String>();
		return this.delimiter;
	}

	@Override
	public String getPostBox() {
		// First post box value, or null when the list is empty.
		return this.getPostBoxList().size() > 0 ? this.postBox.get(0) : null;
	}

	@Override
	public List<String> getPostBoxList() {
		if (this.postBox == null)
			this.postBox = new ArrayList<String>();
		return this.postBox;
	}

	@Override
	public String getDeliveryMode() {
		return this.getDeliveryModeList().size() > 0 ? this.deliveryMode.get(0)
				: null;
	}

	@Override
	public List<String> getDeliveryModeList() {
		if (this.deliveryMode == null)
			this.deliveryMode = new ArrayList<String>();
		return this.deliveryMode;
	}

	@Override
	public String getDirection() {
		return this.getDirectionList().size() > 0 ? this.direction.get(0)
				: null;
	}

	@Override
	public List<String> getDirectionList() {
		if (this.direction == null)
			this.direction = new ArrayList<String>();
		return this.direction;
	}

	@Override
	public String getAdditionalLocator() {

		// The blank line has no effect. The method follows the same first-entry-or-null rule as
		// the others.
		return this.getAdditionalLocatorList().size() > 0 ? this.additionalLocator
				.get(0) : null;
	}

	@Override
	public List<String> getAdditionalLocatorList() {
		if (this.additionalLocator == null)
			this.additionalLocator = new ArrayList<String>();
		return this.additionalLocator;
	}

	@Override
	public String getState() {
		// Returns the first state value, or null when the AD had no state element.
		return this.getStateList().size() > 0 ? this.state.get(0) : null;
	}

	@Override
	public List<String> getStateList() {
		if (this.state == null)
			this.state = new ArrayList<String>();
		return this.state;
	}

	@Override
	public String getHouseNumber() {
		return this.getHouseNumberList().size() > 0 ? this.houseNumber.get(0)
				: null;
	}

	@Override
	public List<String> getHouseNumberList() {
		if (this.houseNumber == null)
			this.houseNumber = new ArrayList<String>();
		return this.houseNumber;
	}

	@Override
	public String getDeliveryInstallationType() {
		// First delivery installation type, or null. It is matched by the
		// AdxpDeliveryInstallationType declared type in the constructor.
		return this.getDeliveryInstallationTypeList().size() > 0 ? this.deliveryInstallationType
				.get(0) : null;
	}

	@Override
	public List<String> getDeliveryInstallationTypeList() {
		if (this.deliveryInstallationType == null)
			this.deliveryInstallationType = new ArrayList<String>();
		return this.deliveryInstallationType;
	}

	@Override
	public String getStreetNameType() {
		return this.getStreetNameTypeList().size() > 0 ? this.streetNameType
				.get(0) : null;
	}

	@Override
	public List<String> getStreetNameTypeList() {
		if (this.streetNameType == null)
			this.streetNameType = new ArrayList<String>();
		return this.streetNameType;
	}

	@Override
	public List<String> getUse() {
		// Gives back whatever list the constructor stored from the AD, or a new empty list when
		// none was stored. Additions made through the returned list are seen by later calls.
		if (this.use == null)
			this.use = new ArrayList<String>();
		return this.use;
	}

	@Override
	public TimeInterval getValidTime() {
		// Returns the wrapper built from the last IVLTS element, or the value last passed to
		// setValidTime, whichever was set most recently.
		return this.validTime;
	}

	@Override
	public void setValidTime(TimeInterval validTime) {
		// Replaces the interval outright with no check, so passing null clears it.
		this.validTime = validTime;
	}

}
