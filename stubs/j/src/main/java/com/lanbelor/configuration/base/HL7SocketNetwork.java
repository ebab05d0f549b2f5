/*
 * Stand-in for the maker's directory-based configuration library (not available): the socket of an HL7 v2
 * (MLLP) device.
 */
package com.lanbelor.configuration.base;

public interface HL7SocketNetwork extends SocketNetwork {
}
