/*
 * Assigned role with a class code, ids and an optional wrapped person whose type only has to be an
 * OperatorPerson.
 */
package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.II;
import jakarta.xml.bind.JAXBElement;
import java.util.List;

/**
 * A person assigned to a role.
 */
public interface AssignedPerson {

	String getClassCode();

	void setClassCode(String value);

	List<II> getId();

	JAXBElement<? extends OperatorPerson> getAssignedPerson();

}
