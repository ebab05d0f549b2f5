package com.lanbelor.config.interfaces;

/**
 * Stand-in for the maker's configuration interfaces (com.lanbelor.config.interfaces.TCPE): a TCP endpoint.
 */
public interface TCPE extends EndpointCfg {

	public String host();

	public int port();

}
