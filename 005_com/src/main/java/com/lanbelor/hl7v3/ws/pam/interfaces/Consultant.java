package com.lanbelor.hl7v3.ws.pam.interfaces;

import com.lanbelor.hl7v3.ws.interfaces.AssignedPerson;
import java.util.List;

/**
 * A consultant of a PAM encounter.
 */
public interface Consultant {

	List<String> getTypeCode();

	AssignedPerson getAssignedPerson();

}
