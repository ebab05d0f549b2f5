/*
 * Stand-in for the maker's transaction log (com.lanbelor.translog.log.obj.STLActorInstance): a named
 * instance of an actor.
 */
package com.lanbelor.translog.log.obj;

public class STLActorInstance {

	private final String value;

	public STLActorInstance(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
