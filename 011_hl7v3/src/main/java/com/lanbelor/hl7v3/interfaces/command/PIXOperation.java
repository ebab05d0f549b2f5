package com.lanbelor.hl7v3.interfaces.command;

import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.ResponseMessage;

/**
 * A PIX manager operation: one request message in, one response message out.
 */
public interface PIXOperation<T extends Message, X extends ResponseMessage> {

	public X execute(T input, PIXManagerConfiguration configuration, MessageInfo info, Logger logger);

}
