/*
 * Configures the WS-Trust security token service. After configuration loads, it defaults the actor
 * and type attributes and optionally resolves a scheme set of contact types. trsContactTypes()
 * later returns that set, or fails if none was configured. The start and stop hooks do nothing,
 * and alive only logs before delegating.
 */
package com.lanbelor.sts;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.susi.core.service.SusiBaseServiceImpl;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.security.wst.WSTService;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.valueset.model.interfaces.SchemeSet;

import java.util.HashMap;

public class SecurityTokenService extends WSTService {
	/**
	 * Stays null unless contactTypeSchemeSet is configured; it is transient, so it is not
	 * serialized with the service.
	 */
	private transient SchemeSet trsContactTypes;
	private static final long serialVersionUID = -6607329842912479586L;

	@Override
	public void afterInitCS() throws CodeSystemException {
		HashMap<String, String> attr = getAttributes();

		// The defaults fill only missing entries; a configured actor or type is kept as is.
		if (attr.get("actor") == null)
			attr.put("actor", "STS");
		if (attr.get("type") == null)
			attr.put("type", "Backend");

		// optional scheme set of contact types
		String usedTrsTypeSS = getAttrVal("contactTypeSchemeSet", null);
		if (usedTrsTypeSS != null) {
			// schemeSetNN resolves the named set from the configuration when the attribute is
			// present.
			trsContactTypes = susiCfg().schemeSetNN(usedTrsTypeSS);
		}

		// The base class runs last, so it already sees the defaulted actor and type attributes.
		super.afterInitCS();
	}

	protected void serviceStart(STL l) throws Throwable {
	}

	protected void serviceStop(STL l) throws Throwable {
	}

	@Override
	public SusiBaseServiceImpl.StatusAliveRsp alive(STL stl, SusiService susi) throws SException {
		stl.debug("received alive trigger for :" + getKey());
		return super.alive(stl, susi);
	}

	/**
	 * Callers get an SException carrying the configuration hierarchy instead of a null when no
	 * contact-type scheme set was configured.
	 */
	public SchemeSet trsContactTypes() throws SException {
		if (trsContactTypes == null) {
			throw new SException(SExceptionInfoSTS.ContactTypeValueSetIsNull, buildCfgHierarchyInfo());
		}
		return trsContactTypes;
	}
}
