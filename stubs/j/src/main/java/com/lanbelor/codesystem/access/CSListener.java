package com.lanbelor.codesystem.access;

/**
 * Stand-in for the maker's code system library (com.lanbelor.codesystem.access.CSListener): told when a code system is reloaded.
 */
public interface CSListener {

	public void reloadStart(SpiritCodeSystem cs);

	public void reloadFinihsed(SpiritCodeSystem cs);

}
