/*
 * Builds HL7 v3 AD addresses whose mixed content holds one JAXB element per given part, each
 * created by the pixmanager object factory so the element name records which part it is. The short
 * overload fills only street line, city, state, postal code and country. The full overload adds
 * the parts in a fixed order whatever the argument order: street line, street name, city, state,
 * postal code, county, country, additional locator, census tract. Use codes are copied last.
 */
package com.lanbelor.hl7v3.datatype.creators;

import java.util.List;

import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AdxpAdditionalLocator;
import com.lanbelor.hl7v3.ws.common.AdxpCensusTract;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.AdxpCountry;
import com.lanbelor.hl7v3.ws.common.AdxpCounty;
import com.lanbelor.hl7v3.ws.common.AdxpPostalCode;
import com.lanbelor.hl7v3.ws.common.AdxpState;
import com.lanbelor.hl7v3.ws.common.AdxpStreetAddressLine;
import com.lanbelor.hl7v3.ws.common.AdxpStreetName;

/**
 * This class contains static methods for instancing addresses (AD) quickly and safely
 * 
 */
public class AddressCreator {

	/**
	 * Returns null when every part is null; a null part is left out.
	 */
	public static AD createAddress(String streetAddressLine, String city, String state, String postalCode,
			String country) {
		// Street name, county, additional locator, census tract and use are passed as null, so
		// they never appear in addresses built this way.
		return createAddress(streetAddressLine, null, city, state, postalCode, null, country, null, null, null);
	}

	/**
	 * Returns null when every part is null; a null part is left out. The uses go to the address
	 * as they are.
	 */
	public static AD createAddress(String streetAddressLine, String streetName, String city, String state,
			String postalCode, String county, String country, String additionalLocator, String censusTract,
			List<String> use) {
		// `use` is not part of this check. All parts null with a non-empty use list still returns
		// null, and the use codes are lost.
		if (streetAddressLine == null && streetName == null && city == null && state == null && postalCode == null
				&& county == null && country == null && additionalLocator == null && censusTract == null) {
			return null;
		}
		AD ret = new AD();
		if (streetAddressLine != null) {
			AdxpStreetAddressLine part = new AdxpStreetAddressLine();
			part.setValue(streetAddressLine);
			// The factory element, not the bare part, goes into the content list; a bare
			// AdxpStreetAddressLine would not carry its element name.
			ret.getContent().add(ObjectFactories.pixmanagerObjectFactory.createADStreetAddressLine(part));
		}
		if (streetName != null) {
			AdxpStreetName part = new AdxpStreetName();
			part.setValue(streetName);
			ret.getContent().add(ObjectFactories.pixmanagerObjectFactory.createADStreetName(part));
		}
		if (city != null) {
			AdxpCity part = new AdxpCity();
			part.setValue(city);
			ret.getContent().add(ObjectFactories.pixmanagerObjectFactory.createADCity(part));
		}
		if (state != null) {
			AdxpState part = new AdxpState();
			part.setValue(state);
			ret.getContent().add(ObjectFactories.pixmanagerObjectFactory.createADState(part));
		}
		if (postalCode != null) {
			AdxpPostalCode part = new AdxpPostalCode();
			part.setValue(postalCode);
			ret.getContent().add(ObjectFactories.pixmanagerObjectFactory.createADPostalCode(part));
		}
		if (county != null) {
			AdxpCounty part = new AdxpCounty();
			part.setValue(county);
			ret.getContent().add(ObjectFactories.pixmanagerObjectFactory.createADCounty(part));
		}
		if (country != null) {
			AdxpCountry part = new AdxpCountry();
			part.setValue(country);
			ret.getContent().add(ObjectFactories.pixmanagerObjectFactory.createADCountry(part));
		}
		if (additionalLocator != null) {
			AdxpAdditionalLocator part = new AdxpAdditionalLocator();
			part.setValue(additionalLocator);
			ret.getContent().add(ObjectFactories.pixmanagerObjectFactory.createADAdditionalLocator(part));
		}
		if (censusTract != null) {
			AdxpCensusTract part = new AdxpCensusTract();
			part.setValue(censusTract);
			ret.getContent().add(ObjectFactories.pixmanagerObjectFactory.createADCensusTract(part));
		}
		// The use values are appended as they are, including duplicates. A null list leaves use
		// empty.
		if (use != null) {
			ret.getUse().addAll(use);
		}
		// Each non-null part appears exactly once, in the order of the checks above.
		return ret;
	}
}
