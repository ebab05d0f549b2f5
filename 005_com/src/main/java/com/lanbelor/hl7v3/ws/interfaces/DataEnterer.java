package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.COCTMT090100UV01AssignedPerson;
import java.util.List;

/**
 * The data enterer of a control act.
 */
public interface DataEnterer {

	List<String> getTypeCode();

	String getContextControlCode();

	void setContextControlCode(String value);

	COCTMT090100UV01AssignedPerson getAssignedPerson();

}
