package com.lanbelor.config.interfaces;

/**
 * Stand-in for the maker's configuration interfaces (com.lanbelor.config.interfaces.WSE): a web service endpoint.
 */
public interface WSE extends EndpointCfg {

	public String url();

	public ConnectionPropertiesCfg connectionProperties();

}
