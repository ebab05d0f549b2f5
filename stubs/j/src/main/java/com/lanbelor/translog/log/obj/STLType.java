/*
 * Stand-in for the maker's transaction log (translog): the transaction types.
 */
package com.lanbelor.translog.log.obj;

public enum STLType {
	Backend
}
