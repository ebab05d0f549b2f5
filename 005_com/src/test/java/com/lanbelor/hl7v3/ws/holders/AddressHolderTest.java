/*
 * Checks that AddressHolder routes every ADXP address part type into its own list. A static table
 * maps each part class to the AddressHolder getter for its list. The test first shows every getter
 * yields an empty list for a holder built from null. It then builds one AD holding one element of
 * every part type through the JAXB ObjectFactory, and finally checks that each list holds exactly
 * that one value. Part values, factory method names and expected values are all derived from the
 * class simple names, so a new part type needs a table entry plus a factory method named to the
 * same pattern.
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
import com.lanbelor.hl7v3.ws.pixmanager.ObjectFactory;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Function;

import jakarta.xml.bind.JAXBElement;

import org.junit.Assert;
import org.junit.Test;

/**
 * 
 * Test to validate the AddressHolder.
 *
 */
public class AddressHolderTest {
	/**
	 * Keys are the JAXB part classes and values read the matching list back from a holder; the
	 * checks rely on each key reaching a distinct list.
	 */
	private static Hashtable<Class<? extends ADXP>,Function<AddressHolder,List<String>>> addressTypes = new Hashtable<Class<? extends ADXP>,Function<AddressHolder,List<String>>>();
	
	static {
		addressTypes.put(AdxpUnitType.class,(Function<AddressHolder,List<String>>)AddressHolder::getUnitTypeList);
		addressTypes.put(AdxpDeliveryInstallationArea.class,(Function<AddressHolder,List<String>>)AddressHolder::getDeliveryInstallationAreaList);
		addressTypes.put(AdxpHouseNumberNumeric.class,(Function<AddressHolder,List<String>>)AddressHolder::getHouseNumberNumericList);
		addressTypes.put(AdxpBuildingNumberSuffix.class,(Function<AddressHolder,List<String>>)AddressHolder::getBuildingNumberSuffixList);
		addressTypes.put(AdxpStreetName.class,(Function<AddressHolder,List<String>>)AddressHolder::getStreetNameList);
		addressTypes.put(AdxpUnitID.class,(Function<AddressHolder,List<String>>)AddressHolder::getUnitIDList);
		addressTypes.put(AdxpDeliveryAddressLine.class,(Function<AddressHolder,List<String>>)AddressHolder::getDeliveryAddressLineList);
		addressTypes.put(AdxpDeliveryModeIdentifier.class,(Function<AddressHolder,List<String>>)AddressHolder::getDeliveryModeIdentifierList);
		addressTypes.put(AdxpCensusTract.class,(Function<AddressHolder,List<String>>)AddressHolder::getCensusTractList);
		addressTypes.put(AdxpStreetNameBase.class,(Function<AddressHolder,List<String>>)AddressHolder::getStreetNameBaseList);
		addressTypes.put(AdxpCountry.class,(Function<AddressHolder,List<String>>)AddressHolder::getCountryList);
		addressTypes.put(AdxpPostalCode.class,(Function<AddressHolder,List<String>>)AddressHolder::getPostalCodeList);
		addressTypes.put(AdxpDeliveryInstallationQualifier.class,(Function<AddressHolder,List<String>>)AddressHolder::getDeliveryInstallationQualifierList);
		addressTypes.put(AdxpCity.class,(Function<AddressHolder,List<String>>)AddressHolder::getCityList);
		addressTypes.put(AdxpCareOf.class,(Function<AddressHolder,List<String>>)AddressHolder::getCareOfList);
		addressTypes.put(AdxpPrecinct.class,(Function<AddressHolder,List<String>>)AddressHolder::getPrecinctList);
		addressTypes.put(AdxpDelimiter.class,(Function<AddressHolder,List<String>>)AddressHolder::getDelimiterList);
		addressTypes.put(AdxpPostBox.class,(Function<AddressHolder,List<String>>)AddressHolder::getPostBoxList);
		addressTypes.put(AdxpDeliveryMode.class,(Function<AddressHolder,List<String>>)AddressHolder::getDeliveryModeList);
		addressTypes.put(AdxpDirection.class,(Function<AddressHolder,List<String>>)AddressHolder::getDirectionList);
		addressTypes.put(AdxpAdditionalLocator.class,(Function<AddressHolder,List<String>>)AddressHolder::getAdditionalLocatorList);
		addressTypes.put(AdxpState.class,(Function<AddressHolder,List<String>>)AddressHolder::getStateList);
		addressTypes.put(AdxpHouseNumber.class,(Function<AddressHolder,List<String>>)AddressHolder::getHouseNumberList);
		addressTypes.put(AdxpDeliveryInstallationType.class,(Function<AddressHolder,List<String>>)AddressHolder::getDeliveryInstallationTypeList);
		addressTypes.put(AdxpStreetNameType.class,(Function<AddressHolder,List<String>>)AddressHolder::getStreetNameTypeList);
		addressTypes.put(AdxpStreetAddressLine.class,(Function<AddressHolder,List<String>>)AddressHolder::getStreetAddressLineList);
	}
	
	/**
	 * This test tests the getters and setters in the AddressHolder.
	 */
	@Test
	public void testAddressHolder() {
		AddressHolder addressHolder;
		try {
			// A null AD must still give non-null empty lists, or size() below throws and the test
			// fails through the catch.
			addressHolder = new AddressHolder(null);
			//Test All Empty Lists
			Enumeration<Function<AddressHolder,List<String>>> values = addressTypes.elements();
			while (values.hasMoreElements()) {
				// Hashtable enumeration order is unspecified, which does not matter here because
				// each check stands alone.
				Assert.assertEquals(0,values.nextElement().apply(addressHolder).size());
			}

			//Setup different address parts
			Enumeration<Class<? extends ADXP>> keys = addressTypes.keys();
			AD address = new AD();
			
			while (keys.hasMoreElements()) {
				Class<? extends ADXP> clazz = keys.nextElement();
				// For AdxpCity this yields "City", which serves both as the stored value and as
				// the expected result.
				String addressComponent = clazz.getSimpleName().replace("Adxp", "");
				// Replacing the prefix forms the factory method name, so AdxpCity looks up
				// createADCity taking exactly an AdxpCity argument; a missing method throws
				// NoSuchMethodException.
				Method m = ObjectFactory.class.getDeclaredMethod(clazz.getSimpleName().replace("Adxp", "createAD"), clazz);
				// Class.newInstance needs an accessible no-argument constructor on each part
				// class.
				ADXP adxp = clazz.newInstance();
				adxp.setValue(addressComponent);
				// Each part is added as the JAXBElement the factory returns, one per part type, in
				// whatever order the keys enumerate.
				address.getContent().add((JAXBElement)m.invoke(new ObjectFactory(), adxp));
			}
			
			//Test Filled Lists
			addressHolder = new AddressHolder(address);
			keys = addressTypes.keys();
			while (keys.hasMoreElements()) {
				Class<? extends ADXP> clazz = keys.nextElement();
				// Requiring exactly one entry per list also catches misrouting: a part sent to the
				// wrong list leaves its own list at zero and another list at two.
				Assert.assertEquals(1,addressTypes.get(clazz).apply(addressHolder).size());
				// Compares the first entry as text, e.g. getCityList() must return ["City"].
				Assert.assertEquals(clazz.getSimpleName().replace("Adxp", ""),addressTypes.get(clazz).apply(addressHolder).get(0));
			}
		} catch (Exception e) {
			// Reflection and other exceptions become a test failure carrying their message.
			// AssertionError is not an Exception, so assertion failures pass straight through this
			// catch.
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
}
