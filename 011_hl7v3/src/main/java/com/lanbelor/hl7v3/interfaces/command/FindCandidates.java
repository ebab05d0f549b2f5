/*
 * Handles a PRPAIN201305UV02 query, which is answered with PRPAIN201306UV02. It also handles
 * QUQIIN000003UV01Type messages, which either continue with another PRPAIN201306UV02 or cancel
 * with an MCCIIN000002UV01 message. Each method gets both the PDQ supplier and the PIX manager
 * configuration, plus MessageInfo and a logger. Unlike the PIX operations, each may throw any
 * Exception.
 */
package com.lanbelor.hl7v3.interfaces.command;

import com.lanbelor.hl7v3.interfaces.configuration.PDQSupplierConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;

public interface FindCandidates {

	public com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02 pdqSupplierPRPAIN201305UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02 input,
			PDQSupplierConfiguration supplierConfiguration,
			PIXManagerConfiguration configuration,
			MessageInfo info, Logger logger) throws Exception;
	
	public com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02 pdqSupplierQUQIIN000003UV01Continue(
			com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type input,
			PDQSupplierConfiguration supplierConfiguration,
			PIXManagerConfiguration configuration,
			MessageInfo info, Logger logger) throws Exception;
	
	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 pdqSupplierQUQIIN000003UV01Cancel(
			com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type input,
			PDQSupplierConfiguration supplierConfiguration,
			PIXManagerConfiguration configuration,
			MessageInfo info, Logger logger) throws Exception;
	
}
