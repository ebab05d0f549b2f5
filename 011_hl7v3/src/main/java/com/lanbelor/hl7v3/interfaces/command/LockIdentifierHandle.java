package com.lanbelor.hl7v3.interfaces.command;

import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.ws.common.II;

import java.util.List;

/**
 * Marks identifiers as being worked on, and frees them again.
 */
public interface LockIdentifierHandle {

	public void insert(List<II> identifiers, Logger logger) throws Exception;

	public void delete(List<II> identifiers, Logger logger) throws Exception;

}
