/*
 * Flat view of an HL7 v3 address. Each part kind comes as a pair: a getter for a single string and
 * a getter for the list of all its occurrences. The address also carries its use codes and a
 * validity interval. Only the validity time can be replaced through this interface; every other
 * part is read-only here.
 */
package com.lanbelor.hl7v3.ws.interfaces;

import java.util.List;

/**
 * A flat view of an HL7 v3 address (AD): each part as a string and as a list.
 */
public interface Address {

	/**
	 * The pairs that follow always share the part name, and the List form adds the List suffix, as
	 * in getCity and getCityList.
	 */
	String getUnitType();

	List<String> getUnitTypeList();

	String getCounty();

	List<String> getCountyList();

	String getDeliveryInstallationArea();

	List<String> getDeliveryInstallationAreaList();

	String getStreetAddressLine();

	List<String> getStreetAddressLineList();

	String getHouseNumberNumeric();

	List<String> getHouseNumberNumericList();

	String getBuildingNumberSuffix();

	List<String> getBuildingNumberSuffixList();

	String getStreetName();

	List<String> getStreetNameList();

	String getUnitID();

	List<String> getUnitIDList();

	String getDeliveryAddressLine();

	List<String> getDeliveryAddressLineList();

	String getDeliveryModeIdentifier();

	List<String> getDeliveryModeIdentifierList();

	String getCensusTract();

	List<String> getCensusTractList();

	String getStreetNameBase();

	List<String> getStreetNameBaseList();

	String getCountry();

	List<String> getCountryList();

	String getPostalCode();

	List<String> getPostalCodeList();

	String getDeliveryInstallationQualifier();

	List<String> getDeliveryInstallationQualifierList();

	String getCity();

	List<String> getCityList();

	String getCareOf();

	List<String> getCareOfList();

	String getPrecinct();

	List<String> getPrecinctList();

	String getDelimiter();

	List<String> getDelimiterList();

	String getPostBox();

	List<String> getPostBoxList();

	String getDeliveryMode();

	List<String> getDeliveryModeList();

	String getDirection();

	List<String> getDirectionList();

	String getAdditionalLocator();

	List<String> getAdditionalLocatorList();

	String getState();

	List<String> getStateList();

	String getHouseNumber();

	List<String> getHouseNumberList();

	String getDeliveryInstallationType();

	List<String> getDeliveryInstallationTypeList();

	String getStreetNameType();

	List<String> getStreetNameTypeList();

	/**
	 * Use codes come as plain strings in a list, because one address can carry several uses.
	 */
	List<String> getUse();

	/**
	 * The interval bounds are strings; TimeIntervalHolder leaves a bound null when the interval
	 * lacks it.
	 */
	TimeInterval getValidTime();

	void setValidTime(TimeInterval validTime);
}
