/*
 * Stand-in for the maker's "susi" runtime: the configured communities (Community children), found
 * by community id, identifier domain or facade.
 */
package com.lanbelor.susi.core.resource;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.config.interfaces.Communities;
import com.lanbelor.config.interfaces.Community;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoXDS;

public class CommunitiesImpl extends SusiResourceImpl implements Communities {
	private static final long serialVersionUID = 1L;

	public Community community(String id) {
		for (CodeObject c : getChilds())
			if (c instanceof CommunityImpl && ((CommunityImpl) c).matches(id))
				return (Community) c;
		return null;
	}

	public Community communityNN(String id) throws SException {
		Community c = community(id);
		if (c == null)
			throw new SException(SExceptionInfo.UnableToLocateCommunityForID, id, buildCfgHierarchyInfo());
		return c;
	}

	public Community localCommunityNN() throws SException {
		for (CodeObject c : getChilds())
			if (c instanceof CommunityImpl && c.getAttrValBool("local", false))
				return (Community) c;
		throw new SException(SExceptionInfoXDS.NoLocalCommunityConfigured, buildCfgHierarchyInfo());
	}
}
