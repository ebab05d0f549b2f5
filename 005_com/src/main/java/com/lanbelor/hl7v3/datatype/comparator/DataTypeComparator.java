/*
 * Compares data-type objects for value equality through a set of static equals overloads, one per
 * type. Each returns true for the same reference and false for a null second argument or a
 * different runtime class; otherwise it ANDs field comparisons and stops at the first mismatch.
 * The static argument types fix which overload runs at compile time. Only the private generic
 * overload chooses at run time, by looking the object up in a class-to-function table that is
 * filled once when the class loads. List fields go through the list overload, which ignores order
 * but counts duplicates, and wrapped name and address parts reach the generic lookup through the
 * JAXBElement overload.
 */
package com.lanbelor.hl7v3.datatype.comparator;

import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.ADXP;
import com.lanbelor.hl7v3.ws.common.ANY;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CR;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.ENXP;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.interfaces.Address;
import com.lanbelor.hl7v3.ws.interfaces.EntityName;
import com.lanbelor.hl7v3.ws.interfaces.EntityNamePart;
import com.lanbelor.hl7v3.ws.interfaces.Telecom;
import com.lanbelor.hl7v3.ws.interfaces.TimeInterval;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.function.BiFunction;

import jakarta.xml.bind.JAXBElement;

public class DataTypeComparator {

	/**
	 * Keys are the registered classes, and each value casts both arguments and calls the matching
	 * typed overload. The table is written only in the static initializer and afterwards only read
	 * by the generic overload.
	 */
	private static Hashtable<Class<?>, BiFunction<Object, Object, Boolean>> EQUALS_HASHTABLE = new Hashtable<Class<?>, BiFunction<Object, Object, Boolean>>();
	
	static {
		// Each lambda casts to its key type so that overload resolution inside it picks the
		// specific overload. With the plain Object parameters it would pick the generic overload
		// again, which would come straight back to this lookup.
		EQUALS_HASHTABLE.put(TEL.class, (x, y) -> equals((TEL)x, (TEL)y));
		EQUALS_HASHTABLE.put(CD.class, (x, y) -> equals((CD)x, (CD)y));
		EQUALS_HASHTABLE.put(EN.class, (x, y) -> equals((EN)x, (EN)y));
		EQUALS_HASHTABLE.put(AD.class, (x, y) -> equals((AD)x, (AD)y));
		EQUALS_HASHTABLE.put(CR.class, (x, y) -> equals((CR)x, (CR)y));
		EQUALS_HASHTABLE.put(II.class, (x, y) -> equals((II)x, (II)y));
		EQUALS_HASHTABLE.put(ENXP.class, (x, y) -> equals((ENXP)x, (ENXP)y));
		EQUALS_HASHTABLE.put(ADXP.class, (x, y) -> equals((ADXP)x, (ADXP)y));
	}
	
	// Delegates to the comparison registered for the first registered class the object is an instance of.
	private static <T> boolean equals(T obj1, T obj2) {
		
		if(obj1 == obj2) {
			return true;
		}
		
		if(obj1 == null || obj2 == null) {
			return false;
		}
		
		// The exact-class check, repeated in every overload, makes a subclass instance unequal to
		// a parent-class instance with the same fields. A null obj1 with a non-null obj2 reaches
		// getClass() and throws NullPointerException in every overload but this and the TimeInterval one.
		if(obj1.getClass() != obj2.getClass()) {
			return false;
		}
		
		BiFunction<Object, Object, Boolean> equalsFuntion = null;
		Class<?> clazz = null;
		
		// Hashtable keys come back in hash-bucket order, not in the order of the put calls. If an
		// object were an instance of more than one key, that order would decide which comparison
		// runs.
		Enumeration<Class<?>> clazzes = EQUALS_HASHTABLE.keys();
		while(clazzes.hasMoreElements() && equalsFuntion == null) {
			clazz = clazzes.nextElement();
			if(clazz.isInstance(obj1)) {
				// The cast inside the registered lambda holds, because isInstance has just
				// confirmed obj1's type and obj2 has the same class from the check above.
				return EQUALS_HASHTABLE.get(clazz).apply(obj1, obj2);
			}
		}
		
		// Reached when no registered class matches. For example, two separate String objects with
		// the same text, arriving as JAXBElement values, compare unequal here.
		return false;
	}

