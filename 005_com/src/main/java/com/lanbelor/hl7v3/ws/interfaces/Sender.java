package com.lanbelor.hl7v3.ws.interfaces;


/**
 * The sender of a message.
 */
public interface Sender {

	Device getDevice();

}
