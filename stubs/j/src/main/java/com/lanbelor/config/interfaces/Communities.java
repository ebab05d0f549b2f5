/*
 * Stand-in for the maker's configuration interfaces: the configured communities.
 */
package com.lanbelor.config.interfaces;

public interface Communities {
	Community community(String id);

	Community communityNN(String id) throws Exception;

	Community localCommunityNN() throws Exception;
}
