package com.lanbelor.hl7v3.ws.pam.interfaces;

import com.lanbelor.hl7v3.ws.interfaces.AssignedPerson;
import java.util.List;

/**
 * The admitter of a PAM encounter.
 */
public interface Admitter {

	List<String> getTypeCode();

	AssignedPerson getAssignedPerson();

}
