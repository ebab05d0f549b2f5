/*
 * Declares setters for a patient-identifier cross-reference query: response priority, timing,
 * modify code and query id, plus additive parameter lists of patient identifiers and data sources.
 */
package com.lanbelor.hl7v3.messages.creators.interfaces;

import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ResponseMode;

public interface GetIdentifiersQueryCreator {

	public void setResponsePriorityCode(ResponseMode responsePriorityCode);

	public void setExecutionAndDeliveryTime(String executionAndDeliveryTime);

	public void setModifyCode(String modifyCode);

	public void addPatientIdentifierToParameterList(II patientIdentifier);

	public void addDataSourceToParameterList(II dataSource);

	public void setQueryIdentifier(II queryIdentifier);
}
