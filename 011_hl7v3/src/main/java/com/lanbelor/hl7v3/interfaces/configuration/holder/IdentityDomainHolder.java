package com.lanbelor.hl7v3.interfaces.configuration.holder;

import com.lanbelor.hl7v3.interfaces.configuration.IdentityDomain;

/**
 * Holder implementation of an identity domain: the source (namespace) and its domain ID.
 */
public class IdentityDomainHolder implements IdentityDomain {

	private String sourceID;
	private String domainID;

	public String getSourceID() {
		return sourceID;
	}

	public String getDomainID() {
		return domainID;
	}

	public IdentityDomainHolder(String sourceID, String domainID) {
		this.sourceID = sourceID;
		this.domainID = domainID;
	}

}
