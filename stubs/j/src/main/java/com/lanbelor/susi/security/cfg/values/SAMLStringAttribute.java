/*
 * Stand-in for the maker's susi security library: a configured string value for an assertion
 * (see SAMLAttributeResource).
 */
package com.lanbelor.susi.security.cfg.values;

import com.lanbelor.susi.security.cfg.SAMLAttributeResource;

public class SAMLStringAttribute extends SAMLAttributeResource {
	private static final long serialVersionUID = 1L;
}
