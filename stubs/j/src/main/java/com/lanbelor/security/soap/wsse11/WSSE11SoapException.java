/*
 * Stand-in for the maker's WS-Security library (com.lanbelor.security.soap.wsse11.WSSE11SoapException):
 * a security header that does not validate; the cause is WSS4J's exception where it found the fault.
 */
package com.lanbelor.security.soap.wsse11;

public class WSSE11SoapException extends Exception {

	private static final long serialVersionUID = 1L;

	public WSSE11SoapException(String message, Throwable cause) {
		super(message, cause);
	}
}
