/*
 * Holds settings read once from a configuration resource: an endpoint, an assertion lifetime, a
 * token type URI, a WS-Trust dialect and an optional claims map, exposed through getters.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.susi.core.resource.SusiResource;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RTSIssueConfiguration {

	private WSE stsWse = null;
	private long assertionLifeTime = 0;
	private URI tokenType = null;
	private String wsTrustDialect = null;
	private Map<String, String> claims = null;
	
	public RTSIssueConfiguration(SusiResource resource) throws CodeSystemException {
		this.stsWse = resource.filter().wsEndoint("endpoint");
		// An absent lifetime attribute leaves 0.
		this.assertionLifeTime = resource.getAttrValInt("assertionLifeTime", 0);

		try {
			// Both a missing attribute and an unparsable URI surface as "URI could not be parsed".
			this.tokenType = new URI(resource.getAttrValNotNull("tokenType"));
		}catch(URISyntaxException | CodeSystemException e) {
			throw new CodeSystemException("URI could not be parsed", e);
		}
		
		this.wsTrustDialect = resource.getAttrValNotNull("wsTrustDialect");
		
		SusiResource claimsResouce = resource.filter().resource("claims", false);
		// Without a "claims" child resource the map stays null; otherwise each child adds its key
		// and value.
		if(claimsResouce != null) {
			this.claims= new ConcurrentHashMap<String, String>();
			claimsResouce.getChilds().forEach(x->{
				this.claims.put(x.getKey(), x.getValue());
			});
		}
		
	}

	public WSE getStsWse() {
		return stsWse;
	}

	public long getAssertionLifeTime() {
		return assertionLifeTime;
	}

	public URI getTokenType() {
		return tokenType;
	}

	public String getWsTrustDialect() {
		return wsTrustDialect;
	}

	/**
	 * Returns the stored map itself, or null when no claims were configured.
	 */
	public Map<String, String> getClaims() {
		return claims;
	}
	
}
