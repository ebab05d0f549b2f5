package com.lanbelor.hl7v3.ws.interfaces;

import java.util.List;

/**
 * A message that answers another one with acknowledgements.
 */
public interface ResponseMessage {

	List<? extends Acknowledgement> getAcknowledgement();

}
