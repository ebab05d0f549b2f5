/*
 * Builds HL7 v3 entity names of a caller-chosen EN subtype, either from separate name parts or
 * from a whole name string, and copies one name into another subtype. The three shorter createName
 * overloads fill the missing arguments with null or false and hand off to the eleven-argument one.
 * That one gathers the parts in order, wraps each with the shared pixmanager object factory, and
 * creates the name only when something was given.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.EnPrefix;
import com.lanbelor.hl7v3.ws.common.EnSuffix;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import jakarta.xml.bind.JAXBElement;

public class NameCreator {

	/**
	 * Passes null for the middle name and the degree, so no middle-name or degree parts are ever
	 * produced.
	 */
	public static <K extends EN> K createName(String family, String given,
			String suffix, String prefix, List<String> use, Class<K> nameClazz) {		
		return createName(family, given, null, suffix, prefix, null, use, nameClazz);
	}
	
	/**
	 * Sets only the whole-name string, so the content stays empty; a null value gives null.
	 */
	public static <K extends EN> K createName(String value, List<String> use,
			Class<K> nameClazz) {
		return createName(null, null, null, null, null, null, value, use, false, null,
				nameClazz);
	}
	
	public static <K extends EN> K createName (
			String family, String given, String middle, 
			String suffix, String prefix, String degree,			
			List<String> use, Class<K> nameClazz) {
		return createName(family, given, middle, suffix, prefix, degree, null, use, false, null,
				nameClazz);
	}
	
	/**
	 * Content order is any degree prefixes, then prefix, given, each middle token, family, suffix,
	 * then degree suffixes. Null comes back when every part is null and value is null. Empty
	 * strings still count as parts. Instantiation failures surface as IllegalArgumentException.
	 */
	public static <T extends EN> T createName(
			String family, String given, String middle, 
			String suffix, String prefix, String degree, String value,
			List<String> use, boolean mapAcDegreeAsSuffixQualifier, List<String> academicDegreePrefixes,
			Class<T> returnClass ) {
		
		T name = null;
		// A LinkedList so that degree prefixes can go in front with addFirst.
		LinkedList<Serializable> nameParts = new LinkedList<Serializable>();
		JAXBElement<EnPrefix> prefixNamePart;
		JAXBElement<EnGiven> givenNamePart;
		JAXBElement<EnFamily> familyNamePart;
		JAXBElement<EnSuffix> suffixNamePart = null;
		JAXBElement<EnSuffix> suffixNamePartFromAcDegree;
		EnPrefix enPrefix;
		EnGiven enGiven;
		EnFamily enFamily;	
		
		
		if(prefix != null) {
			enPrefix = new EnPrefix(); 
			enPrefix.setValue(prefix);
			prefixNamePart = ObjectFactories.pixmanagerObjectFactory.createENPrefix(enPrefix);
			nameParts.add(prefixNamePart);
		}
		
		if(given != null) {
			enGiven = new EnGiven();
			enGiven.setValue(given);
			givenNamePart = ObjectFactories.pixmanagerObjectFactory.createENGiven(enGiven);
			nameParts.add(givenNamePart);
		}
		
		if(middle != null) {
			// Each space-separated middle name becomes one more given part, e.g. " Anna Maria "
			// adds two parts after the given name.
			StringTokenizer middleNames = new StringTokenizer(middle.trim(), " ");
			while(middleNames.hasMoreTokens()) {
				enGiven = new EnGiven();
				enGiven.setValue(middleNames.nextToken());
				givenNamePart = ObjectFactories.pixmanagerObjectFactory.createENGiven(enGiven);
				nameParts.add(givenNamePart);
			}
		}
		
		if(family != null) {
			enFamily = new EnFamily();
			enFamily.setValue(family);
			familyNamePart = ObjectFactories.pixmanagerObjectFactory.createENFamily(enFamily);
			nameParts.add(familyNamePart);
		}
		
		if(suffix != null) {
			suffixNamePart = ObjectFactories.pixmanagerObjectFactory.createENSuffix(new EnSuffix());
			suffixNamePart.getValue().setValue(suffix);
			nameParts.add(suffixNamePart);
		}
		
		if(degree != null) {
			// Is AC-Degree to be mapped as Suffix-Qualifier?
			if(mapAcDegreeAsSuffixQualifier) {
				// Without an explicit suffix, an empty one is appended first. This happens before
				// any token is read, so even a blank degree adds it.
				if(suffixNamePart == null) {
					suffixNamePart = ObjectFactories.pixmanagerObjectFactory.createENSuffix(new EnSuffix());
					nameParts.add(suffixNamePart);
				}			
				// Each token becomes a qualifier of that single suffix, e.g. "MD PhD" gives
				// qualifiers MD and PhD; academicDegreePrefixes is not read in this branch.
				StringTokenizer degrees = new StringTokenizer(degree.trim(), " ");
				while(degrees.hasMoreElements()) {
					suffixNamePart.getValue().getQualifier().add(degrees.nextToken());
				}
				
			} 
			// ... or as separate suffix?
			else { 
				EnSuffix field;
				StringTokenizer degrees = new StringTokenizer(degree.trim(), " ");
				while(degrees.hasMoreElements()) {
					String academicDegree = degrees.nextToken();
					// Check for prefix match for given academic degree
					if(academicDegreePrefixes != null && academicDegreePrefixes.contains(academicDegree)) {
						EnPrefix field2 = new EnPrefix();
						field2.setValue(academicDegree); 
						field2.getQualifier().add("AC");
						nameParts.addFirst(ObjectFactories.pixmanagerObjectFactory.createENPrefix(field2));
					} else {  // no prefix match
						field = new EnSuffix(); 
						field.setValue(academicDegree);
						field.getQualifier().add("AC");
						suffixNamePartFromAcDegree = ObjectFactories.pixmanagerObjectFactory.createENSuffix(field);
						nameParts.add(suffixNamePartFromAcDegree);
					}
				}
			}			
		}
		
		/*
		 * Only create a name - if there is at least one non-empty part or a name string
		 */
		if(nameParts.size() > 0 || value != null) {
			try {
				name = returnClass.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new IllegalArgumentException(e);
			}
			// The value is set even when null, alongside any parts.
			name.setValue(value);			
			if(use != null) name.getUse().addAll(use);
			name.getContent().addAll(nameParts);
		}
		return name;
	}
	
	/**
	 * Returns null if either argument is null. Otherwise it copies value, null flavors, uses and
	 * content into a new instance; the content list receives the same part objects, not copies.
	 */
	public static <K extends EN> K createName(EN name, Class<K> nameClazz) {
		K ret = null;
		if(name != null && nameClazz != null) {
			try {
				ret = nameClazz.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new IllegalArgumentException(e);
			}
			ret.setValue(name.getValue());
			ret.getNullFlavor().addAll(name.getNullFlavor());
			ret.getUse().addAll(name.getUse());
			ret.getContent().addAll(name.getContent());
		}
		return ret;
	}
}