	public static boolean equals(TEL obj1, TEL obj2) {
		
		if(obj1 == obj2) {
			return true;
		}
		
		if(obj2 == null) {
			return false;
		}
		
		if(obj1.getClass() != obj2.getClass()) {
			return false;
		}
		
		// The three-argument call resolves to the list overload, so the use codes must match as
		// multisets: [a, b] equals [b, a] but not [a, a].
		return equals(obj1.getUse(), obj2.getUse(), (x, y) -> Objects.equals(x, y)) && 
				Objects.equals(obj1.getValue(), obj2.getValue());
	}
	
	public static boolean equals(EN obj1, EN obj2) {
		
		if(obj1 == obj2) {
			return true;
		}
		
		if(obj2 == null) {
			return false;
		}
		
		if(obj1.getClass() != obj2.getClass()) {
			return false;
		}
		
		// Both the use list and the mixed content list are compared without regard to order. Two
		// names whose parts appear in a different sequence still compare equal as long as each
		// part occurs equally often in both.
		return equals(obj1.getUse(), obj2.getUse(), (x, y) -> Objects.equals(x, y)) && 
				equals(obj1.getContent(), obj2.getContent(), (x, y) -> {
					// A content item that is not a JAXBElement, such as plain text, is compared with
					// Objects.equals. Element values go through the generic dispatcher, so a value
					// whose class is not registered in the table equals only itself.
					if(x instanceof JAXBElement && y instanceof JAXBElement) {
						return equals((JAXBElement)x, (JAXBElement)y, DataTypeComparator::equals);
					}
					return Objects.equals(x, y);
				});
	}
	
	public static boolean equals(AD obj1, AD obj2) {
		
		if(obj1 == obj2) {
			return true;
		}
		
		if(obj2 == null) {
			return false;
		}
		
		if(obj1.getClass() != obj2.getClass()) {
			return false;
		}
		
		// Address content follows the same order-free rule, so two addresses whose parts appear in
		// swapped positions compare equal.
		return equals(obj1.getUse(), obj2.getUse(), (x, y) -> Objects.equals(x, y)) && 
				equals(obj1.getContent(), obj2.getContent(), (x, y) -> {
					// Same rule as for EN content: other items are compared with Objects.equals, and
					// JAXBElement values are compared through the generic dispatcher.
					if(x instanceof JAXBElement && y instanceof JAXBElement) {
						return equals((JAXBElement)x, (JAXBElement)y, DataTypeComparator::equals);
					}
					return Objects.equals(x, y);
				});
	}

	/**
	 * Requires the same wrapper class and the identical declared type before it hands the two
	 * unwrapped values to equalsFunction. The element name is never compared, so two elements with
	 * different names but the same declared type and equal values count as equal.
	 */
	private static <T> boolean equals(JAXBElement<T> obj1, JAXBElement<T> obj2, BiFunction<T, T, Boolean> equalsFunction) {
		if(obj1 == obj2) {
			return true;
		}
		
		if(obj2 == null) {
			return false;
		}
		
		if(obj1.getClass() != obj2.getClass()) {
			return false;
		}
		
		if(obj1.getDeclaredType() != obj2.getDeclaredType()) {
			return false;
		}
		
		return Objects.equals(obj1.getDeclaredType(), obj2.getDeclaredType()) &&
				equalsFunction.apply(obj1.getValue(), obj2.getValue());
	}
	
	private static boolean equals(ADXP obj1, ADXP obj2) {
		
		if(obj1 == obj2) {
			return true;
		}
		
		if(obj2 == null) {
			return false;
		}
		
		if(obj1.getClass() != obj2.getClass()) {
			return false;
		}
		
		// The text value is compared first, then the nullFlavor and partType lists, each without
		// regard to order. In the lookup table this overload serves address parts unwrapped from
		// AD content.
		return Objects.equals(obj1.getValue(), obj2.getValue()) && 
				equals(obj1.getNullFlavor(), obj2.getNullFlavor(), (x, y) -> Objects.equals(x, y)) && 
				equals(obj1.getPartType(), obj2.getPartType(), (x, y) -> Objects.equals(x, y));
	}
	
