/*
 * Groups twenty-one handlers, one for each input message type, and every one of them answers with
 * an MCCIIN000002UV01 message. A Java interface can extend a generic supertype with only one set
 * of type arguments. So these many input types are served by separately named methods instead of a
 * single execute, as the PIXOperation interfaces use. None of the methods declares a checked
 * exception, so an implementation has to report failure through its returned message or through an
 * unchecked exception.
 */
package com.lanbelor.hl7v3.interfaces.command;

import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;

public interface Encounter {

	/**
	 * Each handler receives the message first, then the PIX manager configuration, then a
	 * MessageInfo. That MessageInfo holds the sender's IP and host, the reply-to address, the
	 * action, the target and the message ID. A logger comes last. Each name is peConsumer plus the
	 * input type, so each input type has exactly one handler. The PRPAIN401 group that starts here
	 * spans five input types.
	 */
	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN401001UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN401001UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN401002UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN401002UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN401003UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN401003UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN401004UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN401004UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN401006UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN401006UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	/**
	 * The PRPAIN402 group takes six input types, with the same argument order and result type as
	 * the group before it.
	 */
	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN402001UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN402001UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN402002UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN402002UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN402003UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN402003UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN402004UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN402004UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN402006UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN402006UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN402007UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN402007UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	/**
	 * Two PRPAIN412 input types follow, then a single PRSC type and the PRPAIN403 group.
	 */
	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN412001UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN412001UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN412002UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN412002UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	/**
	 * This is the only input here from the PRSC family rather than PRPA. It still answers with the
	 * same acknowledgement type as the rest.
	 */
	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRSCIN020101UV01(
			com.lanbelor.hl7v3.ws.common.PRSCIN020101UV01 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	/**
	 * The PRPAIN403 group takes four input types.
	 */
	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN403001UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN403001UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN403002UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN403002UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN403003UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN403003UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN403004UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN403004UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN403006UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN403006UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	/**
	 * The last two handlers take PRPAIN302011UV02 and PRPAIN302012UV02 and again answer with an
	 * MCCIIN000002UV01 message.
	 */
	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN302011UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN302011UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

	public com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01 peConsumerPRPAIN302012UV02(
			com.lanbelor.hl7v3.ws.common.PRPAIN302012UV02 input,
			PIXManagerConfiguration configuration, MessageInfo info, Logger logger);
}
