package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * Where the identifiers being worked on are locked.
 */
public enum LockIdentifierStrategy {
	DATABASE, MEMORY, JNDI
}
