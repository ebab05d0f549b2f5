/*
 * Test helpers that check HL7 v3 JAXB data type objects (II, EN, AD, CE) against expected plain
 * string values, and that pull single name and address parts out of them. Names and addresses keep
 * their parts in a mixed content list, so every comparison and getter walks getContent(), skips
 * entries that are not JAXBElement, and dispatches on each element's declared type, which must
 * match the class exactly. The contains methods scan a list and delegate to the matching equals
 * overload. For II, names and addresses, an all-null expectation means a search for a null
 * element. A null list never contains anything.
 */
package com.lanbelor.hl7v3.mapping.segements;

import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.ADXP;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.AdxpCountry;
import com.lanbelor.hl7v3.ws.common.AdxpCounty;
import com.lanbelor.hl7v3.ws.common.AdxpPostalCode;
import com.lanbelor.hl7v3.ws.common.AdxpState;
import com.lanbelor.hl7v3.ws.common.AdxpStreetAddressLine;
import com.lanbelor.hl7v3.ws.common.AdxpStreetName;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.ENXP;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.EnPrefix;
import com.lanbelor.hl7v3.ws.common.EnSuffix;
import com.lanbelor.hl7v3.ws.common.II;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.JAXBElement;

public class DataTypeTester
{
	/**
	 * Compares assigning authority, displayable, extension and root in that order and returns
	 * false at the first difference. For the three strings, a null in ii1 accepts null or empty in
	 * ii2, and a non-empty value in ii1 must be equal. Two null arguments count as equal.
	 */
	public static  boolean equals(II ii1, II ii2)
	{
		if(ii1 == null)
		{
			if(ii2 == null)
				return true;
			else
				return false;
		}
		
		if(ii1.getAssigningAuthorityName() == null)
		{
			if(ii2.getAssigningAuthorityName() == null || ii2.getAssigningAuthorityName().equals(""))
			{
			}
			else
				return false;
		}
		else if(ii1.getAssigningAuthorityName().equals(""))
		{
			if(ii2.getAssigningAuthorityName() == null)
			{
			}
			else
				return false;
		}
		else if(!ii1.getAssigningAuthorityName().equals(ii2.getAssigningAuthorityName()))
			return false;
			
		
		// Displayable is a Boolean with no empty form, so a null value only matches null.
		if(ii1.isDisplayable() == null)
		{
			if(ii2.isDisplayable() == null)
			{
			}
			else 
				return false;
		}
		else if(!ii1.isDisplayable().equals(ii2.isDisplayable()))
			return false;
		
		
		if(ii1.getExtension() == null)
		{
			if(ii2.getExtension() == null || ii2.getExtension().equals(""))
			{
			}
			else
				return false;
		}
		else if(ii1.getExtension().equals(""))
		{
			if(ii2.getExtension() == null)
			{
			}
			else
				return false;
		}
		else if(!ii1.getExtension().equals(ii2.getExtension()))
			return false;
			
		
		
		if(ii1.getRoot() == null)
		{
			if(ii2.getRoot() == null || ii2.getRoot().equals(""))
			{
			}
			else 
				return false;
		}
		else if(ii1.getRoot().equals(""))
		{
			if(ii2.getRoot() == null)
			{
			}
			else
				return false;
		}
		else if(!ii1.getRoot().equals(ii2.getRoot()))
			return false;
			
		
		return true;
		
	}
	
	/**
	 * A null ii looks for a null element. Otherwise each element is compared with ii through
	 * equals, with the element as the first argument, so a null element never matches a non-null
	 * ii.
	 */
	public static <T extends II, T2 extends II> boolean contains(List<T> list, T2 ii)
	{
		if(list == null)
			return false;
		
		if(ii == null)
		{
			for(II ii1 : list)
			{
				if(ii1 == null)
					return true;
			}
		}
		
		else
		{
			for(II ii1 : list)
			{
				if(equals(ii1, ii))
					return true;
			}
		}
		
		
		return false;
	}
	
