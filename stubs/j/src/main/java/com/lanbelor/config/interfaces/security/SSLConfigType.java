package com.lanbelor.config.interfaces.security;

/**
 * Stand-in for the maker's configuration interfaces (com.lanbelor.config.interfaces.security.SSLConfigType): which side of a connection SSL settings are for.
 */
public enum SSLConfigType {
	Client, Server
}
