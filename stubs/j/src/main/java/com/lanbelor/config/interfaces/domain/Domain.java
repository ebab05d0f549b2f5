package com.lanbelor.config.interfaces.domain;

/**
 * Stand-in for the maker's configuration interfaces (com.lanbelor.config.interfaces.domain.Domain): an identifier domain (OID) and its namespace.
 */
public interface Domain {

	public String nameSpace();

	public String domain();

}
