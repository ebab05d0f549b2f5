/*
 * Stand-in for the maker's "susi" runtime: a configured community (attributes communityID,
 * display, domains and facades as comma lists, local="true" for this machine's community; child
 * WSEs xcaRspWSE and xdsRegistryWSE).
 */
package com.lanbelor.susi.core.resource;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.config.interfaces.Community;
import com.lanbelor.config.interfaces.WSE;

public class CommunityImpl extends SusiResourceImpl implements Community {
	private static final long serialVersionUID = 1L;

	public String communityID() {
		return getAttrVal("communityID", getKey());
	}

	public String display() {
		return getAttrVal("display", getKey());
	}

	private WSE wse(String key) {
		for (CodeObject c : getChilds())
			if (c instanceof WSE && key.equals(c.getKey()))
				return (WSE) c;
		return null;
	}

	public WSE xcaRspWSE() {
		return wse("xcaRspWSE");
	}

	public WSE xdsRegistryWSE() {
		return wse("xdsRegistryWSE");
	}

	/** Whether the id is this community's id, one of its domains or one of its facades. */
	public boolean matches(String id) {
		return communityID().equals(id) || getAttrValStrgList("domains", null).contains(id) || getAttrValStrgList("facades", null).contains(id);
	}

	@Override
	public String toString() {
		return communityID() + "/" + display();
	}
}
