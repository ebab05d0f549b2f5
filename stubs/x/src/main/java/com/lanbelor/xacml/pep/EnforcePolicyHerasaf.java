// Stand-in for the maker's com.lanbelor.xacml.pep.EnforcePolicyHerasaf: XACML 2.0 decisions by Balana (the engine it
// names is not served by Maven Central; Balana is a SunXACML fork).
package com.lanbelor.xacml.pep;

public class EnforcePolicyHerasaf extends BalanaEnforcePolicy {
}
