package com.lanbelor.config.interfaces;

import java.util.Map;

/**
 * Stand-in for the maker's configuration interfaces (com.lanbelor.config.interfaces (the connection properties of a WSE)): named settings of a connection.
 */
public interface ConnectionPropertiesCfg {

	public Map<String, String> connectProperties();

}
