/*
 * Stand-in for the maker's configuration interfaces: a community (XCA/XDS affinity domain).
 */
package com.lanbelor.config.interfaces;

public interface Community {
	String communityID();

	String display();

	WSE xcaRspWSE();

	WSE xdsRegistryWSE();
}
