/*
 * Stand-in for the maker's transaction log (translog): the log of a SOAP transaction.
 */
package com.lanbelor.translog.soap;

import com.lanbelor.translog.log.msg.STL;

public class STLSoap extends STL {
	public STLSoap() {
	}
}
