/*
 * Checked exception used across the remote PDP code to report rejected queries and processing
 * failures, with an optional message and cause.
 */
package com.lanbelor.remotepdp;

/**
 *	Exception thrown in the Remote PDP
 *
 */
public class RemotePDPException extends Exception {
	
	private static final long serialVersionUID = -1232646149330326065L;

	public RemotePDPException(){
		
	}
	
	public RemotePDPException(String message){
		super(message);
	}
	
	public RemotePDPException(Throwable cause){
		super(cause);
	}
	
	public RemotePDPException(String message,Throwable cause){
		super(message,cause);
	}
}
