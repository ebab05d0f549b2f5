/*
 * Stand-in for the maker's transaction log (translog): a host taking part in a transaction.
 */
package com.lanbelor.translog.log.obj;

public class STLHost {

	private final String hostName;

	public STLHost(String hostName) {
		this.hostName = hostName;
	}

	public String getHostName() {
		return hostName;
	}

	@Override
	public String toString() {
		return hostName;
	}
}
