package com.lanbelor.susi.core;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.exception.CodeSystemItemNotFoundException;
import com.lanbelor.config.interfaces.EndpointCfg;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.susi.core.resource.DomainsImpl;

/**
 * Stand-in for the maker's "susi" configuration runtime (the filter of a resource or code system): looks up the children of an
 * object by key; a child is initialised (see CodeObject.initCS) before it is handed out.
 */
public class SusiFilter {

	private final CodeObject owner;

	public SusiFilter(CodeObject owner) {
		this.owner = owner;
	}

	private CodeObject child(String key) {
		if (owner.getChilds() != null) {
			for (CodeObject c : owner.getChilds()) {
				if (key.equals(c.getKey())) {
					return c;
				}
			}
		}
		return null;
	}

	public boolean resourceExists(String key) {
		return child(key) != null;
	}

	/**
	 * A mandatory resource: a missing one throws CodeSystemItemNotFoundException.
	 */
	public <T> T resource(String key) throws CodeSystemException {
		return resource(key, true);
	}

	@SuppressWarnings("unchecked")
	public <T> T resource(String key, boolean mandatory) throws CodeSystemException {
		CodeObject ret = child(key);
		if (ret == null) {
			if (mandatory) {
				throw new CodeSystemItemNotFoundException("No resource '" + key + "' in "
						+ (owner.getKey() != null ? owner.buildCfgHierarchyInfo() : "the code system"));
			}
			return null;
		}
		ret.initCS();
		return (T) ret;
	}

	public EndpointCfg endpoint(String key) throws CodeSystemException {
		return resource(key, false);
	}

	/**
	 * Null when missing.
	 */
	public Domain domain(String key) throws CodeSystemException {
		return resource(key, false);
	}

	/**
	 * An empty list when missing.
	 */
	public Domains domainsNN(String key) throws CodeSystemException {
		Domains ret = resource(key, false);
		return ret != null ? ret : new DomainsImpl();
	}

}
