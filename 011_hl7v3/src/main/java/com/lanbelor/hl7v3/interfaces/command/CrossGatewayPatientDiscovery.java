/*
 * Contract for answering a cross gateway patient discovery query. A PRPAIN201305UV02 request comes
 * in with the responding configuration, message info and logger, and a PRPAIN201306UV02 response
 * goes back.
 */
package com.lanbelor.hl7v3.interfaces.command;

import com.lanbelor.hl7v3.interfaces.configuration.XCPDRespondingConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;

/**
 * The XCPD responding gateway's cross gateway patient discovery.
 */
public interface CrossGatewayPatientDiscovery {

	public com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02 respondingGatewayPRPAIN201305UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02 input,
			XCPDRespondingConfiguration configuration, MessageInfo info, Logger logger) throws Exception;

}
