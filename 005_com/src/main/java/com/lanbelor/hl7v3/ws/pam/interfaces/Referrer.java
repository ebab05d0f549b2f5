package com.lanbelor.hl7v3.ws.pam.interfaces;

import com.lanbelor.hl7v3.ws.interfaces.AssignedEntity;
import java.util.List;

/**
 * The referrer of a PAM encounter.
 */
public interface Referrer {

	List<String> getTypeCode();

	AssignedEntity getAssignedEntity();

}
