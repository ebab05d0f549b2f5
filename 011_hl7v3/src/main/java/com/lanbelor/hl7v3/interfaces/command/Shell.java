/*
 * Runs a PRPAIN201305UV02 query to a PRPAIN201306UV02 response using only the two configurations.
 * It lacks the MessageInfo and logger that FindCandidates also passes.
 */
package com.lanbelor.hl7v3.interfaces.command;

import com.lanbelor.hl7v3.interfaces.configuration.PDQSupplierConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;

public interface Shell {
	
	public com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02 query(
			com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02 input,
			PDQSupplierConfiguration supplierConfiguration,
			PIXManagerConfiguration configuration) throws Exception;
	
}
