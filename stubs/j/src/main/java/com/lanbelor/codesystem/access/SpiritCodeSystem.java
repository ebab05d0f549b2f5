package com.lanbelor.codesystem.access;

/**
 * Stand-in for the maker's code system library (com.lanbelor.codesystem.access.SpiritCodeSystem): a named code system.
 */
public interface SpiritCodeSystem {

	public String getName();

}
