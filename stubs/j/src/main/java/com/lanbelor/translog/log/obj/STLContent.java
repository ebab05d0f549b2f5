package com.lanbelor.translog.log.obj;

/**
 * Stand-in for the maker's transaction log: a content of a transaction log (a message, a
 * statement), stored under a key.
 */
public abstract class STLContent {

	private final String key;

	protected STLContent(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public abstract byte[] getContent();
}
