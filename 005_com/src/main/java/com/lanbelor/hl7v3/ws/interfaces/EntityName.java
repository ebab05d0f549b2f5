package com.lanbelor.hl7v3.ws.interfaces;

import java.util.List;

/**
 * A view of an HL7 v3 entity name (EN) by its parts.
 */
public interface EntityName {

	List<EntityNamePart> getFamily();

	void setFamily(List<EntityNamePart> family);

	List<EntityNamePart> getGiven();

	void setGiven(List<EntityNamePart> given);

	List<EntityNamePart> getSuffix();

	void setSuffix(List<EntityNamePart> suffix);

	List<EntityNamePart> getPrefix();

	void setPrefix(List<EntityNamePart> prefix);

	List<EntityNamePart> getDelimiter();

	void setDelimiter(List<EntityNamePart> delimiter);

	List<String> getUse();

	void setUse(List<String> use);

	TimeInterval getValidTime();

	void setValidTime(TimeInterval validTime);

	/**
	 * The name this view was read from; parts added to its content appear in the message.
	 */
	com.lanbelor.hl7v3.ws.common.EN getRawName();
}