	private static boolean equals(ENXP obj1, ENXP obj2) {
		
		if(obj1 == obj2) {
			return true;
		}
		
		if(obj2 == null) {
			return false;
		}
		
		if(obj1.getClass() != obj2.getClass()) {
			return false;
		}
		
		// Unlike ADXP, partType is compared with Objects.equals directly, while nullFlavor and
		// qualifier go through the order-insensitive list overload.
		return Objects.equals(obj1.getValue(), obj2.getValue()) && 
				Objects.equals(obj1.getPartType(), obj2.getPartType()) && 
				equals(obj1.getNullFlavor(), obj2.getNullFlavor(), (x, y) -> Objects.equals(x, y)) && 
				equals(obj1.getQualifier(), obj2.getQualifier(), (x, y) -> Objects.equals(x, y));
	}
	
	public static boolean equals(CD obj1, CD obj2) {

		if(obj1 == obj2) {
			return true;
		}
		
		if(obj2 == null) {
			return false;
		}
		
		if(obj1.getClass() != obj2.getClass()) {
			return false;
		}
		
		// Scalar attributes are compared with Objects.equals. For the qualifier and translation
		// lists, the method reference resolves at compile time to the overload that matches the
		// list element type, and the entries are compared without regard to their order.
		return Objects.equals(obj1.getCode(), obj2.getCode()) &&
				Objects.equals(obj1.getCodeSystem(), obj2.getCodeSystem()) &&
				Objects.equals(obj1.getCodeSystemName(), obj2.getCodeSystemName()) &&
				Objects.equals(obj1.getCodeSystemVersion(), obj2.getCodeSystemVersion()) &&
				Objects.equals(obj1.getDisplayName(), obj2.getDisplayName()) &&
				Objects.equals(obj1.getOriginalText(), obj2.getOriginalText()) &&
				Objects.equals(obj1.getValue(), obj2.getValue()) &&
				equals(obj1.getQualifier(), obj2.getQualifier(), DataTypeComparator::equals) &&
				equals(obj1.getTranslation(), obj2.getTranslation(), DataTypeComparator::equals) &&
				equals(obj1.getNullFlavor(), obj2.getNullFlavor(), (x, y) -> Objects.equals(x, y)) &&
				Objects.equals(obj1.getNullFlavor(), obj2.getNullFlavor());
	}
	
	public static boolean equals(CR obj1, CR obj2) {

		if(obj1 == obj2) {
			return true;
		}
		
		if(obj2 == null) {
			return false;
		}
		
		if(obj1.getClass() != obj2.getClass()) {
			return false;
		}
		
		// The value and the name go through the overloads chosen by their static types, and
		// isInverted is compared with Objects.equals.
		return equals(obj1.getValue(), obj2.getValue()) &&
				equals(obj1.getName(), obj2.getName()) &&
				Objects.equals(obj1.isInverted(), obj2.isInverted());
	}
	
