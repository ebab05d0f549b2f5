/*
 * Extends the basic message builder with author and data-enterer settings. Each of these may
 * reject its input with the checked InvalidFieldException, which callers must handle or declare.
 */
package com.lanbelor.hl7v3.messages.creators.interfaces;

import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Message;

public interface InitiatorMessageCreator<T extends Message> extends MessageCreator<T> {
	public void setAuthorAssignedPersonId(II authorPersonId) throws InvalidFieldException;

	public void setAuthorAssignedDeviceId(II authorDeviceId) throws InvalidFieldException;

	public void addDataEnterer(II personId, EN name) throws InvalidFieldException;
}
