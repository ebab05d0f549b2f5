package com.lanbelor.hl7v3.ws.interfaces;

import java.util.List;

/**
 * One part of an entity name with its qualifiers.
 */
public interface EntityNamePart {

	String getValue();

	void setValue(String value);

	List<String> getQualifier();

	void setQualifier(List<String> qualifier);

	String toString();
}
