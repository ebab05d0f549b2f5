/*
 * Personal relationship of a person: class codes, ids, a relationship code and the other party as
 * a wrapped person.
 */
package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT030007UVPerson;
import jakarta.xml.bind.JAXBElement;
import java.util.List;

/**
 * A personal relationship of a person.
 */
public interface PersonalRelationship {

	List<String> getClassCode();

	/**
	 * This is a raw List, so the element type of the ids is not checked at compile time.
	 */
	List getId();

	CE getCode();

	void setCode(CE value);

	JAXBElement<COCTMT030007UVPerson> getRelationshipHolder1();

	void setRelationshipHolder1(JAXBElement<COCTMT030007UVPerson> value);

}
