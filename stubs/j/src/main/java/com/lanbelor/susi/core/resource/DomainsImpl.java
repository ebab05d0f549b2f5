package com.lanbelor.susi.core.resource;

import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import java.util.List;

/**
 * Stand-in for the maker's "susi" configuration runtime (the COB class "Domains"): its Domain children.
 */
public class DomainsImpl extends SusiResourceImpl implements Domains {

	private static final long serialVersionUID = 1L;

	public List<Domain> list() {
		return new IteratorCOBImpl<Domain>(getChilds(), new COBIteratorFilterClass(Domain.class)).getList();
	}

}
