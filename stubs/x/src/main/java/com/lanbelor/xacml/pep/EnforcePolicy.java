// Stand-in for the maker's com.lanbelor.xacml.pep.EnforcePolicy: an XACML 2.0 decision of a request
// against a policy (set).
package com.lanbelor.xacml.pep;

import org.w3c.dom.Element;

public interface EnforcePolicy {
  void decide(Element policy, Element request) throws EnforcePolicyException;

  /** The XACML context Response of the last decision. */
  Element getResponse();
}
