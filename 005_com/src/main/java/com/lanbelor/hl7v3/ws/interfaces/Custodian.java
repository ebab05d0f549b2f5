/*
 * Custodian participation of a registration, with its type codes and the assigned entity that
 * holds it.
 */
package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.COCTMT090003UV01AssignedEntity;
import java.util.List;

/**
 * The custodian of a registration.
 */
public interface Custodian {

	List<String> getTypeCode();

	COCTMT090003UV01AssignedEntity getAssignedEntity();

}