	/**
	 * Builds root::extension::assigningAuthorityName. An II with root 1.2.3, extension 42 and no
	 * authority gives 1.2.3::42::null.
	 */
	public static String toString(II ii1)
	{
		if(ii1 == null)
			return null;
		return ii1.getRoot() + "::" + ii1.getExtension() + "::" + ii1.getAssigningAuthorityName();
	}
	
	
	/**
	 * A null name matches only when every expectation is null, and a non-null name is rejected
	 * when every expectation is null. The use list must be empty when nameTypeCode is null;
	 * otherwise it must hold exactly one entry equal to nameTypeCode. Each family, given, suffix
	 * and prefix part must then equal its expectation, so a part with a value whose expectation is
	 * null fails.
	 */
	@SuppressWarnings("unchecked")
	public static boolean equals(EN name1, String familyName, String givenName, String suffix, String prefix, String degree, String nameTypeCode)
	{
		if(name1 == null)
		{
			if(familyName == null && givenName == null && suffix == null && prefix == null && degree == null && nameTypeCode == null)
				return true;
			else
				return false;
		}
		
		if(familyName != null || givenName != null || suffix != null || prefix != null || degree != null || nameTypeCode != null)
		{
		}
		else
			return false;
		
		List<Serializable> name1Content = name1.getContent();
		
		if(name1Content == null)
			return false;
		
		if(nameTypeCode == null)
		{
			if(name1.getUse() == null || name1.getUse().size() <= 0)
			{
			}
			else
				return false;
		}
		else
		{
			if(name1.getUse() == null || name1.getUse().size() != 1)
				return false;
			else if (!name1.getUse().get(0).equals(nameTypeCode))
				return false;
		}
		
		JAXBElement<?> namePartelement;
		boolean firstGivenFound = false;
		for(Serializable serializable : name1Content)
		{
			if(serializable instanceof JAXBElement<?>)
			{
				namePartelement = (JAXBElement<?>)serializable;
				if(namePartelement.getDeclaredType().equals(EnFamily.class))
				{
					if(!((EnFamily)(namePartelement.getValue())).getValue().equals(familyName))
						return false;
				}
				
				// only the first given name has to match; later ones are middle names
				if(namePartelement.getDeclaredType().equals(EnGiven.class))
				{
					// With given parts John then Paul and givenName John, the first part matches
					// and sets the flag, so the mismatch on Paul is tolerated. With Paul first,
					// the method returns false at once.
					if(!((EnGiven)(namePartelement.getValue())).getValue().equals(givenName))
					{
						if(!firstGivenFound)
							return false;
					}
					firstGivenFound = true;
				}
				
				if(namePartelement.getDeclaredType().equals(EnSuffix.class))
				{
					EnSuffix suffixFromV3 = (EnSuffix)(namePartelement.getValue());
					
					// The degree is carried as the suffix's qualifier. A null degree requires no
					// qualifiers; otherwise there must be exactly one, and it must equal degree.
					if(degree == null)
					{
						if((suffixFromV3.getQualifier() == null || suffixFromV3.getQualifier().size() <= 0))
						{
						}
						else
							return false;
					}
					else
					{
						if(suffixFromV3.getQualifier() == null || suffixFromV3.getQualifier().size() != 1)
							return false;
						else if(!suffixFromV3.getQualifier().get(0).equals(degree))
							return false;
					}
					
					if(!suffixFromV3.getValue().equals(suffix))
						return false;
				}
				
				if(namePartelement.getDeclaredType().equals(EnPrefix.class))
				{
					if(!((EnPrefix)(namePartelement.getValue())).getValue().equals(prefix))
						return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Only the part expectations, not addressType, decide whether a non-null address has anything
	 * to match. If all of them are null, the result is false.
	 */
	public static boolean equals(AD addr, String streetAddressLine, String city, String state, String postalCode, String country, String addressType, String county)
	{
		if(addr == null)
		{
			if(streetAddressLine == null && city == null && state == null && postalCode == null && country == null && addressType == null && county == null)
				return true;
			else
				return false;
		}
		
		if(streetAddressLine != null || city != null || state != null || postalCode != null || country != null || county != null)
		{
		}
		else
			return false;
		
		List<Serializable> addressContent = addr.getContent();
		
		if(addressContent == null)
			return false;
		
		// The first use entry must equal addressType. A null or empty use list, caught as
		// NullPointerException or IndexOutOfBoundsException, matches only a null addressType, and
		// a present entry is not equal to a null addressType.
		try
		{
			if(!addr.getUse().get(0).equals(addressType))
				return false;
		}
		catch(NullPointerException e)
		{
			if(addressType != null)
				return false;
		}
		catch(IndexOutOfBoundsException e)
		{
			if(addressType != null)
				return false;
		}
		
		JAXBElement<?> addressPart;
		ADXP addressValue;
		for(Serializable serializable : addressContent)
		{
			if(serializable instanceof JAXBElement<?>)
			{
				addressPart = (JAXBElement<?>)serializable;
				// Parts whose value is not an ADXP are skipped, so the cast below cannot fail.
				if(!(addressPart.getValue() instanceof ADXP))
					continue;
				addressValue = (ADXP)(addressPart.getValue());
				if(addressPart.getDeclaredType().equals(AdxpStreetAddressLine.class))
				{
					// A null expectation decides the whole result here: it is true only if this
					// part is blank (null value or empty string), and no later parts are examined.
					// Street address line and street name parts are both compared with
					// streetAddressLine.
					if(streetAddressLine == null)
					{
						return addressValue == null || addressValue.getValue() == null || addressValue.getValue().equals("");
					}
					else
					{
						if(!addressValue.getValue().equals(streetAddressLine))
							return false;
					}
				}
				
				if(addressPart.getDeclaredType().equals(AdxpStreetName.class))
				{
					if(streetAddressLine == null)
					{
						return addressValue == null || addressValue.getValue() == null || addressValue.getValue().equals("");
					}
					else
					{
						if(!addressValue.getValue().equals(streetAddressLine))
							return false;
					}
				}
				
				if(addressPart.getDeclaredType().equals(AdxpCity.class))
				{
					if(city == null)
					{
						return addressValue == null || addressValue.getValue() == null || addressValue.getValue().equals("");
					}
					else
					{
						if(!addressValue.getValue().equals(city))
							return false;
					}
				}
				
				if(addressPart.getDeclaredType().equals(AdxpState.class))
				{
					if(state == null)
					{
						return addressValue == null || addressValue.getValue() == null || addressValue.getValue().equals("");
					}
					else
					{
						if(!addressValue.getValue().equals(state))
							return false;
					}
				}
				
				if(addressPart.getDeclaredType().equals(AdxpPostalCode.class))
				{
					if(postalCode == null)
					{
						return addressValue == null || addressValue.getValue() == null || addressValue.getValue().equals("");
					}
					else
					{
						if(!addressValue.getValue().equals(postalCode))
							return false;
					}
				}
				
				if(addressPart.getDeclaredType().equals(AdxpCountry.class))
				{
					if(country == null)
					{
						return addressValue == null || addressValue.getValue() == null || addressValue.getValue().equals("");
					}
					else
					{
						if(!addressValue.getValue().equals(country))
							return false;
					}
				}
				
				if(addressPart.getDeclaredType().equals(AdxpCounty.class))
				{
					if(county == null)
					{
						return addressValue == null || addressValue.getValue() == null || addressValue.getValue().equals("");
					}
					else
					{
						if(!addressValue.getValue().equals(county))
							return false;
					}
				}
			}
		}
		
		
		return true;
	}
	
	/**
	 * Same search rules as contains for II: all-null expectations look for a null element;
	 * otherwise the first element that passes the name equals wins.
	 */
	public static <T extends EN> boolean containsName(List<T> list, String familyName, String givenName, String suffix, String prefix, String degree, String nameTypeCode)
	{
		if(list == null)
			return false;
		
		if(familyName == null && givenName == null && suffix == null && prefix == null && degree == null && nameTypeCode == null)
		{
			for(EN en : list)
			{
				if(en == null)
					return true;
			}
		}
		
		else
		{
			for(EN en : list)
			{
				if(equals(en, familyName, givenName, suffix, prefix, degree, nameTypeCode))
					return true;
			}
		}
		
		
		return false;
	}
	
	/**
	 * As in the address equals, addressType does not count toward the all-null test, so with every
	 * part null this looks for a null element whatever addressType is.
	 */
	public static boolean contains(List<AD> list, String streetAddressLine, String city, String state, String postalCode, String country, String addressType, String county)
	{
		if(list == null)
			return false;
		
		if(streetAddressLine == null && city == null && state == null && postalCode == null && country == null && county == null)
		{
			for(AD addr : list)
			{
				if(addr == null)
					return true;
			}
		}
		
		else
		{
			for(AD addr : list)
			{
				if(equals(addr, streetAddressLine, city, state, postalCode, country, addressType, county))
					return true;
			}
		}
		
		
		return false;
	}
	

	
	/**
	 * With a null code, a null element or one whose code is null matches. Otherwise a non-null
	 * element with an equal code matches.
	 */
	public static boolean contains(List<CE> list, String code)
	{
		if(list == null)
			return  false;
		
		if(code == null)
		{
			for(CE ce : list)
			{
				if(ce == null || ce.getCode() == null)
					return true;
			}
		}
			
		else
		{
			for(CE ce : list)
			{
				if(ce != null && code.equals(ce.getCode()))
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Calls the public no-argument method named methodName on each element, looked up on the
	 * element's runtime class, and casts the result to String, so the getter must return a String
	 * or null. A null value looks for an element whose getter returns null. Reflection exceptions
	 * from lookup or invocation reach the caller.
	 */
	public static boolean contains(List<?> list, String methodName, String value) throws NoSuchMethodException, InvocationTargetException, IllegalArgumentException, IllegalAccessException
	{
		if(list == null)
			return  false;
		
		if(value == null)
		{
			for(Object obj : list)
			{
				Method method = obj.getClass().getMethod(methodName);
				String objFieldValue = (String)method.invoke(obj);
				if(objFieldValue == null)
					return true;
			}
		}
		else
		{
			for(Object obj : list)
			{
				Method method = obj.getClass().getMethod(methodName);
				String objFieldValue = (String)method.invoke(obj);
				if(objFieldValue != null && objFieldValue.equals(value))
					return true;
			}
		}
		
		return false;
	}
	
	public static EnFamily getEnFamilyFromEN(EN en)
	{
		return getPartNameFromEN(en, EnFamily.class);
	}
	
	public static EnGiven getEnGivenFromEN(EN en)
	{
		return getPartNameFromEN(en, EnGiven.class);
	}
	
	// joins all given names after the first one
	public static String getMiddleFromEN(EN en)
	{
		List<EnGiven> givenNames = getPartNameListFromEN(en, EnGiven.class);
		if(givenNames == null || givenNames.size() < 2)
			return null;
		
		// Given names John, Paul and George give Paul George; a single given name gives null.
		String result = givenNames.get(1).getValue();
		for(int i = 2; i< givenNames.size(); i++)
		{
			result +=  " " + givenNames.get(i).getValue();
		}
		
		return result;
	}
	
	public static EnSuffix getEnSuffixFromEN(EN en)
	{
		return getPartNameFromEN(en, EnSuffix.class);
	}
	
	public static EnPrefix getEnPrefixFromEN(EN en)
	{
		return getPartNameFromEN(en, EnPrefix.class);
	}
	
	/**
	 * Returns the value of the first content element whose declared type is exactly clazz, so the
	 * declared type of a subclass does not match. Returns null when en, its content or a match is
	 * missing.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ENXP> T getPartNameFromEN(EN en, Class<T> clazz)
	{
		
		
		if(en == null)
			return null;
		
		List<Serializable> nameContent = en.getContent();
		if(nameContent == null)
			return null;
		
		JAXBElement<?> namePart;
		for(Serializable serializable : nameContent)
		{
			if(serializable instanceof JAXBElement<?>)
			{
				namePart = (JAXBElement<?>)serializable;
				if(namePart.getDeclaredType().equals(clazz))
				{
					return clazz.cast(namePart.getValue());
				}
			}
		}
		
		return null;
	}

	
	/**
	 * Collects every matching part in content order. It returns an empty list when nothing
	 * matches, but null for a null en or null content.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ENXP> List<T> getPartNameListFromEN(EN en, Class<T> clazz)
	{
		
		
		if(en == null)
			return null;
		
		List<Serializable> nameContent = en.getContent();
		if(nameContent == null)
			return null;
		
		List<T> res = new ArrayList<T>();
		JAXBElement<?> namePart;
		for(Serializable serializable : nameContent)
		{
			if(serializable instanceof JAXBElement<?>)
			{
				namePart = (JAXBElement<?>)serializable;
				if(namePart.getDeclaredType().equals(clazz))
				{
					res.add(clazz.cast(namePart.getValue()));
				}
			}
		}
		
		return res;
	}
	
	/**
	 * These typed getters delegate to getADXPFromAD and narrow its ADXP result to the requested
	 * subclass.
	 */
	@SuppressWarnings("unchecked")
	public static AdxpStreetAddressLine getAdxpStreetAddressLineFromAD(AD addr)
	{
		return (AdxpStreetAddressLine)(Object)getADXPFromAD(addr, AdxpStreetAddressLine.class);
	}
	
	@SuppressWarnings("unchecked")
	public static AdxpCity getAdxpCityFromAD(AD addr)
	{
		return (AdxpCity)(Object)getADXPFromAD(addr, AdxpCity.class);
	}
	
	@SuppressWarnings("unchecked")
	public static AdxpPostalCode getAdxpPostalCodeFromAD(AD addr)
	{
		return (AdxpPostalCode)(Object)getADXPFromAD(addr, AdxpPostalCode.class);
	}
	
	@SuppressWarnings("unchecked")
	public static AdxpState getAdxpStateFromAD(AD addr)
	{
		return (AdxpState)(Object)getADXPFromAD(addr, AdxpState.class);
	}
	
	@SuppressWarnings("unchecked")
	public static AdxpCountry getAdxpCountryFromAD(AD addr)
	{
		return (AdxpCountry)(Object)getADXPFromAD(addr, AdxpCountry.class);
	}
	
	/**
	 * Returns the value of the first element whose declared type equals clazz, or null when addr,
	 * its content or a match is missing.
	 */
	private static ADXP getADXPFromAD(AD addr, Class<?> clazz)
	{
		if(addr == null)
			return null;
		
		List<Serializable> addressContent = addr.getContent();
		if(addressContent == null)
			return null;
		
		JAXBElement<?> addressPart;
		ADXP  addressValue;
		for(Serializable serializable : addressContent)
		{
			if(serializable instanceof JAXBElement<?>)
			{
				addressPart = (JAXBElement<?>)serializable;
				addressValue = (ADXP)addressPart.getValue();
				if(addressPart.getDeclaredType().equals(clazz))
					return addressValue;
			}
		}
		return null;
	}
	
}
