package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT030007UVPerson;
import jakarta.xml.bind.JAXBElement;
import java.util.List;

/**
 * A personal relationship of a person.
 */
public interface PersonalRelationship {

	List getId();

	CE getCode();

	JAXBElement<COCTMT030007UVPerson> getRelationshipHolder1();

}
