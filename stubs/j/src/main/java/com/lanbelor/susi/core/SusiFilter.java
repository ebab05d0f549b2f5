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


	/** The first of the keys found among the children of the owner or of one of its parents (010). */
	public Object resolveHierarchical(String... keys) {
		for (String key : keys) {
			for (CodeObject o = owner; o != null; o = o.getParent()) {
				for (CodeObject c : o.getChilds()) {
					if (key.equals(c.getKey())) {
						return c;
					}
				}
			}
		}
		return null;
	}

	/** A child (any depth when recursive) that matches; with inherited also the parents' children (010). */
	public CodeObject findObject(com.lanbelor.codesystem.model.COBIteratorFilter filter, boolean recursive, boolean inherited) {
		CodeObject found = find(owner, filter, recursive);
		for (CodeObject o = owner.getParent(); found == null && inherited && o != null; o = o.getParent()) {
			found = find(o, filter, false);
		}
		return found;
	}

	private static CodeObject find(CodeObject o, com.lanbelor.codesystem.model.COBIteratorFilter filter, boolean recursive) {
		for (CodeObject c : o.getChilds()) {
			if (filter.matches(c)) {
				return c;
			}
			CodeObject r = recursive ? find(c, filter, true) : null;
			if (r != null) {
				return r;
			}
		}
		return null;
	}

	/** A web service endpoint found hierarchically (010). */
	public com.lanbelor.config.interfaces.WSE wsEndoint(String key) throws CodeSystemException {
		Object ret = resolveHierarchical(key);
		if (!(ret instanceof com.lanbelor.config.interfaces.WSE)) {
			throw new CodeSystemItemNotFoundException("No endpoint '" + key + "' for " + owner.buildCfgHierarchyInfo());
		}
		return (com.lanbelor.config.interfaces.WSE) ret;
	}

	/** A resource of the service found hierarchically (010). */
	public Object serviceBase(String key) throws CodeSystemException {
		Object ret = resolveHierarchical(key);
		if (ret == null) {
			throw new CodeSystemItemNotFoundException("No service resource '" + key + "' for " + owner.buildCfgHierarchyInfo());
		}
		return ret;
	}
}
