package com.lanbelor.hl7v3.ws.interfaces;


/**
 * The receiver of a message.
 */
public interface Receiver {

	Device getDevice();

}
