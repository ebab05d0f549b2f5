package com.lanbelor.config.interfaces.domain;

import java.util.List;

/**
 * Stand-in for the maker's configuration interfaces (com.lanbelor.config.interfaces.domain.Domains): a list of identifier domains.
 */
public interface Domains {

	public List<Domain> list();

}
