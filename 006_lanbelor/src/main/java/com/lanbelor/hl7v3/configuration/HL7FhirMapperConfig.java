/*
 * Adapts a copied FHIR mapper configuration to the HL7FhirMapperConfiguration interface, turning
 * its inherited source-domain resource into identity domains.
 */
package com.lanbelor.hl7v3.configuration;

import com.lanbelor.hl7v3.interfaces.configuration.IdentityDomain;
import com.lanbelor.hl7v3.interfaces.configuration.holder.IdentityDomainHolder;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.HL7FhirMapperConfiguration;
import com.lanbelor.susi.core.resource.hl7.HL7FhirMapperConfigurationImpl;

import java.util.List;
import java.util.stream.Collectors;

public class HL7FhirMapperConfig extends HL7FhirMapperConfigurationImpl implements HL7FhirMapperConfiguration {

	private static final long serialVersionUID = 1630735583621939404L;

	public HL7FhirMapperConfig(final HL7FhirMapperConfigurationImpl other) {
		super(other);
	}

	/**
	 * Returns null when no resource is set. Otherwise each entry becomes an IdentityDomainHolder
	 * with namespace and domain, and any failure while listing surfaces as
	 * IllegalArgumentException.
	 */
	public List<IdentityDomain> getSourceDomains() {
		List<IdentityDomain> ret = null;
		if (getSourceDomainsResource() != null) {
			try {
				ret = getSourceDomainsResource().list().stream()
						.map(x -> new IdentityDomainHolder(x.nameSpace(), x.domain())).collect(Collectors.toList());
			} catch (final Exception e) {
				throw new IllegalArgumentException("Unable to parse Domains", e);
			}
		}
		return ret;
	}

}
