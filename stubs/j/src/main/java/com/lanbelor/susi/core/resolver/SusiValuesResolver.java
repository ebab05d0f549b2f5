/*
 * Stand-in for the maker's "susi" runtime: the kinds of value resolvers.
 */
package com.lanbelor.susi.core.resolver;

public interface SusiValuesResolver {
	enum ValuesResolverType {
		STRING, WS_TRUST_RST, SAML_ASSERTION, HL7V3, HTTP
	}
}
