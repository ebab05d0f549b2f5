/*
 * Converts a JAXB-bound HL7 v3 EN name into typed lists of name parts, plus a use list and a
 * validity interval, all filled once by the constructor. The constructor walks the EN's mixed
 * content. It routes each element by its declared type into one of five part lists through the
 * lazily creating getters, and turns an interval element into a TimeIntervalHolder. After that the
 * lists are plain mutable state: setters replace them, including with null, and the next getter
 * call then starts a fresh empty list. The source EN is kept as given for callers that need the
 * raw form.
 */
package com.lanbelor.hl7v3.ws.holders;

import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.ENXP;
import com.lanbelor.hl7v3.ws.common.EnDelimiter;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.EnPrefix;
import com.lanbelor.hl7v3.ws.common.EnSuffix;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.interfaces.EntityName;
import com.lanbelor.hl7v3.ws.interfaces.EntityNamePart;
import com.lanbelor.hl7v3.ws.interfaces.TimeInterval;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.JAXBElement;

/**
 * 
 * Holds entity name information.
 * 
 *
 */
public class EntityNameHolder implements EntityName {

	/**
	 * Each part list stays null until its getter first runs, so a holder built from a null name
	 * reports empty lists rather than null.
	 */
	private List<EntityNamePart> family = null;
	private List<EntityNamePart> given = null;
	private List<EntityNamePart> suffix = null;
	private List<EntityNamePart> prefix = null;
	private List<EntityNamePart> delimiter = null;
	
	private List<String> use = null;
	
	/**
	 * Set only when the name's content holds an interval element; unlike the lists it otherwise
	 * stays null.
	 */
	private TimeInterval validTime = null;

	/**
	 * The same reference passed to the constructor, which may be null.
	 */
	private EN rawName = null;
	
	/**
	 * A new Entity Name Holder
	 * 
	 * @param name the name to pull information from
	 */
	public EntityNameHolder(EN name) {
		this.rawName = name;
		if (name != null) {
			// Content is mixed, and entries that are not JAXBElements, such as loose text, are
			// skipped, so a name given only as text yields empty part lists.
			for (int j = 0; j < name.getContent().size(); j++) {
				if (name.getContent().get(j) instanceof JAXBElement) {
					JAXBElement<?> namePart = ((JAXBElement) name.getContent().get(j));
					if (namePart.getValue() instanceof ENXP) {
						ENXP nameValue = (ENXP) namePart.getValue();
						// Matching uses equals on the declared type, so only these five exact
						// classes are taken and any other ENXP declared type is dropped without
						// error. Each new part keeps the element's value and the qualifier list
						// object the element returns.
						if (namePart.getDeclaredType().equals(EnFamily.class)) {
							// Appending through the getter creates the list on first use; for
							// content Family "X", Given "Y", Given "Z" the given list ends as [Y,
							// Z], in content order.
							getFamily().add(new EntityNamePartHolder(nameValue.getValue(),nameValue.getQualifier()));
						}
						else if (namePart.getDeclaredType().equals(EnGiven.class)) {
							getGiven().add(new EntityNamePartHolder(nameValue.getValue(),nameValue.getQualifier()));
						}
						else if (namePart.getDeclaredType().equals(EnPrefix.class)) {
							getPrefix().add(new EntityNamePartHolder(nameValue.getValue(),nameValue.getQualifier()));
						}
						else if (namePart.getDeclaredType().equals(EnSuffix.class)) {
							getSuffix().add(new EntityNamePartHolder(nameValue.getValue(),nameValue.getQualifier()));
						}
						else if (namePart.getDeclaredType().equals(EnDelimiter.class)) {
							getDelimiter().add(new EntityNamePartHolder(nameValue.getValue(),nameValue.getQualifier()));
						}
					} else if (namePart.getValue() instanceof IVLTS) {
						IVLTS nameValue = (IVLTS) namePart.getValue();						
						// If several interval elements appear, each one replaces the previous, so
						// the last one wins.
						validTime = new TimeIntervalHolder(nameValue);
					}
				}
			}
			
			// Runs only for a non-null name and stores the list that name.getUse() returns
			// directly, without copying it.
			setUse(name.getUse());
		}
	}

	/**
	 * 
	 * @return the family
	 */
	@Override
	public List<EntityNamePart> getFamily() {
		// Lazy creation means this never returns null, even right after setFamily(null).
		if (family == null) {
			family = new ArrayList<EntityNamePart>();
		}
		return family;
	}

	/**
	 * @param family the family to set
	 */
	@Override
	public void setFamily(List<EntityNamePart> family) {
		this.family = family;
	}

	/**
	 * @return the given
	 */
	@Override
	public List<EntityNamePart> getGiven() {
		if (given == null) {
			given = new ArrayList<EntityNamePart>();
		}
		return given;
	}

	/**
	 * @param given the given to set
	 */
	@Override
	public void setGiven(List<EntityNamePart> given) {
		this.given = given;
	}

	/**
	 * @return the suffix
	 */
	@Override
	public List<EntityNamePart> getSuffix() {
		if (suffix == null) {
			suffix = new ArrayList<EntityNamePart>();
		}
		return suffix;
	}

	/**
	 * @param suffix the suffix to set
	 */
	@Override
	public void setSuffix(List<EntityNamePart> suffix) {
		this.suffix = suffix;
	}

	/**
	 * @return the prefix
	 */
	@Override
	public List<EntityNamePart> getPrefix() {
		if (prefix == null) {
			prefix = new ArrayList<EntityNamePart>();
		}
		return prefix;
	}

	/**
	 * @param prefix the prefix to set
	 */
	@Override
	public void setPrefix(List<EntityNamePart> prefix) {
		this.prefix = prefix;
	}

	/**
	 * @return the delimiter
	 */
	@Override
	public List<EntityNamePart> getDelimiter() {
		if (delimiter == null) {
			delimiter = new ArrayList<EntityNamePart>();
		}
		return delimiter;
	}

	/**
	 * @param delimiter the delimiter to set
	 */
	@Override
	public void setDelimiter(List<EntityNamePart> delimiter) {
		this.delimiter = delimiter;
	}

	/**
	 * @return the use
	 */
	@Override
	public List<String> getUse() {
		if (use == null) {
			use = new ArrayList<String>();
		}
		return use;
	}

	/**
	 * @param use the use to set
	 */
	@Override
	public void setUse(List<String> use) {
		this.use = use;
	}

	/**
	 * @return the validTime
	 */
	@Override
	public TimeInterval getValidTime() {
		return validTime;
	}

	/**
	 * @param validTime the validTime to set
	 */
	@Override
	public void setValidTime(TimeInterval validTime) {
		this.validTime = validTime;
	}
	

	/**
	 * Returns the EN given to the constructor, or null when the holder was built from null.
	 */
	public EN getRawName() {
		return rawName;
	}

}
