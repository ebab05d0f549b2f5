package com.lanbelor.hl7v3.ws.holders;

import com.lanbelor.hl7v3.ws.interfaces.EntityNamePart;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Entity name part holder.
 * 
 */
public class EntityNamePartHolder implements EntityNamePart {

	private String value = null;

	/**
	 * This may be null until getQualifier creates an empty list. A list passed in is kept as is,
	 * not copied.
	 */
	private List<String> qualifier = null;
	
	/**
	 * A new entity name part holder.
	 * 
	 * @param value the name value
	 * @param qualifier the qualifier
	 */
	public EntityNamePartHolder(String value, List<String> qualifier) {
		this.value = value;
		this.qualifier = qualifier;
	}
	
	/**
	 * 
	 * @return the value of the field
	 */
	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public List<String> getQualifier() {
		if (qualifier == null) {
			qualifier = new ArrayList<String>();
		}
		return qualifier;
	}

	@Override
	public void setQualifier(List<String> qualifier) {
		this.qualifier = qualifier;
	}

	@Override
	public String toString() {
		// Returns null when no value is set.
		return value;
	}
}
