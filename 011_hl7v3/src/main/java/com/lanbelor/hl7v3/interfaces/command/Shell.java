package com.lanbelor.hl7v3.interfaces.command;

import com.lanbelor.hl7v3.interfaces.configuration.PDQV3SupplierConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXV3ManagerConfiguration;

/**
 * Unlike FindCandidates, query receives no MessageInfo or Logger, and it may throw any Exception.
 */
public interface Shell {
	
	public com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02 query(
			com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02 input,
			PDQV3SupplierConfiguration supplierConfiguration,
			PIXV3ManagerConfiguration configuration) throws Exception;
	
}
