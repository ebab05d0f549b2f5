package com.lanbelor.susi.core.resource.hl7;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

/**
 * Stand-in for the maker's "susi" configuration runtime (the COB class "HL7FhirMapperConfiguration"): the Domains child "sourceDomains".
 */
public class HL7FhirMapperConfigurationImpl extends SusiResourceImpl {

	private static final long serialVersionUID = 1L;

	public HL7FhirMapperConfigurationImpl() {
	}

	public HL7FhirMapperConfigurationImpl(HL7FhirMapperConfigurationImpl other) {
		super(other);
	}

	public Domains getSourceDomainsResource() {
		for (CodeObject c : getChilds()) {
			if (c instanceof Domains && "sourceDomains".equals(c.getKey())) {
				return (Domains) c;
			}
		}
		return null;
	}

}
