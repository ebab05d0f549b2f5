/*
 * Stand-in for the maker's transaction log (translog): the log levels, lowest first; OFF: never written.
 */
package com.lanbelor.translog.log.obj;

public enum STLLevel {
	TRACE, DEBUG, INFO, NOTICE, WARN, ERROR, CRITICAL, OFF
}
