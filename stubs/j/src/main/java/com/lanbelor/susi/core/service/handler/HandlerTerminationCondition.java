/*
 * Stand-in for the maker's "susi" runtime: what the chain does after a handler.
 */
package com.lanbelor.susi.core.service.handler;

public enum HandlerTerminationCondition {
	CONTINUE, STOP_TRANSACTION_EXCUTE_FINALIZE
}
