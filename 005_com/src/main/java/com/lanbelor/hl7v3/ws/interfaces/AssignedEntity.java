/*
 * Assigned role with a class code, ids, and a wrapped person or organization as the party that
 * holds it.
 */
package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.II;
import jakarta.xml.bind.JAXBElement;
import java.util.List;

/**
 * An entity assigned to a role.
 */
public interface AssignedEntity {

	String getClassCode();

	void setClassCode(String value);

	List<II> getId();

	JAXBElement<? extends OperatorPerson> getAssignedPerson();

	/**
	 * The organization element is typed with a bare wildcard, so callers must check its value's
	 * type.
	 */
	JAXBElement<?> getAssignedOrganization();

}
