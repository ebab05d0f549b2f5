package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * An identifier domain and the source (namespace) that feeds it.
 */
public interface IdentityDomain {

	public String getSourceID();

	public String getDomainID();

}