	public static boolean equals(EntityName obj1, EntityName obj2) {
		
		if(obj1 == obj2) {
			return true;
		}
		
		if(obj2 == null) {
			return false;
		}
		
		if(obj1.getClass() != obj2.getClass()) {
			return false;
		}
		
		// Each name-part list is compared with the part-level overload and without regard to
		// order, so two given parts listed as A, B match B, A. The valid-time comparison runs only
		// if every earlier list matched.
		return equals(obj1.getDelimiter(), obj2.getDelimiter(), DataTypeComparator::equals) &&
				equals(obj1.getFamily(), obj2.getFamily(), DataTypeComparator::equals) &&
				equals(obj1.getGiven(), obj2.getGiven(), DataTypeComparator::equals) &&
				equals(obj1.getSuffix(), obj2.getSuffix(), DataTypeComparator::equals) &&
				equals(obj1.getPrefix(), obj2.getPrefix(), DataTypeComparator::equals) &&
				equals(obj1.getUse(), obj2.getUse(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getValidTime(), obj2.getValidTime());
	}
	
	public static boolean equals(EntityNamePart obj1, EntityNamePart obj2) {
		
		if(obj1 == obj2) {
			return true;
		}
		
		if(obj2 == null) {
			return false;
		}
		
		if(obj1.getClass() != obj2.getClass()) {
			return false;
		}
		
		// The part value uses the overload chosen by its static type, and the qualifier list must
		// hold the same items the same number of times, in any order.
		return equals(obj1.getValue(), obj2.getValue()) &&
				equals(obj1.getQualifier(), obj2.getQualifier(), (x, y) -> Objects.equals(x, y)); 
	}
	
	public static boolean equals(Address obj1, Address obj2) {
		
		if(obj1 == obj2) {
			return true;
		}
		
		if(obj2 == null) {
			return false;
		}
		
		if(obj1.getClass() != obj2.getClass()) {
			return false;
		}
		
		// Each part list is compared separately, and order is ignored only within a single list;
		// evaluation stops at the first list that differs. Items are compared with Objects.equals,
		// so whether two parts match depends on their own equals method, not on the overloads
		// here.
		return equals(obj1.getUnitTypeList(), obj2.getUnitTypeList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getCountyList(), obj2.getCountyList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getDeliveryInstallationAreaList(), obj2.getDeliveryInstallationAreaList(), 
						(x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getHouseNumberNumericList(), obj2.getHouseNumberNumericList(), 
						(x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getBuildingNumberSuffixList(), obj2.getBuildingNumberSuffixList(), 
						(x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getStreetNameList(), obj2.getStreetNameList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getUnitIDList(), obj2.getUnitIDList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getDeliveryAddressLineList(), obj2.getDeliveryAddressLineList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getDeliveryModeIdentifierList(), obj2.getDeliveryModeIdentifierList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getCensusTractList(), obj2.getCensusTractList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getStreetNameBaseList(), obj2.getStreetNameBaseList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getCountryList(), obj2.getCountryList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getPostalCodeList(), obj2.getPostalCodeList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getDeliveryInstallationQualifierList(), obj2.getDeliveryInstallationQualifierList(), 
						(x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getCityList(), obj2.getCityList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getCareOfList(), obj2.getCareOfList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getPrecinctList(), obj2.getPrecinctList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getDelimiterList(), obj2.getDelimiterList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getPostBoxList(), obj2.getPostBoxList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getDeliveryModeList(), obj2.getDeliveryModeList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getDirectionList(), obj2.getDirectionList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getAdditionalLocatorList(), obj2.getAdditionalLocatorList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getStateList(), obj2.getStateList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getHouseNumberList(), obj2.getHouseNumberList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getDeliveryInstallationTypeList(), obj2.getDeliveryInstallationTypeList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getStreetNameTypeList(), obj2.getStreetNameTypeList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getStreetAddressLineList(), obj2.getStreetAddressLineList(), (x, y) -> Objects.equals(x, y)) &&
				equals(obj1.getUse(), obj2.getUse(), (x, y) -> Objects.equals(x, y)) && 
				equals(obj1.getValidTime(), obj2.getValidTime());
	}
	
	public static boolean equals(Telecom obj1, Telecom obj2) {
		
		if(obj1 == obj2) {
			return true;
		}
		
		if(obj2 == null) {
			return false;
		}
		
		if(obj1.getClass() != obj2.getClass()) {
			return false;
		}
		
		// Every contact field must match by Objects.equals, and no list or order rules apply here.
		return Objects.equals(obj1.getBusinessEmail(), obj2.getBusinessEmail()) && 
				Objects.equals(obj1.getBusinessFax(), obj2.getBusinessFax()) && 
				Objects.equals(obj1.getBusinessPhone(), obj2.getBusinessPhone()) && 
				Objects.equals(obj1.getEmergencyContactPhone(), obj2.getEmergencyContactPhone()) && 
				Objects.equals(obj1.getFtpPage(), obj2.getFtpPage()) && 
				Objects.equals(obj1.getHomeEmail(), obj2.getHomeEmail()) && 
				Objects.equals(obj1.getHomeFax(), obj2.getHomeFax()) && 
				Objects.equals(obj1.getHomePhone(), obj2.getHomePhone()) && 
				Objects.equals(obj1.getHttpPage(), obj2.getHttpPage()) && 
				Objects.equals(obj1.getMobilePhone(), obj2.getMobilePhone()) && 
				Objects.equals(obj1.getPagerPhone(), obj2.getPagerPhone());
	}
	
	public static boolean equals(TimeInterval obj1, TimeInterval obj2) {
		
		if(obj1 == obj2) {
			return true;
		}
		
		if(obj1 == null || obj2 == null) {
			return false;
		}
		
		if(obj1.getClass() != obj2.getClass()) {
			return false;
		}
		
		// Each bound relies on its own type's equals. An interval with both bounds null equals any
		// other such interval of the same class.
		return Objects.equals(obj1.getHigh(), obj2.getHigh()) &&
				Objects.equals(obj1.getLow(), obj2.getLow());
	}
	
	public static boolean equals(ANY obj1, ANY obj2) {
		
		if(obj1 == obj2) {
			return true;
		}
		
		if(obj2 == null) {
			return false;
		}
		
		if(obj1.getClass() != obj2.getClass()) {
			return false;
		}
		
		// Only getValue takes part, so two instances of the same class that differ in any other
		// attribute still compare equal here.
		return Objects.equals(obj1.getValue(), obj2.getValue());
	}
	
	
	public static boolean equals(II obj1, II obj2) {
		
		if(obj1 == obj2) {
			return true;
		}
		
		if(obj2 == null) {
			return false;
		}
		
		if(obj1.getClass() != obj2.getClass()) {
			return false;
		}
		
		// Two identifiers with the same root and extension are equal only if the displayable flag,
		// assigning authority name, null flavor and value also agree, with a null matching only a
		// null.
		return Objects.equals(obj1.getAssigningAuthorityName(), obj2.getAssigningAuthorityName()) &&
				Objects.equals(obj1.isDisplayable(), obj2.isDisplayable()) && 
				Objects.equals(obj1.getExtension(), obj2.getExtension()) && 
				Objects.equals(obj1.getRoot(), obj2.getRoot()) && 
				Objects.equals(obj1.getNullFlavor(), obj2.getNullFlavor()) && 
				Objects.equals(obj1.getValue(), obj2.getValue());
	}
	
	/**
	 * Order is ignored, and every item must occur as often in the second list as in the first, so
	 * duplicates are counted. For example, [a, a, b] and [a, b, b] have the same size but
	 * different counts of a, so they compare unequal. A null first list with a non-null second
	 * throws NullPointerException at size().
	 */
	public static <T> boolean equals(List<T> obj1, List<T> obj2, BiFunction<T, T, Boolean> equalsFunction) {
		
		if(obj1 == obj2) {
			return true;
		}
		
		if(obj2 == null) {
			return false;
		}
		
		// Without this size check, [a] and [a, b] would pass the loop below, because every item of
		// the first list occurs exactly once in each.
		if(obj1.size() != obj2.size()) {
			return false;
		}
		
		// Each item of obj1 is counted in both lists, so the loop makes on the order of n squared
		// calls to equalsFunction. A null item fails at contains, so two distinct lists that each
		// hold a single null compare unequal.
		for(T o1 : obj1) {
			if(!contains(obj2, o1, equalsFunction) ||
					count(obj1, o1, equalsFunction) != count(obj2, o1, equalsFunction)) {
				return false;
			}
		}
		return true;
	}
	
	private static <T> long count(List<T> list, T item, BiFunction<T, T, Boolean> equalsFunction) {
		// Null list elements are skipped before equalsFunction runs. Since contains has already
		// rejected a null item, the comparator never sees a null on either side here.
		return list.stream().filter(o -> o != null && equalsFunction.apply(o, item)).count();
	}
	
	/**
	 * Returns false for a null list or a null item. Null elements inside the list are still passed
	 * to equalsFunction as its first argument. With the typed overloads, that null reaches
	 * getClass() and throws NullPointerException, while Objects.equals just reports no match.
	 */
	public static <T> boolean contains(List<T> obj1, T obj2, BiFunction<T, T, Boolean> equalsFunction) {
		boolean ret = false;
		
		if(obj1 != null && obj2 != null) {
			// count() walks the whole list even after a match has been found.
			ret = obj1.stream().filter(o -> equalsFunction.apply(o, obj2)).count() > 0;
		}
		
		return ret;
	}
	
	public static void main(String[] args) {
		
		// Both names come from identical arguments. Because both static types are EN, the call
		// below resolves to the EN overload, which compares the use lists and then the content
		// parts through the JAXBElement path.
		EN name = NameCreator.createName("family", "given", "suffix", "prefix", Arrays.asList("use"), EN.class);
		EN name2 = NameCreator.createName("family", "given", "suffix", "prefix", Arrays.asList("use"), EN.class);
		
		System.out.println(equals(name, name2));
	}
}
