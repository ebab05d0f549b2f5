/*
 * Six merge reason constants; declaration order fixes each ordinal.
 */
package com.lanbelor.hl7v3.clients;

/**
 * The Enum MergeReasonCode.
 */
public enum MergeReasonCode {
	
	STANDARD, 
	XPID,
	UNDEC_DIFF, 
	DECL_DIFF, 
	LINK, 
	UNLINK
}
